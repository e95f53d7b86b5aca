// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.listener.OnItemClickListener): the library
// is not served by any package registry reachable here. Only the member the app implements.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /** Called with the position, in the list given to setPages, of the page clicked. */
    void onItemClick(int position);
}

// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.holder.Holder): the library is not served
// by any package registry reachable here. Only the members the app implements.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and shows one data item in it. */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

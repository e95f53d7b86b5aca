// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.holder.CBViewHolderCreator): the library
// is not served by any package registry reachable here. Only the member the app implements.
package com.bigkoo.convenientbanner.holder;

/** Makes one Holder for each banner page. */
public interface CBViewHolderCreator<VH> {

    VH createHolder();
}

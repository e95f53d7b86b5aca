// Stand-in for the old Umeng social SDK (com.umeng.socialize.media.UMImage): the SDK is not served by
// any package registry reachable here. Only the constructors the app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image of a share: a web address or a bitmap. Nothing is posted, so it is not kept. */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}

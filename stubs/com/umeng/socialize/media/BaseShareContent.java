// Stand-in for the old Umeng social SDK (com.umeng.socialize.media.BaseShareContent, the common base of
// the per-platform share contents): the SDK is not served by any package registry reachable here.
// Only the setters the app calls.
package com.umeng.socialize.media;

/**
 * The text, title, link and image of a share to one platform. The stand-in posts nothing to any
 * platform, so the values are not kept.
 */
public abstract class BaseShareContent {

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareMedia(UMImage image) {
    }
}

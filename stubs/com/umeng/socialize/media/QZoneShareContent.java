// Stand-in for the old Umeng social SDK (com.umeng.socialize.media.QZoneShareContent): the SDK is not served by
// any package registry reachable here.
package com.umeng.socialize.media;

/** The share content for QQ空间. */
public class QZoneShareContent extends BaseShareContent {
}

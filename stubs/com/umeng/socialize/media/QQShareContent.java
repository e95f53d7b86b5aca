// Stand-in for the old Umeng social SDK (com.umeng.socialize.media.QQShareContent): the SDK is not served by
// any package registry reachable here.
package com.umeng.socialize.media;

/** The share content for QQ. */
public class QQShareContent extends BaseShareContent {
}

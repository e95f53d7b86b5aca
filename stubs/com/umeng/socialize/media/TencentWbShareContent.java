// Stand-in for the old Umeng social SDK (com.umeng.socialize.media.TencentWbShareContent): the SDK is not served by
// any package registry reachable here.
package com.umeng.socialize.media;

/** The share content for 腾讯微博. */
public class TencentWbShareContent extends BaseShareContent {
}

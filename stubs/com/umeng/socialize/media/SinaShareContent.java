// Stand-in for the old Umeng social SDK (com.umeng.socialize.media.SinaShareContent): the SDK is not served by
// any package registry reachable here.
package com.umeng.socialize.media;

/** The share content for 新浪微博. */
public class SinaShareContent extends BaseShareContent {
}

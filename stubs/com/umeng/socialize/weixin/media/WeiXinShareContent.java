// Stand-in for the old Umeng social SDK (com.umeng.socialize.weixin.media.WeiXinShareContent): the SDK is not
// served by any package registry reachable here.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** The share content for 微信. */
public class WeiXinShareContent extends BaseShareContent {
}

// Stand-in for the old Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the SDK is not
// served by any package registry reachable here. Only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间"),
    SINA("新浪微博"),
    TENCENT("腾讯微博");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The name the share board shows for this platform. */
    public String getShowWord() {
        return showWord;
    }
}

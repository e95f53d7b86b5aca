// Stand-in for the old Umeng social SDK (com.umeng.socialize.bean.CustomPlatform): the SDK is not
// served by any package registry reachable here. Only the members the app uses.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/** An app-defined entry of the share board; picking it calls mClickListener. */
public class CustomPlatform {

    public final String mKeyword;
    public final String mShowWord;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String keyword, String showWord, int icon) {
        this.mKeyword = keyword;
        this.mShowWord = showWord;
    }
}

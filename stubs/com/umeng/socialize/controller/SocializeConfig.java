// Stand-in for the old Umeng social SDK (its share configuration, com.umeng.socialize.bean.SocializeConfig
// in the real SDK; the app only reaches it through UMSocialService.getConfig(), so it sits beside the
// service here): the SDK is not served by any package registry reachable here.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/** The platforms of one share service: the built-in ones and the app's custom entries. */
public class SocializeConfig {

    private final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();

    SocializeConfig() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
        // Every platform of SHARE_MEDIA is on the stand-in's share board already.
    }

    /** Adds a custom board entry after the earlier ones; one with the same keyword is replaced. */
    public void addCustomPlatform(CustomPlatform platform) {
        for (int i = 0; i < customPlatforms.size(); i++) {
            if (customPlatforms.get(i).mKeyword.equals(platform.mKeyword)) {
                customPlatforms.set(i, platform);
                return;
            }
        }
        customPlatforms.add(platform);
    }

    public void closeToast() {
        // The stand-in shows no result toasts.
    }

    List<CustomPlatform> getCustomPlatforms() {
        return customPlatforms;
    }
}

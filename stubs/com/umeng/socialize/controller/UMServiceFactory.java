// Stand-in for the old Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory): the SDK is
// not served by any package registry reachable here. Only the members the app calls.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}

// Stand-in for the old Umeng social SDK (com.umeng.socialize.controller.UMSocialService): the SDK is
// not served by any package registry reachable here. Only the members the app calls; nothing is
// posted to any platform.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.List;

/**
 * A share service. This device has no platform app and no authorization with any platform, so a
 * share ends, on the main thread, with status -101 (the SDK's "not authorized" code). The share
 * board lists the SHARE_MEDIA platforms, then the custom platforms; picking a custom one calls its
 * click listener, picking a platform starts a share that ends as above.
 */
public class UMSocialService {

    private static final int ST_CODE_SDK_NO_OAUTH = -101;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private final Handler handler = new Handler(Looper.getMainLooper());

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        // Nothing is posted anywhere, so the content is not kept.
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ST_CODE_SDK_NO_OAUTH, entity);
            }
        });
    }

    public void openShare(final Activity activity, boolean listStyle) {
        final SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
        final List<CustomPlatform> customs = config.getCustomPlatforms();
        CharSequence[] names = new CharSequence[platforms.length + customs.size()];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].getShowWord();
        }
        for (int i = 0; i < customs.size(); i++) {
            names[platforms.length + i] = customs.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < platforms.length) {
                    postShare(activity, platforms[which], null);
                } else {
                    CustomPlatform custom = customs.get(which - platforms.length);
                    if (custom.mClickListener != null) {
                        custom.mClickListener.onClick(activity, entity, null);
                    }
                }
            }
        }).show();
    }
}

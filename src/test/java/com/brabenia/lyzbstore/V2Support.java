package com.brabenia.lyzbstore;

import com.brabenia.V1Support;


import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.brabenia.data.LyRegisterServerData;
import com.brabenia.tool.LyPreference;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** Shared by the V2 tests: Intents resolved through the manifest, and waiting for replies. */
final class V2Support {
    private V2Support() {
    }

    /** An Intent naming the screen as the code names it; Robolectric resolves it through the manifest. */
    static Intent intentFor(String className) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        V1Support.waitUntil(condition);
    }

    /** V2's Login call (data.LyRegisterServerData.login, as the left-out V2 login screen sends it); the reply. */
    static JSONObject logIn(Context context, String name, String password) throws Exception {
        final Object[] reply = new Object[1];
        new LyRegisterServerData(context).login(name, password, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.obj;
            }
        });
        waitFor(() -> reply[0] != null);
        return new JSONObject((String) reply[0]);
    }

    /**
     * The logged-in state V2 screens read. V2's own login screen (lyzbstore.LyLoginActivity) is a
     * left-out copy and the built login (ui.activity.LyLoginActivity) is a web page keeping its
     * session in cookies, so no built V2 code stores it: the test logs in with V2's Login call and
     * keeps what the V2 login screen kept from the reply (Certificate, Moblie, IsSecondaryAccount).
     */
    static void loggedIn(Context context, String name, String password) throws Exception {
        JSONObject reply = logIn(context, name, password);
        JSONObject user = reply.getJSONObject("ResultObj");
        LyPreference preference = new LyPreference(context);
        preference.setString("Certificate", reply.getString("Certificate"));
        preference.setString("Moblie", user.getString("Moblie"));
        preference.setString("IsSecondaryAccount", user.getString("IsSecondaryAccount"));
    }
}

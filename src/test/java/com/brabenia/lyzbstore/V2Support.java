package com.brabenia.lyzbstore;

import com.brabenia.V1Support;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.brabenia.data.LyRegisterServerData;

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

    /** V2's Login call (data.LyRegisterServerData.login, as V2's login screen sends it); the reply. */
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

    /** Fills in V2's login screen (lyzbstore.LyLoginActivity) and taps its login button. */
    static void submitLogin(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_etusername_id)).setText(name);
        ((EditText) login.findViewById(R.id.login_etpwd_id)).setText(password);
        login.findViewById(R.id.login_btnlogin_id).performClick();
    }

    /** Logs in through V2's login screen, which keeps what the V2 screens read (Certificate, Moblie, ...). */
    static void loggedIn(String name, String password) throws Exception {
        Activity login = V1Support.launch(LyLoginActivity.class, new Intent()).get();
        submitLogin(login, name, password);
        waitFor(login::isFinishing);
    }
}

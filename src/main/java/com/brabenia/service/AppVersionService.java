/*
 * Asks the server for the newest app version each time the service is started and stores the
 * answer in static fields of AppVersionManager. onStartCommand posts a request on a MyThread,
 * which hands the response back through the handler. The handler copies the version fields only
 * when the nested status code is 200. onBind returns null, so clients reach this service through
 * start calls.
 */
package com.brabenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.https.MyThread;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class AppVersionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is constructed with this service as its context before any start command
        // runs; the instance itself is not kept.
        new AppVersionManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body is form-style: with the object built above it becomes p={"a":2}.
        String paparms = "p=" + jsonObject.toString();

        LyzbApplication myapplication = (LyzbApplication) getApplication();

        String httpurl = myapplication.getDownloadUrl();

        // The handler field is created when the service is constructed, so replies posted from
        // this worker thread are handled on that thread's looper.
        MyThread thread = new MyThread(httpurl, paparms, handler);
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    JSONObject jsonO = JSONUtils.toJsonObject(json);
                    JSONObject jsonC = JSONUtils.getJsonObject(jsonO, "z");
                    int code = JSONUtils.get(jsonC, "a", 0);
                    if (code == 200) {
                        String result = JSONUtils.get(jsonO, "a", "");

                        AppVersionManager.serverVersion = result;
                        AppVersionManager.Sversionaddress = JSONUtils.get(
                                jsonO, "b", "");
                        AppVersionManager.versionString = JSONUtils.get(jsonO,
                                "d", "");
                        AppVersionManager.m_appNameStr = "lyzbstore.apk";
                    }
                    break;
            }
        }
    };
}

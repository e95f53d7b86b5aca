/*
 * A background service that fetches the server's Android version record once, when it is created,
 * and copies it into AppVersionManager's static fields. onCreate first builds an AppVersionManager
 * so the local version is known, then queues the request through ServerData with versionHander as
 * the callback. The handler sets serverVersion to the local version before doing anything else, so
 * a failed request, a parse error or an IsSuccess of false leaves the two versions equal.
 */
package com.brabenia.lyzbstore.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.lyzbstore.serversdata.ServerData;

public class AppVersionServer extends Service {
    private ServerData serverData=null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
       new AppVersionManager(AppVersionServer.this);
       serverData =new ServerData(AppVersionServer.this);
       // The token "000" is sent as it is; the result is delivered later to versionHander, not
       // returned here.
       serverData.getAppVsersion("000",versionHander);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private Handler versionHander = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Code 100011 is handled as a reply whose JSON body is in msg.obj; 100012 only
                // resets the server version to the local one.
                case 100011:
                    // This runs before parsing, so any exception below or a false IsSuccess still
                    // leaves isupdate reporting true.
                    AppVersionManager.serverVersion=AppVersionManager.localVersion;
                    try{
                        JSONObject jsonObject=JSONObject.parseObject(msg.obj.toString());
                        boolean isSuccess=jsonObject.getBoolean("IsSuccess");
                        if(isSuccess){
                            JSONObject msgObject=jsonObject.getJSONObject("ResultObj");
                            AppVersionManager.serverVersion=msgObject.getString("Version");
                            AppVersionManager.versionIsState = msgObject.getString("IsMust");
                            AppVersionManager.Sversionaddress = msgObject.getString("DownloadUrl");
                            AppVersionManager.versionString = msgObject.getString("UpdateInfo");
                            // getInteger returns an Integer that is unboxed into an int. A missing
                            // VersionCode throws and is caught below, after the fields above have
                            // already been written.
                            AppVersionManager.serverVersionCode = msgObject.getInteger("VersionCode");
                            AppVersionManager.m_appNameStr="lyzbstore.apk";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 100012:
                    AppVersionManager.serverVersion=AppVersionManager.localVersion;
                    break;
            }
        }
    };

}

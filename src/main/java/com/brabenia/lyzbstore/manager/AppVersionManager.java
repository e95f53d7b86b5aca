/*
 * Holds the app's version details in static fields shared across the app. The constructor fills
 * the local version name and code from the package manager, and another component writes the
 * server fields. The two check methods only read those statics, so build an instance first if
 * localVersion must be set.
 */
package com.brabenia.lyzbstore.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionManager {
    //本地版本号
    public  static String localVersion="";
    public  static int  locaVersionCode;
    //最新版本号
    public  static String serverVersion="";
    public  static int serverVersionCode;
    //更新地址
    public static String Sversionaddress = "";
    //更新内容
    public static String versionString = "";
    //更新状态
    public static String versionIsState = "";
    public static String m_appNameStr = "lyzbstore.apk";
    public AppVersionManager(Context context){
        //获取本地版本号
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            localVersion = info.versionName;
            locaVersionCode=info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 检查服务端版本信息
     * @return
     */
    public boolean postCheckNewestVersionCommand2Server(){
        if(serverVersion.equals("")||serverVersion.equals(null)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 检查服务端和本地版本信息是否一致
     * @return
     */
    public boolean isupdate(){
        // A plain string comparison: "1.2" against "1.2" gives true, so true means the versions
        // match; any difference, older or newer, gives false.
        if(serverVersion.equals(localVersion)){
            return true;
        }else{
            return false;
        }
    }
}

/*
 * Builds form-encoded POST bodies and passes each one to OkhttpUtil.enqueue with a fixed endpoint
 * and the caller's Handler. Every result therefore comes back through that Handler, not as a
 * return value. Each method sends a token field, and postLocationInfo also sends cityname. The
 * constructor takes a Context but keeps nothing, and TAG is not read here.
 */
package com.brabenia.lyzbstore.serversdata;

import android.content.Context;
import android.os.Handler;

import com.brabenia.lyzbstore.okhttp.OkhttpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ServerData {
   private String TAG="ServerData";
   public ServerData(Context context){

   }

    /**
     * 获取拼团状态
     * @param token 标识
     * @param handler 回调
     */
    public void getIsSpellGroup(String token, Handler handler){
        // FormBody encodes this as a single token=value pair in the request body.
        RequestBody postBody = new FormBody.Builder()
                .add("token", token)
                .build();
        OkhttpUtil.enqueue("https://api.mall.example/AppService/GetGroupState", postBody, handler);
    }

    /**
     * 获取安卓版本信息
     * @param token 标识
     * @param handler 回调
     */
    public void getAppVsersion(String token, Handler handler){
        RequestBody postBody = new FormBody.Builder()
                .add("token", token)
                .build();
        // AppVersionServer's versionHander reads this reply as JSON with an IsSuccess flag and a
        // ResultObj holding Version, IsMust, DownloadUrl, UpdateInfo and VersionCode.
        OkhttpUtil.enqueue("https://api.mall.example/AppService/GetAndroidVersionNumber", postBody, handler);
    }

    /**
     * 获取首页商品数据
     * @param token 标识
     * @param handler 回调
     */
    public void getHomeData(String token, Handler handler){
        RequestBody postBody = new FormBody.Builder()
                .add("token", token)
                .build();
        OkhttpUtil.enqueue("https://api.mall.example/AppService/HomeIndex", postBody, handler);
    }

    /**
     * 获取喜欢的商品数据
     * @param token 标识
     * @param handler 回调
     */
    public void getLikeData(String token, Handler handler){
        RequestBody postBody = new FormBody.Builder()
                .add("token", token)
                .build();
        OkhttpUtil.enqueue("https://api.mall.example/AppService/LikeCommodity", postBody, handler);
    }

    /**
     * 提交城市定位信息
     * @param token 标识
     * @param cityname  城市
     * @param handler 回调
     */
    public void postLocationInfo(String token,String cityname,Handler handler){
        // Both fields go into one form body, with the token first and the city name second.
        RequestBody postBody = new FormBody.Builder()
                .add("token", token)
                .add("cityname",cityname)
                .build();
        OkhttpUtil.enqueue("https://api.mall.example/AppService/CityLocation", postBody, handler);
    }
}

/*
 * Sends a form POST through one shared OkHttpClient to the address ServerAddress.resolve gives,
 * without blocking. The callback runs on OkHttp's own thread and only passes the result on to the
 * given Handler, whose looper decides where it is read.
 */
package com.brabenia.lyzbstore.okhttp;

import android.os.Handler;
import android.os.Message;

import com.brabenia.lyzbstore.util.ServerAddress;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: posts a form and hands the result to a Handler, 100011 with the body on success,
 * 100012 on a failure or a non-2xx reply.
 */
public class OkhttpUtil {
    private static final int SUCCESS = 100011;
    private static final int FAILURE = 100012;

    private static final OkHttpClient client = new OkHttpClient();

    public static void enqueue(String url, RequestBody body, final Handler handler) {
        Request request = new Request.Builder()
                .url(ServerAddress.resolve(url))
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Starts as FAILURE and becomes SUCCESS only after the body has been read. A
                // non-2xx reply and a read error therefore both reach the handler as 100012 with
                // no obj.
                Message message = new Message();
                message.what = FAILURE;
                try {
                    if (response.isSuccessful()) {
                        message.obj = response.body().string();
                        message.what = SUCCESS;
                    }
                } catch (IOException e) {
                    message.what = FAILURE;
                } finally {
                    // Closing releases the connection whether or not the body was read.
                    response.close();
                }
                handler.sendMessage(message);
            }
        });
    }
}

package com.brabenia.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through Alipay: builds the order string from the order's number, subject, body,
 * price and notify address, and hands Alipay's result string to the handler as message 2
 * (read with {@link PayResult}).
 */
public class AlipayServerObject {

    public static final int SDK_PAY_FLAG = 2;

    private final Handler handler;
    private final Activity activity;

    public AlipayServerObject(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    public void payMoney(String order, String subject, String body, String price, String notifyUrl) {
        final String orderInfo = "out_trade_no=\"" + order + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}

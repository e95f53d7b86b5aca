package com.brabenia.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: builds the order string, pays it through Alipay's PayTask off the main thread and
 * hands Alipay's result string to the handler as message 2.
 */
public class AlipayServerObject {
    private static final int SDK_PAY_FLAG = 2;

    private Handler mHandler;
    private Activity mActivity;

    public AlipayServerObject(Handler handler, Activity activity) {
        this.mHandler = handler;
        this.mActivity = activity;
    }

    /**
     * @param orderNo   商户订单号
     * @param subject   商品名称
     * @param body      商品详情
     * @param price     金额
     * @param notifyUrl 服务器异步通知地址
     */
    public void payMoney(String orderNo, String subject, String body, String price, String notifyUrl) {
        final String orderInfo = "out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
        new Thread() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                String result = payTask.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }.start();
    }
}

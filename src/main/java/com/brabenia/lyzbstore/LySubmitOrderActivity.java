/*
 * Shows a submitted order's number, amount due and stored balance, then drives payment of that
 * order through one of three paths. On start the order number and total come from the launching
 * Intent, and a balance request is sent whose reply fills the balance text. The pay button asks
 * the server to check the order. If nothing is left to pay online, the balance is charged
 * directly; otherwise a dialog lets the user choose Alipay or WeChat, and the choice comes back
 * through setOnSelectClick. Server replies arrive on five Handlers, where what 1 carries a JSON
 * string and 999 means a network failure, and leaving by back key or back button asks for
 * confirmation first.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.alipay.AlipayServerObject;
import com.brabenia.alipay.PayResult;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyPayServerData;
import com.brabenia.dialogs.LyContainWarnDialog;
import com.brabenia.dialog.LyPayDialog;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the pay button and as the LyPayDialog selection callback, so
 * the dialog built in handler reports the chosen method straight back to setOnSelectClick.
 */
public class LySubmitOrderActivity extends LyBaseActivity implements View.OnClickListener, LyPayDialog.onSelectItem {
    private LyActionBar actionBar;
    private Button pay_bt;
    private TextView orderid_tv, paynumber_tv, submit_yue_tv;
    private LinearLayout yucun_layout;
    // 商户订单号
    private String  OrderNo;
    /**
     * Created in initData and reused by every request, so onClick and setOnSelectClick rely on
     * initData having run first.
     */
    private LyPayServerData payServerData;
    /**
     * Built when the activity object is constructed; this one instance registers the app id,
     * checks WeChat availability and sends the PayReq.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_submit_order);
        // Registers the app id on this API object once, before any WeChat check or request made on
        // this screen.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // initView must run first, because initActionBar and initData both use the views it looks
        // up, and initData starts the balance request whose handler writes to submit_yue_tv.
        initView();
        initActionBar();
        initData();
    }

    @Override
    public void initView() {
        actionBar = (LyActionBar) findViewById(R.id.actionbar);
        pay_bt = (Button) findViewById(R.id.pay_bt);
        pay_bt.setOnClickListener(this);
        orderid_tv = (TextView) findViewById(R.id.orderid_tv);
        paynumber_tv = (TextView) findViewById(R.id.paynumber_tv);
        submit_yue_tv = (TextView) findViewById(R.id.submit_yue_tv);
        yucun_layout = (LinearLayout) findViewById(R.id.yucun_layout);

    }

    private void initActionBar() {
        actionBar.setTitle("提交订单");
        actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming in this dialog (onWarnClick) leaves the order unpaid, opens
                // LyWaitPayOrderActivity and finishes this screen.
                final LyContainWarnDialog dialog = new LyContainWarnDialog(LySubmitOrderActivity.this,
                        "是否放弃支付？", "我再想想", "是的");
                dialog.show();
                dialog.setWarnClickListener(new LyContainWarnDialog.onWarnClickListener() {
                    @Override
                    public void onWarnClick() {
                        Intent intent = new Intent(LySubmitOrderActivity.this, LyWaitPayOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setContent is called on the shared instance before getPopupWindow; when the
                // window comes back null the tap does nothing.
                LyPopwindow.getInstance().setContent(LySubmitOrderActivity.this);
                PopupWindow popupWindow=LyPopwindow.getInstance().getPopupWindow(LySubmitOrderActivity.this);
                if(popupWindow!=null){
                    popupWindow.showAsDropDown(v,0,0);
                }
            }
        });
    }

    @Override
    public void initData() {
        // If the extra is missing, OrderNo is null; it is then shown as text and passed unchanged
        // to every server call below.
        OrderNo = this.getIntent().getStringExtra("OrderNo");
        orderid_tv.setText("订单号：" + OrderNo);
        // A missing sellingTotals extra falls back to 0, so the amount line shows df.format(0).
        paynumber_tv.setText("应付金额：￥" + df.format(this.getIntent().getDoubleExtra("sellingTotals", 0)) + "元");
        payServerData = new LyPayServerData(this);
        // Asynchronous: the balance reply lands in hotHandler later, so submit_yue_tv keeps its
        // layout text until then.
        payServerData.getHotPay(hotHandler);
        //如果是供货商，就不要显示预存款了
        if (preference.getBoolean("IsSupplier")) {
            yucun_layout.setVisibility(View.GONE);
        } else {
            int AccountType;
            // An empty AccountType maps to 999, which no case lists, so it reaches default and
            // hides the deposit row.
            if (preference.getString("AccountType").isEmpty()) {
                AccountType = 999;
            } else {
                AccountType = Integer.parseInt(preference.getString("AccountType"));
            }

            // Only types 1, 2, 8, 11, 12, 13 and 14 show the deposit row; the listed hiding cases
            // and default act alike, so any other value, for example 3 or 999, hides it.
            switch (AccountType) {
                case 1:
                case 2:
                case 8:
                case 11:
                case 12:
                case 13:
                case 14:
                    yucun_layout.setVisibility(View.VISIBLE);
                    break;
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 15:
                default:
                    yucun_layout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_bt:
                // The order is checked on the server on every tap before any payment path opens;
                // the reply goes to handler.
                payServerData.checkOrder(OrderNo, handler);
                break;
        }
    }

    @Override
    public void setOnSelectClick(int which) {
        // which is the index chosen in LyPayDialog: 0 starts Alipay, 1 starts WeChat, and any
        // other value does nothing.
        switch (which) {
            case 0:
                //支付宝
                payServerData.getAlipayParam(OrderNo, alipayHandler);
                break;
            case 1:
                //微信
                if (isWXAppInstalledAndSupported(msgApi)) {
                    payServerData.getWeChatParam(OrderNo, wechatHandler);
                } else {
                    showToast("亲，您还没有安装微信");
                }
                break;
        }
    }

    //    立即付款action
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply to checkOrder: what 1 holds the JSON text, 999 a network failure, and any
            // other what is ignored.
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("IsSuccess").equals("true")) {
                            // OnlinePay is read as a double, so 0 or 0.0 both take the balance
                            // path, and payFund's reply goes to nowPayHandler; any other amount,
                            // such as 12.5, opens the method dialog.
                            if (jsonObject.getDouble("OnlinePay") == 0) {
                                //如果在线支付为0，直接提交到支付完成页面
                                payServerData.payFund(OrderNo, nowPayHandler);
                            } else {
                                LyPayDialog dialog = new LyPayDialog(LySubmitOrderActivity.this, LySubmitOrderActivity.this);
                                dialog.showDialog();
                            }

                        } else {
                            showToast(jsonObject.getString("Info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("网络延迟，请稍后重试");
                    }
                    break;
                case 999:
                    showToast("网络延迟，请稍后重试");
                    break;
            }
        }
    };
    //支付宝handler
    private Handler alipayHandler = new Handler() {
        // Serves two kinds of message: what 1 is the server's Alipay parameters, and what 2 is a
        // pay result string parsed by PayResult.
        public void handleMessage(Message msg) {
            String result = null;
            JSONObject jsonObject = null;
            switch (msg.what) {
                case 1:
                    result = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("IsSuccess").equals("true")) {
                            // alipayHandler itself is handed to AlipayServerObject, so any result
                            // it posts to that handler is read in case 2 here.
                            AlipayServerObject serverObject = new AlipayServerObject(alipayHandler, LySubmitOrderActivity.this);
                            // TradeNO, OrderNoName, TotalMoney and NotifyUrl must all be present;
                            // a missing one throws JSONException, which is only logged and shows
                            // no toast.
                            serverObject.payMoney(jsonObject.getString("TradeNO"), "示例商城商品", "订单名称" + jsonObject.getString("OrderNoName"), jsonObject.getString("TotalMoney"), jsonObject.getString("NotifyUrl"));
                        } else {
                            showToast(jsonObject.getString("Info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
//            支付宝支付结果
                case 2: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(LySubmitOrderActivity.this, LyAlipayResultActivity.class);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        // finish() after startActivity removes this order screen, so going back
                        // from the result page does not return here.
                        finish();
                    } else {
                        // 8000 gets its own branch but takes the same steps as every other
                        // non-9000 status: a failure toast and page 1.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付失败");
                            Intent intent = new Intent(LySubmitOrderActivity.this, LyAlipayResultActivity.class);
                            intent.putExtra("page", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            // 其他值判断为支付失败
                            showToast("支付失败");
                            Intent intent = new Intent(LySubmitOrderActivity.this, LyAlipayResultActivity.class);
                            intent.putExtra("page", 1);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                }
                case 999:
                    showToast("网络延迟，请稍后重试");
            }
        }
    };
    //微信handler
    private Handler wechatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("IsSuccess").equals("true")) {
                            // The seven values are copied one to one from ResultObj into the
                            // PayReq; any missing key throws before sendReq is reached.
                            JSONObject resultJson = jsonObject.getJSONObject("ResultObj");
                            PayReq req = new PayReq();
                            req.appId = resultJson.getString("appid");
                            req.partnerId = resultJson.getString("partnerid");
                            req.prepayId = resultJson.getString("prepayid");
                            req.packageValue = resultJson.getString("package");
                            req.nonceStr = resultJson.getString("noncestr");
                            req.timeStamp = resultJson.getString("timestamp");
                            req.sign = resultJson.getString("sign");

                            msgApi.sendReq(req);
                            // The screen closes right after the request is handed to WeChat,
                            // without waiting for the payment outcome; that outcome is not handled
                            // in this class.
                            finish();
                        } else {
                            showToast(jsonObject.getString("Info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 999:
                    showToast("网络延迟，请稍后重试");
                    break;
            }
        }
    };
    //获取余额handler
    private Handler hotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("IsSuccess").equals("true")) {
                            // ResultObj is shown as returned, e.g. 25.5 appears as ￥25.5元, without
                            // passing through df.
                            submit_yue_tv.setText("￥" + jsonObject.getString("ResultObj") + "元");
                        } else {
                            showToast(jsonObject.getString("Info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 999:
                    showToast("网络延迟，请稍后重试");
                    break;
            }
        }
    };
    //余额直接支付handler
    private Handler nowPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // A true IsSuccess opens page 0; false shows a toast and page 1 without
                        // reading Info.
                        if (jsonObject.getString("IsSuccess").equals("true")) {
                            Intent intent = new Intent(LySubmitOrderActivity.this, LyAlipayResultActivity.class);
                            intent.putExtra("page", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("支付失败");
                            Intent intent = new Intent(LySubmitOrderActivity.this, LyAlipayResultActivity.class);
                            intent.putExtra("page", 1);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed leaves the charge state unknown, so the
                        // screen stays open and tells the user to check the order list.
                        e.printStackTrace();
                        showToast("支付结果未知，请在订单中查看");
                    }
                    break;
                case 999:
                    showToast("网络延迟，请稍后重试");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted and consumed by returning true, showing
        // the same confirmation as the action bar's left button; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            final LyContainWarnDialog dialog = new LyContainWarnDialog(LySubmitOrderActivity.this,
                    "是否放弃支付？", "我再想想", "是的");
            dialog.show();
            dialog.setWarnClickListener(new LyContainWarnDialog.onWarnClickListener() {
                @Override
                public void onWarnClick() {
                    Intent intent = new Intent(LySubmitOrderActivity.this, LyWaitPayOrderActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when WeChat is installed and its API is supported; if either check fails
     * it returns false.
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            return true;
        }
        return false;
    }
}

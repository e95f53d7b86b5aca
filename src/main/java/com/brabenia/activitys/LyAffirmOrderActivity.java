/*
 * Confirms an order and pays for it. The order number and total come in as intent extras and are
 * shown; some non-supplier account types also get a balance fetched and displayed. The pay button
 * asks the server to check the order: if nothing is left to pay online, the order is settled from
 * funds, otherwise LyPayDialog opens and reports the chosen method back through setOnSelectClick,
 * which requests Alipay or WeChat parameters. Each request answers on its own Handler, where what
 * == Integer.MIN_VALUE carries a JSON response string and Integer.MAX_VALUE means the request
 * failed.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.alipay.AlipayServerObject;
import com.brabenia.alipay.PayResult;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.dialogs.LyContainWarnDialog;
import com.brabenia.dialog.LyPayDialog;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.Login;
import com.brabenia.serverdatas.PayServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class LyAffirmOrderActivity extends CdBaseActivity implements
		View.OnClickListener, LyPayDialog.onSelectItem {

	private CdActionBar actionBar;
	private TextView orderid_tv, paynumber_tv, submit_yue_tv;
	private Button pay_bt;
	private String OrderNo;
	private PayServerData payData;
	/**
	 * Created when the field is initialised, with no app id. The registerApp call in initData must
	 * run before wechatHandler sends a PayReq through it.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private LinearLayout yucun_layout;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_affirm);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		orderid_tv = (TextView) findViewById(R.id.orderid_tv);
		paynumber_tv = (TextView) findViewById(R.id.paynumber_tv);
		yucun_layout = (LinearLayout) findViewById(R.id.yucun_layout);
		pay_bt = (Button) findViewById(R.id.pay_bt);
		pay_bt.setOnClickListener(this);
		submit_yue_tv = (TextView) findViewById(R.id.submit_yue_tv);
	}

	@Override
	protected void initData() {
		// OrderNo is kept for every later server call. The sellingTotals extra is only displayed
		// and never parsed.
		OrderNo = getIntent().getStringExtra("OrderNo");
		orderid_tv.setText("订单号：" + OrderNo);
		paynumber_tv.setText("应付金额：￥"
				+ getIntent().getStringExtra("sellingTotals") + "元");
		payData = new PayServerData(this);
		if (Login.getIsSupplier(this).equals("true"))
			yucun_layout.setVisibility(View.GONE);
		else {
			int AccountType;
			// An empty account type becomes 999, which falls to the default case and hides the
			// balance row. A non-empty value that is not a number makes parseInt throw
			// NumberFormatException.
			if (Login.getAccountType(this).isEmpty())
				AccountType = 999;
			else
				AccountType = Integer.parseInt(Login.getAccountType(this));
			// Only account types 1, 2, 8, 11, 12, 13 and 14 show the balance row and fetch the
			// balance through hotHandler.
			switch (AccountType) {
			case 1:
			case 2:
			case 8:
			case 11:
			case 12:
			case 13:
			case 14:
				payData.getHotPay(hotHandler);
				yucun_layout.setVisibility(View.VISIBLE);
				break;
			default:
				yucun_layout.setVisibility(View.GONE);
				break;
			}
		}
		
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("提交订单");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {
					public void onClick(View v) {
						// Confirming in this dialog opens LyWaitPayActivity and closes this
						// screen, so an unpaid order is left to be paid later.
						LyContainWarnDialog dialog = new LyContainWarnDialog(
								LyAffirmOrderActivity.this, "是否放弃支付？",
								"我再想想", "是的");
						dialog.show();
						dialog.setWarnClickListener(new LyContainWarnDialog.onWarnClickListener() {

							@Override
							public void onWarnClick() {
								Intent intent = new Intent(
										LyAffirmOrderActivity.this,
										LyWaitPayActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}
				});
		actionBar.hideRightActionButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_bt:
			// Payment always starts with this order check, and checkHandler decides which way it
			// goes next.
			payData.checkOrder(OrderNo, checkHandler);
			break;

		default:
			break;
		}
	}

	@Override
	public void setOnSelectClick(int which) {
		switch (which) {
		case 0:
			payData.getAlipayParam(OrderNo, alipayHandler);
			break;
		case 1:
			if (isWXAppInstalledAndSupported(msgApi)) {
				payData.getWeChatParam(OrderNo, wechatHandler);
			} else {
				showToast("亲，您还没有安装微信");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * On success the balance is shown from ResultObj; for example, ResultObj "12.50" becomes
	 * "￥12.50元". When IsSuccess is false, the label is left unchanged and nothing is shown.
	 */
	private Handler hotHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					submit_yue_tv.setText("￥"
							+ JSONUtils.get(object, "ResultObj", "") + "元");
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};

	private Handler checkHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					// The check uses an exact double comparison. An OnlinePay of 0.0 settles the
					// order through payFund; any other amount, such as 35.5, opens the
					// payment-method dialog.
					double OnlinePay = JSONUtils.get(object, "OnlinePay", 0.0);
					if (OnlinePay == 0.0) {
						payData.payFund(OrderNo, nowPayHandler);
					} else {
						LyPayDialog dialog = new LyPayDialog(LyAffirmOrderActivity.this,LyAffirmOrderActivity.this);
						dialog.showDialog();
					}
				} else {
					showToast(JSONUtils.get(object, "Info", ""));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};

	/**
	 * LyPayResultActivity gets page 0 on success and page 1 on failure. This handler does not
	 * finish the current activity.
	 */
	private Handler nowPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					Intent intent = new Intent(LyAffirmOrderActivity.this,
							LyPayResultActivity.class);
					intent.putExtra("page", 0);
					startActivity(intent);
				} else {
					Intent intent = new Intent(LyAffirmOrderActivity.this,
							LyPayResultActivity.class);
					intent.putExtra("page", 1);
					startActivity(intent);
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};

	/** 支付宝 **/
	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					// The helper is given this same handler, and the case for what == 2 below
					// parses an Alipay result string.
					AlipayServerObject serverobject = new AlipayServerObject(
							alipayHandler, LyAffirmOrderActivity.this);
					// The arguments come from the response's TradeNO, OrderNoName, TotalMoney and
					// NotifyUrl fields, and any missing field becomes "".
					serverobject
							.payMoney(
									JSONUtils.get(object, "TradeNO", ""),
									"示例商城电子商务有限公司商品",
									"订单名称"
											+ JSONUtils.get(object, "OrderNoName",
													""), JSONUtils.get(object,
											"TotalMoney", ""), JSONUtils.get(
											object, "NotifyUrl", ""));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			case 2:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();

				// Only status "9000" leads to the success page (page 0). "8000" and every other
				// status show a toast and open page 1. Either way, this activity finishes.
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent(LyAffirmOrderActivity.this,
							LyPayResultActivity.class);
					intent.putExtra("page", 0);
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付失败");
						Intent intent = new Intent(LyAffirmOrderActivity.this,
								LyPayResultActivity.class);
						intent.putExtra("page", 1);
						startActivity(intent);
						finish();
					} else {
						showToast("支付失败");
						Intent intent = new Intent(LyAffirmOrderActivity.this,
								LyPayResultActivity.class);
						intent.putExtra("page", 1);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
		}
	};

	/** 微信 **/
	private Handler wechatHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					// Each PayReq field is copied from the lowercase key of the same meaning in
					// ResultObj, and a missing key becomes "".
					JSONObject ResultObj = JSONUtils.getJsonObject(object,
							"ResultObj");
					PayReq request = new PayReq();
					request.appId = JSONUtils.get(ResultObj, "appid", "");
					request.partnerId = JSONUtils
							.get(ResultObj, "partnerid", "");
					request.prepayId = JSONUtils.get(ResultObj, "prepayid", "");
					request.packageValue = JSONUtils.get(ResultObj, "package",
							"");
					request.nonceStr = JSONUtils.get(ResultObj, "noncestr", "");
					request.timeStamp = JSONUtils.get(ResultObj, "timestamp",
							"");
					request.sign = JSONUtils.get(ResultObj, "sign", "");
					// The activity finishes right after handing the request to WeChat, so this
					// screen never handles the payment outcome.
					msgApi.sendReq(request);
					finish();
				} else {
					showToast(JSONUtils.get(object, "Info", ""));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};

	/**
	 * Returns true only when the WeChat client is installed and also supports the payment API.
	 */
	private boolean isWXAppInstalledAndSupported(IWXAPI api) {
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		return sIsWXAppInstalledAndSupported;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press (ACTION_DOWN) of the back key is caught. Returning true consumes it, so
		// the default back behaviour does not close the screen before the user confirms. Every
		// other key goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			LyContainWarnDialog dialog = new LyContainWarnDialog(
					LyAffirmOrderActivity.this, "是否放弃支付？", "我再想想", "是的");
			dialog.show();
			dialog.setWarnClickListener(new LyContainWarnDialog.onWarnClickListener() {

				@Override
				public void onWarnClick() {
					Intent intent = new Intent(LyAffirmOrderActivity.this,
							LyWaitPayActivity.class);
					startActivity(intent);
					finish();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows an order confirmation screen for the cart lines passed in the launching Intent, lets the
 * user pick a delivery address and add an optional note, and submits the order. initData fills the
 * address header from saved preferences, inflates one row per line, and builds comma-joined
 * strings of line Ids, PIDs and names. The confirm button sends either a single-item order or a
 * whole-cart order, and the reply arrives on handler. On success handler keeps OrderNo and starts
 * an area check, whose reply on areHandler opens LySubmitOrderActivity. AddressId and RegionId are
 * shared state that onActivityResult overwrites when an address comes back.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyPayServerData;
import com.brabenia.entity.LyAddressEntity;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 确认订单
 */
public class LyConfirmOrderActivity extends LyBaseActivity implements
		View.OnClickListener {
	/** 跳转地址编辑页Code */
	private static final int EDIT_ADDRESS = 0x8C;

	private LyActionBar actionBar;

	private LinearLayout adress_layout;

	private TextView confirm_person_tv;

	private TextView confirm_phone_tv;

	private TextView confirm_address_tv;

	private CheckBox confirm_check_tv;

	private EditText confirm_edit_tv;

	private TextView confirm_tatol_tv;

	private TextView address_tv;

	private TextView confrim_postage_tv;

	private Button confirm_bt;

	private LinearLayout confirm_shop_layout;

	private LinearLayout address_islayout;

	private ArrayList<LyShopCartEntity> list;

	/**
	 * Comma-joined Id of every line in list order, e.g. "a,b,c"; sent as the item list by both
	 * order calls.
	 */
	private StringBuffer buffer;
	/** 商品名 */
	private StringBuffer namebuffer;
	/** 商品PID */
	private StringBuffer Guidbuffer;

	/**
	 * Created at the end of initData; both order requests and the area check go through it.
	 */
	private LyPayServerData payServerData;
	/** 地址ID */
	private String AddressId = "";
	/** 区域ID */
	private String RegionId;
	/** 订单号 */
	private String OrderNo;
	/** 总价 */
	private double sellingTotals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_confirm_order);
		// initView must run first, since initActionBar and initData use the views it finds.
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		adress_layout = (LinearLayout) findViewById(R.id.adress_layout);
		adress_layout.setOnClickListener(this);
		confirm_person_tv = (TextView) findViewById(R.id.confirm_person_tv);
		confirm_phone_tv = (TextView) findViewById(R.id.confirm_phone_tv);
		confirm_address_tv = (TextView) findViewById(R.id.confirm_address_tv);
		confirm_check_tv = (CheckBox) findViewById(R.id.confirm_check_tv);
		confirm_edit_tv = (EditText) findViewById(R.id.confirm_edit_tv);
		confirm_tatol_tv = (TextView) findViewById(R.id.confirm_tatol_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		confrim_postage_tv = (TextView) findViewById(R.id.confrim_postage_tv);
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
		confirm_shop_layout = (LinearLayout) findViewById(R.id.confirm_shop_layout);
		address_islayout = (LinearLayout) findViewById(R.id.address_islayout);
		confirm_edit_tv.setOnClickListener(this);
	}

	private void initActionBar() {
		actionBar.setTitle("确认订单");
		actionBar.setLeftActionButton(R.drawable.fanhui,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back(v);
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// setContent is called on the shared popup before getPopupWindow, and the
						// menu is shown only when a window comes back.
						LyPopwindow.getInstance().setContent(
								LyConfirmOrderActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyConfirmOrderActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});

	}

	@Override
	public void initData() {
		buffer = new StringBuffer();
		namebuffer = new StringBuffer();
		Guidbuffer = new StringBuffer();
		// The note field is shown only while the box is checked, but onClick reads its text on
		// submit whether or not it is visible.
		confirm_check_tv
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							confirm_edit_tv.setVisibility(View.VISIBLE);
						} else {
							confirm_edit_tv.setVisibility(View.GONE);
						}

					}
				});
		// A saved default address fills the header and sets AddressId and RegionId; otherwise the
		// choose-address prompt shows and AddressId stays "", which blocks submitting.
		if (!preference.getString("AddressId").equals("")
				&& !preference.getString("AddressId").equals(null)) {
			address_islayout.setVisibility(View.VISIBLE);
			address_tv.setVisibility(View.GONE);
			AddressId = preference.getString("AddressId");
			confirm_person_tv.setText(preference.getString("AddressName"));
			confirm_phone_tv.setText(preference.getString("AddressPhone"));
			confirm_address_tv.setText(preference.getString("AddressDetail"));
			RegionId = preference.getString("RegionId");
		} else {
			address_islayout.setVisibility(View.GONE);
			address_tv.setVisibility(View.VISIBLE);

		}
		// Each entry in the "list" extra becomes one inflated row below.
		list = (ArrayList<LyShopCartEntity>) getIntent().getSerializableExtra(
				"list");
		for (int i = 0; i < list.size(); i++) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.confirm_shopping_layout, null);
			ImageView cofirm_img = (ImageView) layout
					.findViewById(R.id.cofirm_img);
			loadBitmap(list.get(i).Pic, cofirm_img, 10,
					R.drawable.lyzb_default_img);

			TextView item_confirm_name_tv = (TextView) layout
					.findViewById(R.id.item_confirm_name_tv);
			// A line bought with a voucher (hasBuyTicket) gets the voucher tag.
			if (list.get(i).hasBuyTicket) {
				item_confirm_name_tv.setText(new StringBuilder(
						String.valueOf(list.get(i).Name)).append("[兑换券]")
						.toString());
			} else {
				item_confirm_name_tv.setText(list.get(i).Name);
			}

			TextView cofirm_item_price_tv = (TextView) layout
					.findViewById(R.id.cofirm_item_price_tv);
			cofirm_item_price_tv.setText("￥" + df.format(list.get(i).Price));

			TextView cofirm_item_number_tv = (TextView) layout
					.findViewById(R.id.cofirm_item_number_tv);
			cofirm_item_number_tv.setText("数量：" + list.get(i).Qty);

			confirm_shop_layout.addView(layout);

			// Only the first entry is appended without a comma, so the strings come out as
			// "x1,x2,x3" with no leading separator.
			if (i == 0) {
				buffer.append(list.get(i).Id);
				Guidbuffer.append(list.get(i).PID);
				namebuffer.append(list.get(i).Name);
			} else {
				buffer.append("," + list.get(i).Id);
				Guidbuffer.append("," + list.get(i).PID);
				namebuffer.append("," + list.get(i).Name);
			}

		}
		// Total and postage come from Intent extras and default to 0; sellingTotals is kept to
		// pass on to the submit screen.
		sellingTotals = getIntent().getDoubleExtra("totalprice", 0);
		confirm_tatol_tv.setText("总计：￥" + df.format(sellingTotals) + "元");
		confrim_postage_tv.setText("含运费：￥"
				+ df.format(getIntent().getDoubleExtra("postage", 0)) + "元");

		payServerData = new LyPayServerData(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.adress_layout:
			intent = new Intent(this, LyMyAddressActivity.class);
			intent.putExtra("page", "address");
			// The chosen address comes back through onActivityResult under EDIT_ADDRESS.
			startActivityForResult(intent, EDIT_ADDRESS);
			break;
		case R.id.confirm_edit_tv:
			// 获取EditText焦点
			confirm_edit_tv.requestFocus();
			confirm_edit_tv.setFocusableInTouchMode(true);
			confirm_edit_tv.setFocusable(true);
			break;
		case R.id.confirm_bt:
			// An empty AddressId means no address is set, so only a toast shows and nothing is
			// sent.
			if (AddressId.equals("") || AddressId.equals(null)) {
				showToast("亲，您还未选择收货地址");
			} else {
				// The "page" extra "goodDetail" marks a direct buy from a product page: only
				// list.get(0) is sent, with its quantity as a string and its voucher flag as "1"
				// or "0". Any other value orders every line through createOrder.
				if (getIntent().getStringExtra("page").equals("goodDetail")) {
					// 从商品详情直接下单
					payServerData.commodityOrder(list.get(0).PID, list.get(0).Id, new StringBuilder(String.valueOf(list.get(0).Qty))
							.toString(),list.get(0).hasBuyTicket ? "1" : "0", buffer.toString(),
							confirm_edit_tv.getText().toString().trim(), AddressId, handler);
				} else {
					payServerData.createOrder(buffer.toString(), confirm_edit_tv
							.getText().toString().trim(), AddressId, handler);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so only whether data is present decides which branch runs.
		switch (requestCode) {
		case EDIT_ADDRESS:
			// The returned entity's RegionName is split on ">>", each part gets a trailing space,
			// and the street address is appended, e.g. "A>>B" and "Rd 1" give "A B Rd 1".
			if (data != null) {
				LyAddressEntity entity = null;
				address_islayout.setVisibility(View.VISIBLE);
				address_tv.setVisibility(View.GONE);
				entity = (LyAddressEntity) data
						.getSerializableExtra("item_address");
				confirm_person_tv.setText(entity.Name);
				confirm_phone_tv.setText(entity.Mobile);
				String[] regionNames = entity.RegionName.split(">>");
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < regionNames.length; i++) {
					buffer.append(new StringBuilder(
							String.valueOf(regionNames[i])).append(" ")
							.toString());
				}
				confirm_address_tv.setText(new StringBuilder(
						String.valueOf(buffer.toString())).append(
						entity.Address).toString());
				AddressId = entity.Id;
				RegionId = entity.RegionId;
			} else {
				address_islayout.setVisibility(View.VISIBLE);
				address_tv.setVisibility(View.GONE);
				AddressId = preference.getString("AddressId");
				RegionId = preference.getString("RegionId");
				confirm_person_tv.setText(preference.getString("AddressName"));
				confirm_phone_tv.setText(preference.getString("AddressPhone"));
				confirm_address_tv
						.setText(preference.getString("AddressDetail"));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Receives the order reply: what 1 carries the JSON string in obj, and what 999 means a
	 * network delay.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;

				try {
					JSONObject object = new JSONObject(reslut);
					// Only the exact string "false" counts as failure; any other value stores
					// OrderNo and starts the area check with RegionId and the joined PIDs and
					// names.
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {
						OrderNo = object.getString("OrderNo");
						payServerData.checkArea(RegionId,
								Guidbuffer.toString(),
								namebuffer.toString(), areHandler);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Second step after the order is created. On success it opens the submit screen with OrderNo
	 * and sellingTotals and finishes this activity, so back does not return here.
	 */
	private Handler areHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;

				try {
					JSONObject object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("false")) {
						showToast(object.getString("Info"));
					} else {

						Intent intent = new Intent(LyConfirmOrderActivity.this,
								LySubmitOrderActivity.class);
						intent.putExtra("OrderNo", OrderNo);
						intent.putExtra("sellingTotals", sellingTotals);
						startActivity(intent);
						finish();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			default:
				break;
			}

		}

	};
}

/*
 * Shows a form for adding or editing a consignee's name, mobile number, province/city/area and
 * street address, and submits it through AddressServerData. In update mode, initData fills the
 * form from the JSON passed in the "jsonitem" extra. The region pickers walk down from province to
 * city to area; each tap asks AddressServerData for the children of the id stored as the parent
 * view's tag. Every request answers through a Handler, which parses the JSON reply and either
 * opens a CdSelectDialog or, for the save reply, returns the saved address to the caller. The
 * current region choice lives only in the text and tag of the three TextViews, and the area tag is
 * the region id that save() sends.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.dialogs.CdSelectDialog;
import com.brabenia.dialogs.CdSelectDialog.OnItemClick;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.AddressServerData;
import com.brabenia.utils.ACache;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.CleanableEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/修改收货人地址
 *
 */
public class LyUpdateAdressActivity extends CdBaseActivity implements
		OnClickListener {

	private CdActionBar actionBar;
	private CleanableEditText address_name_et, address_phone_et;
	private TextView address_province_tv, address_city_tv, address_area_tv;
	private EditText address_deatail_et;
	private Button address_save_bt;
	/**
	 * Copied from the "page" extra; the code compares it against "add" (title) and "update"
	 * (prefill).
	 */
	private String page = "";
	/**
	 * Raw JSON of the address being edited, set only in update mode; save() treats an empty value
	 * as a new address and sends "-1" as its id.
	 */
	private String value = "";
	private AddressServerData data;
	/**
	 * Holds the province list under "addressprovince", so later province taps can skip the
	 * request.
	 */
	private ACache cache;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_update);
	}

	@Override
	protected void findViewById() {
		this.actionBar = (CdActionBar) this.findViewById(R.id.actionbar);

		address_name_et = (CleanableEditText) this
				.findViewById(R.id.address_name_et);
		address_phone_et = (CleanableEditText) this
				.findViewById(R.id.address_phone_et);
		address_province_tv = (TextView) this
				.findViewById(R.id.address_province_tv);
		address_province_tv.setOnClickListener(this);
		address_city_tv = (TextView) this.findViewById(R.id.address_city_tv);
		address_city_tv.setOnClickListener(this);
		address_area_tv = (TextView) this.findViewById(R.id.address_area_tv);
		address_area_tv.setOnClickListener(this);
		address_save_bt = (Button) this.findViewById(R.id.address_save_bt);
		address_save_bt.setOnClickListener(this);
		address_deatail_et = (EditText) this
				.findViewById(R.id.address_deatail_et);

	}

	@Override
	protected void initData() {
		if (getIntent() != null) {
			page = getIntent().getStringExtra("page");
		}
		// Only "update" prefills the form; any other page value leaves every field empty.
		if (page.equals("update")) {
			value = getIntent().getStringExtra("jsonitem");
			setUpdate(value);
		}
		data = new AddressServerData(this);
		cache = ACache.get(this);
		address_deatail_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String tempString = address_deatail_et.getText().toString();
				String filterEditText = AppVerifyTools
						.stringFilter(tempString.toString());
				// Rewriting only when the filter changed something lets the nested onTextChanged
				// call caused by setText stop once the text already passes the filter; the cursor
				// is then moved to the end.
				if (!tempString.equals(filterEditText)) {
					address_deatail_et.setText(filterEditText);
					address_deatail_et.setSelection(filterEditText.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initActionBar() {
		// Reads page, so initData must already have set it; any value other than "add", including
		// the empty default, gives the modify title.
		if (page.equals("add")) {
			actionBar.setTitle("添加收货人信息");
		} else {
			actionBar.setTitle("修改收货人信息");
		}
		this.actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						backView();
					}
				});
		this.actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new OnClickListener() {
					@Override
					public void onClick(final View v) {
						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						// Dims the whole activity window to half opacity before the menu popup
						// opens below the tapped button.
						params.alpha = 0.5f;
						getWindow().setAttributes(params);
						LyPopwindow popwindow = new LyPopwindow(
								LyUpdateAdressActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null)
							popupWindow.showAsDropDown(v, 0, 0);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_province_tv// 省份
			:
			if (cache.getAsJSONArray("addressprovince") == null
					|| cache.getAsJSONArray("addressprovince").equals(null)) {
				// The province list comes from the cache when present; otherwise it is requested
				// with parent "0", and provinceHandler stores the reply in the cache.
				data.getArea("0", "2", provinceHandler);
			} else {
				dealProvince(cache.getAsJSONArray("addressprovince"));
			}
			break;
		case R.id.address_city_tv:// 城市
			// The city list needs the province id from the province view's tag. setUpdate never
			// sets that tag, so after a prefill the user must pick a province again before
			// choosing a city.
			String id = (String) address_province_tv.getTag();
			if (id == null || id.equals("")) {
				showToast("请先选择所在省份");
			} else {
				data.getArea(id, "3", cityHandler);
			}
			break;
		case R.id.address_area_tv:// 区县
			String cityid = (String) address_city_tv.getTag();
			if (cityid == null || cityid.equals("")) {
				showToast("请先选择所在城市");
			} else {
				data.getArea(cityid, "4", areHandler);
			}
			break;

		case R.id.address_save_bt:// 保存
			save();
			break;
		default:
			break;
		}
	}

	private void setUpdate(String data) {
		JSONObject obj = JSONUtils.toJsonObject(data);
		address_name_et.setText(JSONUtils.get(obj, "Name", ""));
		address_phone_et.setText(JSONUtils.get(obj, "Mobile", ""));
		// RegionName is split on ">>" and element 0 is skipped. For example, "X>>P>>C>>A" shows P,
		// C and A, and a name with fewer parts leaves the later views empty.
		String[] str = ((String) JSONUtils.get(obj, "RegionName", ""))
				.split(">>");
		for (int i = 0; i < str.length; i++) {
			switch (i) {
			case 1:
				address_province_tv.setText(str[1]);
				break;
			case 2:
				address_city_tv.setText(str[2]);
				break;
			case 3:
				address_area_tv.setText(str[3]);
				break;
			default:
				break;
			}
		}
		// Only the area tag is restored, and save() sends that id, so an edit that never touches
		// the region pickers resubmits the original RegionId.
		address_area_tv.setTag(JSONUtils.get(obj, "RegionId", ""));
		address_deatail_et.setText(JSONUtils.get(obj, "Address", ""));
	}

	private Handler provinceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This code treats Integer.MIN_VALUE as a reply with the JSON body in msg.obj, and
			// Integer.MAX_VALUE as a failed request.
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject obj = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(obj, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(obj, "ResultObj");
					// Only a successful province list is cached, for the lifetime the application
					// object gives; city and area lists are fetched on every tap.
					cache.put("addressprovince", array,
							application.getCacheTime());
					dealProvince(array);
				} else {
					showToast(JSONUtils.get(obj, "Info", "获取失败"));
				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		}
	};
	private Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject obj = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(obj, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(obj, "ResultObj");
					dealCity(array);
				} else {
					showToast(JSONUtils.get(obj, "Info", "获取失败"));
				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		}
	};
	private Handler areHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject obj = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(obj, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(obj, "ResultObj");
					dealArea(array);
				} else {
					showToast(JSONUtils.get(obj, "Info", "获取失败"));
				}

				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));

				break;
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject obj = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(obj, "IsSuccess", false);
				if (IsSuccess) {

					Intent intent = new Intent();
					// The reply's ResultObj is reduced by getObject and passed back as a JSON
					// string in "defaultaddress". The result code 0 equals
					// Activity.RESULT_CANCELED, so the caller must read the extra rather than test
					// for RESULT_OK.
					intent.putExtra("defaultaddress",getObject(JSONUtils.getJsonObject(obj, "ResultObj")).toString());
					setResult(0, intent);
					backView();
				} else {
					showToast(JSONUtils.get(obj, "Info", "获取失败"));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		}
	};

	/**
	 * Rows are copied into a final list so the click listener can look up the tapped position.
	 * Choosing a province clears the city and area text and tags, so the lower levels must be
	 * picked again and save() refuses the form until they are.
	 */
	private void dealProvince(JSONArray array) {
		final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(JSONUtils.getJsonObject(array, i));
		}
		CdSelectDialog dialog = new CdSelectDialog(this, "所在省份", list);
		dialog.show();
		dialog.setOnItemClickListener(new OnItemClick() {
			@Override
			public void onItemClickListener(View view, int arg2) {
				address_province_tv.setText(JSONUtils.get(list.get(arg2),
						"RegionName", ""));
				address_province_tv.setTag(JSONUtils.get(list.get(arg2),
						"RegionId", ""));
				address_city_tv.setText("");
				address_city_tv.setTag("");
				address_area_tv.setText("");
				address_area_tv.setTag("");
			}
		});

	}

	private void dealCity(JSONArray array) {
		final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(JSONUtils.getJsonObject(array, i));
		}
		CdSelectDialog dialog = new CdSelectDialog(this, "所在区县", list);
		dialog.show();
		dialog.setOnItemClickListener(new OnItemClick() {
			@Override
			public void onItemClickListener(View arg1, int arg2) {
				// A city row with an empty RegionName marks the whole province. Both lower views
				// then show "所属全部区域", the area tag gets the fixed all-zero id, and the area view
				// is disabled. A named city instead stores its id, clears the area and enables the
				// area picker again.
				if (!((String) (JSONUtils.get(list.get(arg2), "RegionName", "")))
						.equals("")
						&& !((String) (JSONUtils.get(list.get(arg2),
								"RegionName", ""))).equals(null)) {
					address_city_tv.setText(JSONUtils.get(list.get(arg2),
							"RegionName", ""));
					address_city_tv.setTag(JSONUtils.get(list.get(arg2),
							"RegionId", ""));
					address_area_tv.setText("");
					address_area_tv.setTag("");
					address_area_tv.setClickable(true);
					address_area_tv.setEnabled(true);
				} else {
					address_city_tv.setText("所属全部区域");
					address_area_tv.setText("所属全部区域");
					address_area_tv
							.setTag("00000000-0000-0000-0000-000000000000");
					address_area_tv.setClickable(false);
					address_area_tv.setEnabled(false);
				}

			}
		});

	}

	private void dealArea(JSONArray array) {
		final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(JSONUtils.getJsonObject(array, i));
		}
		CdSelectDialog dialog = new CdSelectDialog(this, "所在区域", list);
		dialog.show();
		dialog.setOnItemClickListener(new OnItemClick() {
			@Override
			public void onItemClickListener(View view, int arg2) {
				// An unnamed area row stores the same all-zero id as the city case; a named row
				// stores its own RegionId, which becomes the region save() sends.
				if (((String) (JSONUtils.get(list.get(arg2), "RegionName", "")))
						.equals("")) {
					address_area_tv.setText("所属全部区域");
					address_area_tv.setTag("00000000-0000-0000-0000-000000000000");
				} else {
					address_area_tv.setText(JSONUtils.get(list.get(arg2),
							"RegionName", ""));
					address_area_tv.setTag(JSONUtils.get(list.get(arg2),
							"RegionId", ""));
				}
			}
		});
	}

	private void save() {
		// Checks run in order: trimmed name present, mobile number accepted by isMobileNO, all
		// three region texts non-empty, then trimmed detail present. The first failure shows its
		// own toast and nothing is sent.
		if (!address_name_et.getText().toString().trim().isEmpty()) {
			if (AppVerifyTools.isMobileNO(address_phone_et.getText().toString()
					.trim())) {
				if (!address_province_tv.getText().toString().isEmpty()
						&& !address_city_tv.getText().toString().isEmpty()
						&& !address_area_tv.getText().toString().isEmpty()) {
					if (!address_deatail_et.getText().toString().trim()
							.isEmpty()) {
						// id,收货人姓名,手机号码,所属地区,详细地址
						if(value.equals("")){
							// Name and phone are sent trimmed but the detail address is sent as
							// typed. The region id is taken from the area tag, and the reply goes
							// to handler.
							data.updateAddress("-1",address_name_et.getText().toString().trim(),address_phone_et.getText().toString().trim(),address_area_tv.getTag().toString(),address_deatail_et.getText().toString(),handler);
						}else{
							// In update mode the id comes from the "Id" field of the original
							// JSON, so the server changes that record instead of adding a new one.
							data.updateAddress(JSONUtils.get(JSONUtils.toJsonObject(value), "Id", ""),address_name_et.getText().toString().trim(),address_phone_et.getText().toString().trim(),address_area_tv.getTag().toString(),address_deatail_et.getText().toString(),handler);
						}

					} else {
						showToast("请输入详细地址");
					}
				} else {
					showToast("省份、市/区、区/县等不能为空");
				}
			} else {
				showToast("手机号码格式非法");
			}
		} else {
			showToast("请输入收货人姓名");
		}
	}
	
	/**
	 * Copies the response fields, "Id" included (the order page reads it). A null input gives an empty
	 * object, and a put failure returns whatever fields were already copied.
	 */
	private JSONObject getObject(JSONObject obj){
		JSONObject object = new JSONObject();
		
		if(obj == null){
			object = new JSONObject();
		}else{
			try{
				object.put("Name",JSONUtils.get(obj, "Name", ""));
				object.put("Mobile", JSONUtils.get(obj, "Mobile", ""));
				object.put("RegionName", JSONUtils.get(obj, "RegionName", ""));
				object.put("Address",JSONUtils.get(obj, "Address", ""));
				object.put("RegionId",JSONUtils.get(obj, "RegionId", ""));
				object.put("Id",JSONUtils.get(obj, "Id", ""));
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return object;
	}

}

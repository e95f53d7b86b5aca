/*
 * Collects a delivery address (name, phone, three region levels and street detail) and submits it
 * either as a new address or as an update to an address passed in through the intent. Region
 * fields fill in as a cascade: the province field asks for level "2" regions under parent "0", the
 * city field asks for level "3" under the province's tag, and the area field asks for level "4"
 * under the city's tag, each reply being shown in a selection dialog. The RegionId picked at each
 * level is kept in that field's tag, and the area tag is what saving sends. Replies arrive on
 * Handlers as what 1 with a JSON string, or 999, which only shows a retry toast.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.reflect.TypeToken;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyAddressServerData;
import com.brabenia.dialog.LySelectDialog;
import com.brabenia.dialog.LySelectDialog.OnItemClick;
import com.brabenia.entity.LyAddressEntity;
import com.brabenia.entity.LyCityEntity;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建收货地址
 */
public class LyAddNewAddressActivity extends LyBaseActivity implements
		OnClickListener {

	private LyActionBar actionBar;
	private Button address_save_bt;
	/**
	 * The three region fields act as tap targets rather than typed input; their tags carry the
	 * selected RegionId that the next level's lookup and the save depend on.
	 */
	private FormEditText address_name_et, address_phone_et,
			address_deatail_et, address_province_tv, address_city_tv, address_area_tv;
	private LyAddressServerData data;
	private LySelectDialog dialog;
	/**
	 * Shared by all three region handlers and replaced by each reply, so it holds whichever level
	 * was loaded last; the dialog item clicks index into it, so it must still hold the list the
	 * open dialog shows.
	 */
	private ArrayList<LyCityEntity> provinceList;
	private LyAddressEntity entity;

	@Override
	protected void onCreate(Bundle arg0) {
		// Pans the window rather than resizing it when the keyboard opens, so the focused field
		// stays visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(arg0);
		setContentView(R.layout.activity_ly_add_new_address);
		// initView must come first because initActionBar and initData both use the views it looks
		// up.
		initView();
		initActionBar();
		initData();
	}

	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
		address_save_bt = (Button) findViewById(R.id.address_save_bt);
		address_save_bt.setOnClickListener(this);
		address_name_et = (FormEditText) findViewById(R.id.address_name_et);
		address_phone_et = (FormEditText) findViewById(R.id.address_phone_et);
		address_deatail_et = (FormEditText) findViewById(R.id.address_deatail_et);
		address_province_tv = (FormEditText) findViewById(R.id.address_province_tv);
		address_province_tv.setOnClickListener(this);
		address_city_tv = (FormEditText) findViewById(R.id.address_city_tv);
		address_city_tv.setOnClickListener(this);
		address_area_tv = (FormEditText) findViewById(R.id.address_area_tv);
		address_area_tv.setOnClickListener(this);
	}

	private void initActionBar() {
		actionBar.setTitle("添加收货人信息");
		actionBar.setLeftActionButton(R.drawable.fanhui,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						back(v);
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						LyPopwindow.getInstance().setContent(
								LyAddNewAddressActivity.this);
						PopupWindow popupWindow = LyPopwindow.getInstance()
								.getPopupWindow(LyAddNewAddressActivity.this);
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	@Override
	public void initData() {
		data = new LyAddressServerData(this);
		// Present when editing an existing address; null means a new one, which later decides
		// between "-1" and entity.Id on save.
		entity = (LyAddressEntity) getIntent().getSerializableExtra(
				"address_entity");
		provinceList = new ArrayList<LyCityEntity>();
		if (entity != null) {
			address_name_et.setText(entity.Name);
			address_phone_et.setText(entity.Mobile);
			// Index 0 of the split is skipped, and indices 1 to 3 go to province, city and area;
			// for "A>>B>>C>>D" the fields show B, C and D, and a shorter string fills fewer
			// fields.
			String[] regionNames = entity.RegionName .split(">>");
			for (int i = 0; i < regionNames.length; i++) { 
			     switch (i)  
			     { 
			     	case 1:
				     	address_province_tv.setText(regionNames[1]);
				    break; 
				     case 2: 
				    	 address_city_tv.setText(regionNames[2]);
				    break; 
				     case 3: 
				    	 address_area_tv.setText(regionNames[3]);
				    break; 
			     } 
			 } 
			// Only the area tag is restored, so saving unchanged sends the original RegionId; the
			// province and city tags stay unset, so tapping city or area first asks for a
			// province.
			address_area_tv.setTag(entity.RegionId);
			address_deatail_et.setText(entity.Address);
		}
		
		address_deatail_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters the whole text and writes it back only when the filter changed it; the
				// equality check ends the loop that setText would otherwise start by firing this
				// listener again.
				String editable = address_deatail_et.getText().toString();
				String str = AppVerifyTools.stringFilter(editable.toString());
				if (!editable.equals(str)) {
					address_deatail_et.setText(str);
					// 设置新的光标所在位置
					address_deatail_et.setSelection(str.length());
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_province_tv:
			// Parent "0" with level "2" loads the top level, so this lookup needs no earlier
			// selection.
			data.getArea("0", "2", provinceHandler);
			break;
		case R.id.address_city_tv:
			String id = (String) address_province_tv.getTag();
			// An empty tag also counts as unset, because picking a province resets the lower tags
			// to "".
			if (id == null || id.equals("")) {
				address_province_tv.setError("请先选择所在省份");
			} else {
				data.getArea(id, "3", cityHandler);
			}
			break;
		case R.id.address_area_tv:
			String cityid = (String) address_city_tv.getTag();
			if (cityid == null || cityid.equals("")) {
				address_city_tv.setError("请先选择所在城市");
			} else {
				data.getArea(cityid, "4", areHandler);
			}
			break;
		case R.id.address_save_bt:
			saveAddress();
			break;
		default:
			break;
		}
	}

	private void saveAddress() {
		// Checks run in this order: name, phone validity, phone format, the three regions, then
		// detail; the first failure takes focus and stops the save, and a region failure adds
		// nothing beyond testValidity itself.
		if (address_name_et.testValidity()) {
			if(address_phone_et.testValidity()) {
				if(AppVerifyTools.isMobileNO(address_phone_et.getText().toString().trim())) {
					if(address_province_tv.testValidity() && address_city_tv.testValidity() && address_area_tv.testValidity()) {
						if(address_deatail_et.testValidity()) {
							if(entity == null) {
								// "-1" is sent as the id for a new address, while the edit branch
								// below sends entity.Id; both send the area tag as the region.
								data.updateAddress("-1",
										address_name_et.getText().toString().trim(), address_phone_et
												.getText().toString()
												.trim(), address_area_tv.getTag().toString(),
										address_deatail_et.getText()
												.toString(), handler);
							} else {
								data.updateAddress(entity.Id, address_name_et.getText().toString().trim(), address_phone_et
												.getText().toString()
												.trim(), address_area_tv.getTag().toString(),
										address_deatail_et.getText()
												.toString(), handler);
							}
						} else {
							address_deatail_et.requestFocus();
							address_deatail_et.setFocusable(true);
						}
					}
				} else {
					address_phone_et.requestFocus();
					address_phone_et.setFocusable(true);
					address_phone_et.setError("电话号码格式错误");
				}
			} else {
				address_phone_et.requestFocus();
				address_phone_et.setFocusable(true);
			}
		} else {
			address_name_et.requestFocus();
			address_name_et.setFocusable(true);
		}
	}

	private Handler provinceHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The reply is expected to be a JSON string with IsSuccess, ResultObj and Info; a
				// parse failure is only printed.
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("true")) {
						// An empty or "null" ResultObj shows no dialog and gives no message.
						if (object.getString("ResultObj").equals(null) ||
								object.getString("ResultObj").equals("null") ||
								object.getString("ResultObj").equals("")) {
						} else {
							provinceList.clear();
							provinceList = gson.fromJson(object.getString("ResultObj"), new TypeToken<ArrayList<LyCityEntity>>(){}.getType());
							dialog = new LySelectDialog(LyAddNewAddressActivity.this, "所在省份", provinceList);
							dialog.show();
							dialog.setOnItemClickListener(new OnItemClick() {
								
								@Override
								public void onItemClickListener(View view, int position) {
									address_province_tv.setText(provinceList.get(position).RegionName);
									address_province_tv.setTag(provinceList.get(position).RegionId);
									
									// A new province clears the city and area text and tags, so
									// child ids from the old province can't be saved and those
									// steps must be picked again.
									address_city_tv.setText("");
									address_city_tv.setTag("");
									address_area_tv.setText("");
									address_area_tv.setTag("");
									dialog.dismiss();
								}
							});
						}
					} else {
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 999 only shows a toast; the form is left as it was.
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	
	private Handler cityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("true")) {
						if (object.getString("ResultObj").equals(null) ||
								object.getString("ResultObj").equals("null") ||
								object.getString("ResultObj").equals("")) {
						} else {
							provinceList.clear();
							// The area is cleared as soon as a city list arrives, before any city
							// is chosen.
							address_area_tv.setText("");
							address_area_tv.setTag("");
							provinceList = gson.fromJson(object.getString("ResultObj"), new TypeToken<ArrayList<LyCityEntity>>(){}.getType());
							dialog = new LySelectDialog(LyAddNewAddressActivity.this, "所在城市", provinceList);
							dialog.show();
							dialog.setOnItemClickListener(new OnItemClick() {
								
								@Override
								public void onItemClickListener(View view, int position) {
									// A city item with an empty name covers the whole area: both
									// fields show "所属全部区域", the area tag gets the fixed id shown,
									// and the area field is disabled so no level-4 lookup is
									// needed; choosing a named city enables it again.
									if(provinceList.get(position).RegionName.equals("") || provinceList.get(position).RegionName.equals(null)) {
										address_city_tv.setText("所属全部区域");
										address_area_tv.setText("所属全部区域");
										address_area_tv.setTag("00000000-0000-0000-0000-000000000000");
										address_area_tv.setClickable(false);
										address_area_tv.setEnabled(false);
									} else {
										address_city_tv.setText(provinceList.get(position).RegionName);
										
										address_area_tv.setText("");
										address_area_tv.setTag("");
										address_area_tv.setClickable(true);
										address_area_tv.setEnabled(true);
									}
									// Runs in both branches, so the city tag always holds the
									// chosen item's RegionId, even for the whole-area entry.
									address_city_tv.setTag(provinceList.get(position).RegionId);
									dialog.dismiss();
								}
							});
						}
					} else {
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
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
	
	private Handler areHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					if (object.getString("IsSuccess").equals("true")) {
						if (object.getString("ResultObj").equals(null) ||
								object.getString("ResultObj").equals("null") ||
								object.getString("ResultObj").equals("")) {
						} else {
							provinceList.clear();
							provinceList = gson.fromJson(object.getString("ResultObj"), new TypeToken<ArrayList<LyCityEntity>>(){}.getType());
							dialog = new LySelectDialog(LyAddNewAddressActivity.this, "所在区县", provinceList);
							dialog.show();
							dialog.setOnItemClickListener(new OnItemClick() {
								
								@Override
								public void onItemClickListener(View view, int position) {
									// An empty name only changes the shown text; its RegionId is
									// still stored as the area tag and sent on save.
									if(provinceList.get(position).RegionName.equals("") || provinceList.get(position).RegionName.equals(null)) {
										address_area_tv.setText("所属全部区域");
									} else {
										address_area_tv.setText(provinceList.get(position).RegionName);
									}
									address_area_tv.setTag(provinceList.get(position).RegionId);
									dialog.dismiss();
								}
							});
						}
					} else {
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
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
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 请求成功，解析数据
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					// On success, returns result code 0 with extra "ss" set to 0 and closes
					// through back(null); on failure the server's Info text is shown and the form
					// stays open.
					if (object.getString("IsSuccess").equals("true")) {
						Intent intent = new Intent();
						intent.putExtra("ss", 0);
						setResult(0, intent);
						back(null);
					} else {
						showToast(object.getString("Info"));
					}
				} catch (JSONException e) {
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

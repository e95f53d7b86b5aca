/*
 * Lists the user's delivery addresses and lets them add, edit, delete or make one the default. The
 * "page" intent extra sets the mode: in "order" mode the list always comes from the server and
 * choosing an address returns it to the caller; otherwise a cached "address" array is shown when
 * one exists. listHandler caches and shows the list, while defaultHandler and deleteHandler fetch
 * it again after a successful change. Adding and editing open LyUpdateAdressActivity, and the list
 * is fetched again when that screen returns data.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brabenia.adapters.CenterAddressAdapter;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.dialogs.CdWarnDialog;
import com.brabenia.dialogs.CdWarnDialog.onWarnClickListener;
import com.brabenia.interfaces.OnWhichClick;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.AddressServerData;
import com.brabenia.utils.ACache;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心地址管理
 * 
 */
public class LyCenterAdressActivity extends CdBaseActivity implements
		OnClickListener, OnWhichClick {

	private CdActionBar actionBar;

	private Button add_address_bt;

	private ListView address_listview;
	private CenterAddressAdapter adapter;
	private ArrayList<JSONObject> list;
	private AddressServerData data;
	private ACache cache;
	
	/**
	 * Request codes for LyUpdateAdressActivity, matched in onActivityResult.
	 */
	private final int add = 599;
	private final int update = 600;
	
	/**
	 * Replaced in initData by the caller's "page" extra; only the value "order" changes behaviour.
	 */
	private String page = "add";

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_center_address);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);

		add_address_bt = (Button) findViewById(R.id.add_address_bt);
		add_address_bt.setOnClickListener(this);
		address_listview = (ListView) findViewById(R.id.address_listview);

	}

	@Override
	protected void initData() {
		page = getIntent().getStringExtra("page");
		data = new AddressServerData(LyCenterAdressActivity.this);
		cache = ACache.get(this);
		list = new ArrayList<>();
		adapter = new CenterAddressAdapter(this, list);
		address_listview.setAdapter(adapter);
		
		// Order mode skips the cache so the picker shows the server's current list.
		if (!page.equals("order")) {
			if(cache.getAsJSONArray("address") != null && !cache.getAsJSONArray("address").equals(null)) {
				dealList(cache.getAsJSONArray("address"));
			} else {
				data.getAddressList(listHandler);
			}
		} else {
			data.getAddressList(listHandler);
		}
		
		adapter.setOnWhichClickListener(this);
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("收货地址");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						backView();
					}
				});

		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						LayoutParams params = LyCenterAdressActivity.this
								.getWindow().getAttributes();
						params.alpha = 0.5f;
						LyCenterAdressActivity.this.getWindow().setAttributes(
								params);

						LyPopwindow popwindow = new LyPopwindow(
								LyCenterAdressActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_address_bt:
			
			Intent intent = new Intent(this, LyUpdateAdressActivity.class);
			// In order mode the editor receives "order", and onActivityResult passes its result
			// straight back to this screen's caller; otherwise it receives "add".
			if (page.equals("order")) {
				intent.putExtra("page", page);
				startActivityForResult(intent, add);
			} else {
				intent.putExtra("page", "add");
				startActivityForResult(intent, add);
			}
			
			break;
		}
	}
	
	/**
	 * On success it stores the array under "address" for application.getCacheTime() and redraws;
	 * on failure it shows the server's Info text or a fallback message.
	 */
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					JSONArray array = JSONUtils.getJsonArray(object, "ResultObj");
					cache.put("address", array, application.getCacheTime());
					dealList(array);
				} else {
					showToast(JSONUtils.get(object, "Info", "获取失败"));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};
	
	/**
	 * Reply to setDefaultAddress: on success the whole list is fetched again, so each row's
	 * MemberAddressState is current.
	 */
	private Handler defaultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					data.getAddressList(listHandler);
				} else {
					showToast(JSONUtils.get(object, "Info", "修改失败"));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};
	
	private void dealList(JSONArray array) {
		// Clears first, so each call replaces the rows instead of appending to them.
		list.clear();
		for (int i = 0; i < array.length(); i++) {
			list.add(JSONUtils.getJsonObject(array, i));
		}
		adapter.updateListView(list);
	}

	@Override
	public void onWhichButtonClickListener(View arg0, int position, int which) {
		switch (which) {
		// Choosing returns a result only in order mode: the row's JSON text goes back under
		// "defaultaddress" with result code 0.
		case 0:// 选择默认
			if (page.equals("order")) {
				Intent intent = new Intent();
				intent.putExtra("defaultaddress", list.get(position).toString());
				setResult(0, intent);
				backView();
			}
			
			break;

		case 1:// 设置
			// Rows already at state 1 are skipped, so no request is sent for the current default.
			int state = JSONUtils.get(list.get(position), "MemberAddressState", 0);
			if (state != 1) {
				data.setDefaultAddress(JSONUtils.get(list.get(position), "Id", ""), defaultHandler);
			}
			
			break;

		case 2:// 删除
			// The delete request is sent only after the user confirms, and the row is read from
			// list at that moment.
			CdWarnDialog dialog = new CdWarnDialog(this, "您确认要删除这个地址吗？");
			dialog.show();
			dialog.setWarnClickListener(new onWarnClickListener() {

				@Override
				public void onWarnClick() {
					data.deleteAddress(JSONUtils.get(list.get(position), "Id", ""), deleteHandler);
				}
			});			
			break;

		case 3:// 修改
			Intent intent = new Intent(this, LyUpdateAdressActivity.class);
			intent.putExtra("page", "update");
			// The row is passed as JSON text under "jsonitem", so the editor receives the existing
			// address.
			intent.putExtra("jsonitem", list.get(position).toString());
			startActivityForResult(intent, update);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data parameter hides the server-data field, hence this.data below; a null intent
		// means nothing changed, and it is ignored.
		switch (requestCode) {
		case add:
			if (data != null) {
				if (page.equals("order")) {
					// In order mode the editor's result intent is passed unchanged to this
					// screen's caller.
					setResult(0, data);
					backView();
				} else {
					this.data.getAddressList(listHandler);
				}
				
			}
			break;
		case update:
			if (data != null) {
				this.data.getAddressList(listHandler);
			}
			break;
		}
	}
	
	
	/**
	 * Reply to deleteAddress; like defaultHandler, it fetches the list again on success.
	 */
	public Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Integer.MIN_VALUE:
				String result = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result);
				boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
				if (IsSuccess) {
					data.getAddressList(listHandler);
				} else {
					showToast(JSONUtils.get(object, "Info", "修改失败"));
				}
				break;
			case Integer.MAX_VALUE:
				showToast(getResources().getString(R.string.failer));
				break;
			}
		};
	};
}

/*
 * Lists the user's orders in a pull-to-refresh list filtered by a radio group, and lets a row's
 * order be stopped or paid. Each list request is built from the shared page and intType fields,
 * and its reply goes to allHandler, which parses the JSON, appends the rows to list and refreshes
 * the adapter. Stopping an order goes through a confirm dialog, then stopOrder, and stopHandler
 * marks the saved row as not payable. Paying first asks for postage using the count of shipped
 * items; getmailHandler then opens LySubmitOrderActivity with the order number and the total, and
 * closes this screen.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyOrderAllAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.base.LyBaseAdapter;
import com.brabenia.data.LyCartServerData;
import com.brabenia.data.LyOrderServerData;
import com.brabenia.dialog.LyPayDialog;
import com.brabenia.dialog.LyWarnDialog;
import com.brabenia.entity.LyOrderAllEntity;
import com.brabenia.entity.LyOrderChildEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;
import com.brabenia.view.LySwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 待付款页面 */
public class LyWaitPayOrderActivity extends LyBaseActivity 
implements RadioGroup.OnCheckedChangeListener,LyPayDialog.onSelectItem,LySwipeMenuListView.IXListViewListener{
	private LyActionBar actionBar;
	private RadioGroup waitpay_rg;
	private LySwipeMenuListView fragment_listview;
	private LyOrderAllAdapter adapter;
	private ArrayList<LyOrderAllEntity> list;
	private ArrayList<LyOrderAllEntity> childList;
	private LyOrderServerData data;
	/**
	 * One-based page number sent with every search; onLoadMore raises it before the request, and a
	 * failed or timed-out reply lowers it again, never below 1.
	 */
	private int page = 1;
	/**
	 * Order filter sent as the second search argument; onCheckedChanged sets it to 0, 1 or 5, and
	 * refresh and load-more reuse the current value.
	 */
	private int intType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_pay_order);
		// Must run before initData, which sets the adapter on fragment_listview.
		initView();
		initActionBar();
		initData();
	}
	
	@Override
	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);

		waitpay_rg = (RadioGroup) findViewById(R.id.waitpay_rg);
		waitpay_rg.setOnCheckedChangeListener(this);

		fragment_listview = (LySwipeMenuListView) findViewById(R.id.fragment_listview);
		fragment_listview.setXListViewListener(this);
		// Load-more stays off until a reply brings a full page of ten rows.
		fragment_listview.setPullLoadEnable(false);
		fragment_listview.setPullRefreshEnable(true);
		
	}

	private void initActionBar() {
		actionBar.setTitle("我的订单");
		actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LyPopwindow.getInstance().setContent(
								LyWaitPayOrderActivity.this);
						PopupWindow window = LyPopwindow.getInstance()
								.getPopupWindow(LyWaitPayOrderActivity.this);
						if (window != null) {
							window.showAsDropDown(v, 0, 0);
						}
					}
				});
	}
	
	@Override
	public void initData() {
		// Backing list shared by the adapter and every handler; replies append to it, and a
		// refresh or tab change clears it.
		list = new ArrayList<LyOrderAllEntity>();
		childList = new ArrayList<LyOrderAllEntity>();
		data = new LyOrderServerData(this);
		adapter = new LyOrderAllAdapter(this, list);
		fragment_listview.setAdapter(adapter);
		adapter.setOnWhichButtonClickListener(new LyBaseAdapter.onWhichButtonClick() {
			
			@Override
			public void onWhichButtonClickListener(View view, final int position, int which) {
				// which 0 asks to confirm and then stops the order; which 1 starts the payment
				// path by first fetching postage.
				switch (which) {
				case 0:
					LyWarnDialog dialog = new LyWarnDialog(LyWaitPayOrderActivity.this, "您确认要中止该订单吗？");
					dialog.show();
					dialog.setWarnClickListener(new com.brabenia.dialog.LyWarnDialog.onWarnClickListener() {
						
						@Override
						public void onWarnClick() {
							// The handler marks the order kept in stopEntity. If a second request is
							// sent before the first reply arrives, only the newer order is
							// kept.
							stopEntity = list.get(position);
							data.stopOrder(list.get(position).OrderNo, stopHandler);
						}
					});
					break;
				case 1:
					// Saved because the postage reply arrives later and getmailHandler reads
					// list.get(payorder) to build the intent.
					payorder = position;
					LyCartServerData data1 = new LyCartServerData(LyWaitPayOrderActivity.this);
					// Postage is requested for the number of items in class 2 or 4 only.
					data1.getPostage(getPostage(list.get(position).Items), getmailHandler);
					break;
				
				default:
					break;
				}
				
			}
		});
		
		data.getSearchOrder("0",intType+"" , page+"",newSearchHandler(allHandler));
		
	}
	private Handler allHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				String reslut = (String) msg.obj;
				// If ResultObj is null, "null" or empty, childList stays empty and the reply takes
				// the size-zero branch below.
				childList.clear();
				onLoad();
				try 
				{
					
					JSONObject object = 	new JSONObject(reslut);
					String isSuccess = object.getString("IsSuccess");
					if (isSuccess.equals("true")) {
						if (!object.getString("ResultObj").equals(null) &&
								!object.getString("ResultObj").equals("null") && !object.getString("ResultObj").equals("")) {
							childList = gson.fromJson(object.getString("ResultObj"),new TypeToken<ArrayList<LyOrderAllEntity>>(){}.getType());
						}
						
						
						// Ten rows is taken as a full page. For example, 7 rows shows the "all
						// loaded" toast, turns load-more off and appends the 7 rows, while 10 rows
						// turns load-more on.
						if (childList.size() < 10) {
							showToast("已加载全部数据");
							fragment_listview.setPullLoadEnable(false);
							if (childList.size() ==0) {
								fragment_listview.setPullLoadEnable(false);
							}else {
								list.addAll(childList);
							}
						}else {
							fragment_listview.setPullLoadEnable(true);
							list.addAll(childList);
						}
						
						adapter.updateListView(list);
						onLoad();
					}else {
						// Lowering page means the next load-more asks for the same page again.
						if (page > 1) {
							page--;
						}
						showToast(object.getString("Info"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (page > 1) {
						page--;
					}
				}
				
				break;
			// Code 999 is treated as a network failure: a retry message is shown and the indicator stops.
			case 999:
				showToast("网络延迟，请稍后重试");
				onLoad();
				if (page > 1) {
					page--;
				}
				break;

			default:
				break;
			}
		};
	};
	private LyOrderAllEntity stopEntity;
	private Handler stopHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				String reslut = (String) msg.obj;
				childList.clear();
				try 
				{
					
					JSONObject object = 	new JSONObject(reslut);
					String isSuccess = object.getString("IsSuccess");
					if (isSuccess.equals("true")) {
						showToast("修改成功");
						// Changes the shared row object in place, so notifyDataSetChanged redraws
						// it without a new fetch.
						stopEntity.CanPay = "false";
						adapter.notifyDataSetChanged();
					}else {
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
		};
	};
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab turns load-more off, clears the rows, resets to page 1, sets its filter type
		// and fetches the first page.
		switch (checkedId) {
		case R.id.all_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 0;
			data.getSearchOrder("0", intType+"", page+"", newSearchHandler(allHandler));
			break;
		case R.id.wait_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 1;
			data.getSearchOrder("0", intType+"", page+"", newSearchHandler(allHandler));
			break;
		case R.id.over_rb:
			fragment_listview.setPullLoadEnable(false);
			list.clear();
			page = 1;
			intType = 5;
			data.getSearchOrder("0", intType+"", page+"", newSearchHandler(allHandler));
			break;
		default:
			break;
		}

	}
	@Override
	public void setOnSelectClick(int which) {
		// No selection is handled; every value falls through to the default case.
		switch (which) {
		default:
			break;
		}
	}
	/**
	 * Stops both the refresh and load-more indicators and sets the refresh label to "just now".
	 */
	private void onLoad(){
		fragment_listview.stopRefresh();
		fragment_listview.stopLoadMore();
		fragment_listview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Same reset as a tab change, but it keeps the current filter type.
		page = 1;
		fragment_listview.setPullLoadEnable(false);
		list.clear();
		data.getSearchOrder("0", intType+"", page+"", newSearchHandler(allHandler));
	}
	@Override
	public void onLoadMore() {
		// Raised before the request; allHandler lowers it again if the reply fails.
		page++;
		data.getSearchOrder("0", intType+"", page+"", newSearchHandler(allHandler));
	}

	private int payorder;
	/**
	 * 处理运费查询结果，成功后跳转到提交订单页面
	 */
	private Handler getmailHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				String reslut = (String) msg.obj;
				try 
				{
					JSONObject object = 	new JSONObject(reslut);
					String isSuccess = object.getString("IsSuccess");
					if (isSuccess.equals("true")) {
						Intent intent = new Intent(LyWaitPayOrderActivity.this,LySubmitOrderActivity.class);
						intent.putExtra("OrderNo", list.get(payorder).OrderNo);
						// Total is the item sum plus postage. For example, items 2 × 15.5 and 1 ×
						// 9 give 40.0, and with MailPaymentTotal 6 the value sent is 46.0.
						intent.putExtra("sellingTotals", getListPrice(list.get(payorder).Items)+object.getDouble("MailPaymentTotal"));
						startActivity(intent);
						// Closes this screen after it starts the submit page.
						finish();
					}else {
						showToast(object.getString("Info"));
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
		};
	};
	private double getListPrice(List<LyOrderChildEntity> chList){
		double price = 0d;
		// Adds Price × Qty for each item; an empty list returns 0.
		for (int i = 0; i < chList.size(); i++) {
			price = price+chList.get(i).Price*chList.get(i).Qty;
		}
		
		return price;
	}
	
	/**
	 * 统计商品类别为2或4的商品数量，用于查询运费
	 */
	private int getPostage(ArrayList<LyOrderChildEntity> order){
		int postage = 0;
		for (int i = 0; i < order.size(); i++) {
			// For example, class 2 with Qty 3, class 1 with Qty 5 and class 4 with Qty 1 give 4.
			if (order.get(i).ProductClass == 4 || order.get(i).ProductClass == 2) {
				postage += order.get(i).Qty;
			}
		}
		return postage;
	}
}

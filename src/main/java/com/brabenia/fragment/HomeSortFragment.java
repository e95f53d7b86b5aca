/*
 * Shows the top-level category list with a second-level pane beside it, plus a drop-down menu and
 * an optional banner image. onCreateView sets up the views, action bar, popup and data layer, then
 * initData asks LySortServerData for the first-level categories and passes it getHandler. When the
 * reply arrives, getHandler fills the list, selects row 0, puts a SortSecondFragment for that row
 * into R.id.right_fagement and hands the AdvObj part to dealAdvertisement. Tapping a row later
 * swaps in a new SortSecondFragment for that row. Popup entries check the host activity's radio
 * buttons.
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LySortAdapter;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LySortServerData;
import com.brabenia.entity.LyFristSortEntity;
import com.brabenia.entity.LySecondEntity;
import com.brabenia.lyzbstore.LyCertificateActivity;
import com.brabenia.lyzbstore.LyChildrenSortActivity;
import com.brabenia.lyzbstore.LyGoodDetailActivity;
import com.brabenia.lyzbstore.LySreachShopActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.LyDensityUtils;
import com.brabenia.view.LySreachActionBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 * 
 */
public class HomeSortFragment extends LyBaseFragment implements
		View.OnClickListener {
	protected static final String TAG = "HomeSortFragment";
	private LySreachActionBar actionBar;
	private ListView listview;
	private RadioButton home_shop_rb, home_sort_rb, home_cart_rb, home_center_rb;
	private ImageView srot_second_img;
	private PopupWindow popupWindow;
	/**
	 * Rows backing the adapter; replaced wholesale when the category reply arrives, and read by
	 * position in the row click listener.
	 */
	private ArrayList<LyFristSortEntity> fristList;
	private LySortServerData data;
	private LySortAdapter adapter;
	private SortSecondFragment fragment;
	private Gson gson;
	private TextView pop_cart_tv;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_sort_fragment, container, false);
		// initView must run first because initActionBar uses actionBar. initData comes last
		// because it reads listview and starts the request whose reply uses the adapter, gson and
		// srot_second_img.
		initView(view);
		initActionBar();
		initPopupwindow();
		initData();
		return view;
	}

	private void initView(View view) {
		actionBar = (LySreachActionBar) view.findViewById(R.id.actionbar);
		listview = (ListView) view.findViewById(R.id.listview);
		// Looked up on the activity rather than this fragment's view, so these are found only if
		// the host layout holds these ids.
		home_shop_rb = (RadioButton) getActivity().findViewById(
				R.id.home_shop_rb);
		home_sort_rb = (RadioButton) getActivity().findViewById(
				R.id.home_sort_rb);
		home_cart_rb = (RadioButton) getActivity().findViewById(
				R.id.home_cart_rb);
		home_center_rb = (RadioButton) getActivity().findViewById(
				R.id.home_center_rb);
		srot_second_img = (ImageView) view.findViewById(R.id.srot_second_img);
	}

	private void initActionBar() {
		actionBar.setTitle("分类");
		actionBar.hideLeftActionButton();
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The guard covers a tap before initPopupwindow has run; the menu drops
						// down anchored at the tapped icon with no offset.
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
		actionBar.setRightSreachButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LySreachShopActivity.class);
				// An empty search term is passed, so the search screen opens without a preset
				// query.
				intent.putExtra("content", "");
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化popupwindow
	 */
	private void initPopupwindow() {
		View popview = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_layout, null);
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// 160 dp converted to pixels for the screen density, e.g. 320 px at a density of 2.0; the
		// height wraps the menu contents.
		int width = LyDensityUtils.dp2px(getActivity(), 160);
		// The last argument makes the window focusable. Outside touch plus a background drawable
		// lets a tap outside close it; older platform versions need the drawable for that.
		popupWindow = new PopupWindow(popview, width, height, true);
		popupWindow.setOutsideTouchable(true); // 设置可允许在外点击消除
		popupWindow.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.popunwindow_background));
		LinearLayout shop_layout = (LinearLayout) popview
				.findViewById(R.id.shop_layout);
		// All five menu rows route to this fragment's onClick, which tells them apart by view id.
		shop_layout.setOnClickListener(this);
		LinearLayout sort_layout = (LinearLayout) popview
				.findViewById(R.id.sort_layout);
		sort_layout.setOnClickListener(this);
		LinearLayout convert_layout = (LinearLayout) popview
				.findViewById(R.id.convert_layout);
		convert_layout.setOnClickListener(this);
		LinearLayout cart_layout = (LinearLayout) popview
				.findViewById(R.id.cart_layout);
		cart_layout.setOnClickListener(this);
		LinearLayout center_layout = (LinearLayout) popview
				.findViewById(R.id.center_layout);
		center_layout.setOnClickListener(this);
		pop_cart_tv = (TextView) popview.findViewById(R.id.pop_cart_tv);
		// The cart badge is set to the fixed text "2"; nothing in this class changes it
		// afterwards.
		pop_cart_tv.setText("2");
	}

	private void initData() {
		fristList = new ArrayList<LyFristSortEntity>();
		adapter = new LySortAdapter(getActivity(), fristList);
		listview.setAdapter(adapter);
		data = new LySortServerData(getActivity());
		gson = new Gson();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				fragment = new SortSecondFragment();
				Bundle bundle = new Bundle();
				// arg2 is the tapped row's position, used to pick that category's Id, which the
				// second-level fragment receives under "secondId".
				bundle.putString("secondId", fristList.get(arg2).Id);
				fragment.setArguments(bundle);
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.right_fagement, fragment)
						.commit();
			}
		});
		// The reply is delivered to getHandler as a Message; until then the list stays empty.
		data.getFristSort(getHandler);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * fragment, normally the main thread, which lets it touch views.
	 */
	private Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the JSON reply text in obj; 999 only shows a retry-later toast; other
			// codes are ignored.
			switch (msg.what) {
			case 1:
				String reslut = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(reslut);
					// Only the exact string "true" counts as success; anything else shows the
					// server's Info text.
					if (object.getString("IsSuccess").equals("true")) {
						// The old list is cleared, then the field points at the freshly parsed
						// list, and updateListView hands that new list to the adapter.
						fristList.clear();
						fristList = gson.fromJson(
								object.getString("ResultObj"),
								new TypeToken<ArrayList<LyFristSortEntity>>() {
								}.getType());
						adapter.updateListView(fristList);
						// Row 0 is preselected and its category is loaded on the right. An empty
						// ResultObj array makes fristList.get(0) throw; the catch below only logs
						// it, so the banner is not processed.
						listview.setItemChecked(0, true);
						fragment = new SortSecondFragment();
						Bundle bundle = new Bundle();
						bundle.putString("secondId", fristList.get(0).Id);
						fragment.setArguments(bundle);
						// commitAllowingStateLoss lets this reply apply even after the activity
						// has saved its state, where commit would throw IllegalStateException.
						getActivity()
								.getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.right_fagement, fragment)
								.commitAllowingStateLoss();
						// AdvObj is read last, so a missing AdvObj throws only after the list and
						// right pane are already updated.
						dealAdvertisement(object.getJSONObject("AdvObj"));
					} else {
						showToast(object.getString("Info"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.shop_layout:
			// Each tab entry checks the matching radio button in the host activity and closes the
			// menu; the convert entry instead starts the certificate screen without dismissing it.
			home_shop_rb.setChecked(true);
			popupWindow.dismiss();
			break;
		case R.id.sort_layout:
			home_sort_rb.setChecked(true);
			popupWindow.dismiss();
			break;
		case R.id.convert_layout:
			intent = new Intent(getActivity(), LyCertificateActivity.class);
			startActivity(intent);
			break;
		case R.id.cart_layout:
			home_cart_rb.setChecked(true);
			popupWindow.dismiss();
			break;
		case R.id.center_layout:
			home_center_rb.setChecked(true);
			popupWindow.dismiss();
			break;

		default:
			break;
		}

	}
	/**
	 * Type 0 or any unknown type hides the banner, 1 links it to a child category, 2 links it to a
	 * product; a missing Type or Pic also hides it through the catch.
	 */
	private void dealAdvertisement(final JSONObject object){
		try {
			int Type = object.getInt("Type");
			switch (Type) {
			case 0:
				srot_second_img.setVisibility(View.GONE);
				break;
			case 1://跳转至子分类
				srot_second_img.setVisibility(View.VISIBLE);
				// If Pic is missing, the image has already been made visible, but the exception
				// reaches the catch below, which hides it again.
				loadBitmap(object.getString("Pic"), srot_second_img,10,R.drawable.lyzb_default_img);
				srot_second_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LySecondEntity entity = new LySecondEntity();
						// The Id is read when the banner is tapped, not when it is set up; if it
						// is missing, the screen still opens, with no Id assigned to the entity.
						try {
							entity.Title = "推荐分类";
							entity.Id = object.getString("Id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(getActivity(),
								LyChildrenSortActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("sort_item", entity);
						intent.putExtras(bundle);			
						startActivity(intent);
					}
				});
				break;
			case 2://跳转至商品详情
				srot_second_img.setVisibility(View.VISIBLE);
				loadBitmap(object.getString("Pic"), srot_second_img,10,R.drawable.lyzb_default_img);
				srot_second_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(getActivity(),LyGoodDetailActivity.class);
							// All three fields are read at tap time; if any is missing the
							// exception skips startActivity, so the tap does nothing. ProductID
							// travels as "Guid" and Nums as "code".
							intent.putExtra("Id",object.getString("Id"));
							intent.putExtra("Guid",object.getString("ProductID"));
							intent.putExtra("code", object.getString("Nums"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				srot_second_img.setVisibility(View.GONE);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			srot_second_img.setVisibility(View.GONE);
		}
	}
}

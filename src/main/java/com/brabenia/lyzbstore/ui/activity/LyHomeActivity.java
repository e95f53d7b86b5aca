/*
 * Hosts the store's five bottom-tab screens in one content area, and checks for, downloads and
 * installs an app update. A tab button, the "allorder" intent extra or an EventBus MsgEvent sets
 * mCurrentTabIndex, and chanageBtnSelected then marks the matching button, creates that tab's
 * fragment once by tag and shows it while hiding the rest. Fragments report cart counts back
 * through onCartNumber, which reaches the badge through cartCountHandler. Update work moves
 * between the main thread and a download thread through versionHandler messages in the order
 * CHECK, DOWNLOAD, DONE, INSTALL. A server reply delivered to isGroupHandler decides whether the
 * group-buying frames are shown.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.dialog.LyProgressDialog;
import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.entity.PushEvent;
import com.brabenia.lyzbstore.manager.AppManager;
import com.brabenia.lyzbstore.manager.AppVersionManager;
import com.brabenia.lyzbstore.serversdata.ServerData;
import com.brabenia.lyzbstore.ui.fragment.HomeCartFragment;
import com.brabenia.lyzbstore.ui.fragment.HomeCenterFragment;
import com.brabenia.lyzbstore.ui.fragment.HomeGoodFragment;
import com.brabenia.lyzbstore.ui.fragment.HomeShopFragment;
import com.brabenia.lyzbstore.ui.fragment.HomeSortFragment;
import com.brabenia.lyzbstore.ui.fragment.HomeSpellGroupFragment;
import com.brabenia.lyzbstore.ui.interfaces.fragmentCartListener;
import com.brabenia.tool.LyPreference;
import com.brabenia.lyzbstore.util.ServerAddress;
import com.brabenia.lyzbstore.util.StatusBarUtil;
import com.brabenia.lyzbstore.widget.MaterialDialog;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyHomeActivity extends FragmentActivity implements View.OnClickListener, fragmentCartListener {
	private LyzbApplication application;
	private LyPreference preference;

	private Button btn_home;
	private Button btn_sort;
	private Button btn_shopcart;
	private Button btn_me;
    private Button btn_spellgroup;
	private FrameLayout frame_group;
	private FrameLayout frame_group_door;

	/**
	 * Selected tab: 0 home, 1 sort, 2 cart, 3 center, 4 spellgroup; each value maps to one
	 * fragment tag in chanageBtnSelected.
	 */
	private int mCurrentTabIndex = 0;

	TextView txt_cartnumber = null;
	
	/**
	 * Each tab fragment stays null until its tab is first selected; onKeyDown and onActivityResult
	 * call into these fields directly.
	 */
	HomeShopFragment homeShopFragment;
	HomeSortFragment homeSortFragment;
	HomeCartFragment homeCartFragment;
	HomeCenterFragment homeCenterFragment;
    HomeSpellGroupFragment homeSpellGroupFragment;
	HomeGoodFragment goodFragment;

	/**
	 * Message codes for versionHandler; each step of the update flow sends or posts the next one.
	 */
	private final int DOWNLOAD = 1;
	private final int CHECK = 2;
	private final int DONE = 3;
	private final int INSTALL = 4;

	private ServerData serverData = null;
	private AppVersionManager appVersionManager = null;
	private LyProgressDialog lyProgressDialog = null;
	private AppManager appManager = AppManager.getAppManager();
	private LyPreference preferenceUtils = null;
	// 状态栏
	private StatusBarUtil statusBarUtil = null;

	private Intent mIntent = null;

	/**
	 * Fragment last shown by changeFragment; onKeyDown picks the back-key receiver by its type.
	 */
	Fragment nowFragment;
	
	public Button getBtn_home() {
		return btn_home;
	}

	public Button getBtn_sort() {
		return btn_sort;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be set before views are looked up, and initData needs the
		// buttons because chanageBtnSelected changes their selection.
		bindViews();
		findViewById();
		initData();
	}

	protected void bindViews() {
		setContentView(R.layout.activity_ly_home);
		statusBarUtil = new StatusBarUtil(LyHomeActivity.this);
		statusBarUtil.setStatusBarColor();
	}

	protected void findViewById() {
		application = (LyzbApplication) getApplication();
		preference = application.getPreference();

		btn_home = (Button) findViewById(R.id.button_home);
		btn_sort = (Button) findViewById(R.id.button_sort);
        btn_spellgroup = (Button) findViewById(R.id.btn_spellgroup);
		btn_shopcart = (Button) findViewById(R.id.button_shopcart);
		btn_me = (Button) findViewById(R.id.button_me);
        frame_group = (FrameLayout) findViewById(R.id.frame_group);
        frame_group_door = (FrameLayout) findViewById(R.id.frame_group_door);
		txt_cartnumber = (TextView) findViewById(R.id.txt_cartnumber);

		btn_home.setOnClickListener(this);
		btn_sort.setOnClickListener(this);
        btn_spellgroup.setOnClickListener(this);
		btn_shopcart.setOnClickListener(this);
		btn_me.setOnClickListener(this);
	}

    /**
     * 初始化数据
     */
	protected void initData() {
		// The "allorder" extra chooses the starting tab, defaulting to 0; a value outside 0–4
		// matches no case, so no button is selected and no fragment is shown.
		mCurrentTabIndex = getIntent().getIntExtra("allorder", 0);
		chanageBtnSelected();

		appVersionManager = new AppVersionManager(LyHomeActivity.this);
		lyProgressDialog = new LyProgressDialog(LyHomeActivity.this);
		serverData = new ServerData(LyHomeActivity.this);

		// The reply arrives asynchronously on isGroupHandler, which toggles the group-buying
		// frames.
		serverData.getIsSpellGroup("000", isGroupHandler);


		// Registered here and unregistered in onDestroy; both onMainThread subscribers receive
		// events on the main thread.
		EventBus.getDefault().register(this);

        /**
         * 判断版本是否有更新
         */
        if (!TextUtils.isEmpty(AppVersionManager.serverVersion)) {
			// The prompt needs all three checks: a non-empty server version, a different version
			// name and a larger version code. Example: server "2.1" with code 21 against local
			// "2.0" with code 20 sends CHECK; equal codes show no prompt.
			if (!AppVersionManager.serverVersion
					.equals(AppVersionManager.localVersion)) {
				if (AppVersionManager.serverVersionCode > AppVersionManager.locaVersionCode) {
					versionHandler.sendEmptyMessage(CHECK);
				}
			}
		}

        /**
         * 跳转到商品详情
         */
		if (getIntent().getStringExtra("GoodDetail_url") != null) {
			mIntent = new Intent(this, LyGoodDetailActivity.class);
			mIntent.putExtra("GoodDetail_url",
					getIntent().getStringExtra("GoodDetail_url"));
			startActivity(mIntent);
		}

        /**
         * 跳转到H5网页
         */
		if (getIntent().getStringExtra("url") != null) {
			mIntent = new Intent(this, LyOtherActivity.class);
			mIntent.putExtra("url", getIntent().getStringExtra("url"));
			startActivity(mIntent);
		}

		// Created last in initData; onActivityResult writes the picked image path through it.
		preferenceUtils = new LyPreference(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.button_home:
				mCurrentTabIndex = 0;
				chanageBtnSelected();
				break;
			case R.id.button_sort:
				mCurrentTabIndex = 1;
				chanageBtnSelected();
				break;
            case R.id.btn_spellgroup:
                // The spellgroup button maps to index 4, so indices follow the switch cases rather
                // than the button order.
                mCurrentTabIndex = 4;
                chanageBtnSelected();
                break;
			case R.id.button_shopcart:
				mCurrentTabIndex = 2;
				chanageBtnSelected();
				break;
			case R.id.button_me:
				mCurrentTabIndex = 3;
				chanageBtnSelected();
				break;
			default:
				break;
		}
    }

    /**
	 * 底部导航栏按钮选择时的更换背景
	 *
	 */
	@SuppressWarnings("unchecked")
	private void chanageBtnSelected() {
		// Each case selects exactly one button, creates its fragment on first use and registers
		// this activity as its cart-number listener only at creation.
		switch (mCurrentTabIndex) {
			case 0:
				btn_home.setSelected(true);
				btn_sort.setSelected(false);
                btn_spellgroup.setSelected(false);
				btn_shopcart.setSelected(false);
				btn_me.setSelected(false);

				if (homeShopFragment == null) {
					// addFragment returns an existing fragment if the FragmentManager already
					// holds one under this tag, so the listener is attached to that instance too.
					homeShopFragment = addFragment(HomeShopFragment.class,"home", null);
					homeShopFragment.setonCartNumberListener(LyHomeActivity.this);
				}
				changeFragment(homeShopFragment);
				break;
			case 1:
				btn_home.setSelected(false);
				btn_sort.setSelected(true);
                btn_spellgroup.setSelected(false);
				btn_shopcart.setSelected(false);
				btn_me.setSelected(false);
				if (homeSortFragment == null) {
					homeSortFragment = addFragment(HomeSortFragment.class, "sort", null);
					homeSortFragment.setonCartNumberListener(LyHomeActivity.this);
				}
				changeFragment(homeSortFragment);
				break;
            case 4:
                btn_home.setSelected(false);
                btn_sort.setSelected(false);
                btn_spellgroup.setSelected(true);
                btn_shopcart.setSelected(false);
                btn_me.setSelected(false);
                if (homeSpellGroupFragment == null) {
                    homeSpellGroupFragment = addFragment(HomeSpellGroupFragment.class,"spellgroup", null);
                    homeSpellGroupFragment.setonCartNumberListener(LyHomeActivity.this);

                }
                changeFragment(homeSpellGroupFragment);
                break;
			case 2:
				btn_home.setSelected(false);
				btn_sort.setSelected(false);
                btn_spellgroup.setSelected(false);
				btn_shopcart.setSelected(true);
				btn_me.setSelected(false);
				if (homeCartFragment == null) {
					homeCartFragment = addFragment(HomeCartFragment.class,"cart", null);
					homeCartFragment.setonCartNumberListener(LyHomeActivity.this);
				}
				changeFragment(homeCartFragment);
				break;
			case 3:
				btn_home.setSelected(false);
				btn_sort.setSelected(false);
                btn_spellgroup.setSelected(false);
				btn_shopcart.setSelected(false);
				btn_me.setSelected(true);
				if (homeCenterFragment == null) {
					homeCenterFragment = addFragment(HomeCenterFragment.class, "center", null);
					homeCenterFragment.setonCartNumberListener(LyHomeActivity.this);
				}
				changeFragment(homeCenterFragment);
				break;
			default:
				break;
		}
	}

	

	/**
	 * 有新版本，询问更新
	 * 
	 */
	private void doNewVersionUpdate() {

		// setCanceledOnTouchOutside(false) keeps the dialog open until one of its buttons is
		// pressed.
		final MaterialDialog materialDialog = new MaterialDialog(
				LyHomeActivity.this);
		materialDialog
				.setTitle("更新提示")
				.setMessage(
						"发现新版本" + AppVersionManager.serverVersion + "\n"
								+ AppVersionManager.versionString)
				.setPositiveButton("立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
						versionHandler.sendEmptyMessage(DOWNLOAD);
					}
				})
				.setNegativeButton("以后再说", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// When versionIsState is "1", declining closes this activity; "0" only
						// dismisses the dialog, and any other value leaves it open.
						if (AppVersionManager.versionIsState.equals("1")) {
							materialDialog.dismiss();
							LyHomeActivity.this.finish();
						} else if (AppVersionManager.versionIsState
								.equals("0")) {
							materialDialog.dismiss();
						}
					}
				}).setCanceledOnTouchOutside(false).show();
	}

	/**
	 * 新版本下载
	 */
	private void downFile(final String url) {

		// The window is dimmed while the download runs; showDownloadError or downApp restores full
		// alpha.
		lyProgressDialog.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);

		// Network and file I/O run on a separate thread; every UI step afterwards goes back
		// through versionHandler.
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(ServerAddress.resolve(url));
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// HttpEntity reports a negative length when the server sends none; progress
					// updates below are then skipped by the length > 0 check.
					long length = entity.getContentLength();
					lyProgressDialog.setMaxp((int) length);
					is = entity.getContent();
					if (is != null) {

						// The APK goes to the external storage root under m_appNameStr, the same
						// path installApp later opens, replacing any earlier download.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								AppVersionManager.m_appNameStr);
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies in 1024-byte chunks and keeps a running total for the dialog.
						// Example: a 2500-byte body is read as 1024, 1024 and 452 bytes, so count
						// ends at 2500.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								lyProgressDialog.setContent(count);
							}
						}
					}
					fileOutputStream.flush();
					is.close();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					// DONE is sent only after both streams are closed, so the install step sees
					// the complete file.
					versionHandler.sendEmptyMessage(DONE);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					showDownloadError();
				} catch (IOException e) {
					e.printStackTrace();
					showDownloadError();
				} finally {
					// Quiet closes cover the exception paths where the explicit close calls above
					// were not reached.
					IoUtils.closeSilently(is);
					IoUtils.closeSilently(fileOutputStream);
				}

			}
		}.start();
	}

	private void showDownloadError() {
		// Called from the download thread, so the dialog and window changes are posted to
		// versionHandler's thread.
		versionHandler.post(new Runnable() {
			@Override
			public void run() {
				lyProgressDialog.cancel();
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				Toast.makeText(LyHomeActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void downApp() {
		versionHandler.post(new Runnable() {
			@Override
			public void run() {
				lyProgressDialog.cancel();
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);

				// AppExit runs before INSTALL is queued, so installApp is handled as a later
				// message on the same queue.
				appManager.AppExit(LyHomeActivity.this);
				versionHandler.sendEmptyMessage(INSTALL);
			}
		});
	}

	/**
	 * Created during field initialisation on the main thread with the no-argument constructor, so
	 * its messages run there even when sent from the download thread.
	 */
	private Handler versionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				downFile(AppVersionManager.Sversionaddress);// 直接下载最新的apk
				break;
			case CHECK:
				doNewVersionUpdate();// 询问是否更新
				break;
			case INSTALL:
				installApp();// 安装apk
				break;
			case DONE:
				downApp();// 结束应用
				break;
			}
		}
	};

	private void installApp() {

		try {
			Runtime.getRuntime()
					.exec(Environment.getExternalStorageDirectory()
                            + "/" + AppVersionManager.m_appNameStr);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Opens the downloaded file with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is added before
		// starting, and this activity finishes right after.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), AppVersionManager.m_appNameStr)),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	/**
	 * 处理回退事件
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The back key is handed to the visible tab and reported as handled; if nowFragment is
		// still null, false is returned without calling super.
		if (nowFragment instanceof HomeShopFragment) {
			homeShopFragment.onKeyDown(keyCode, event);
			return true;
		} else if (nowFragment instanceof HomeSortFragment) {
			homeSortFragment.onKeyDown(keyCode, event);
			return true;
		}else if (nowFragment instanceof  HomeCenterFragment) {
			homeCenterFragment.onKeyDown(keyCode, event);
			return true;
		}else if (nowFragment instanceof  HomeCartFragment) {
			homeCartFragment.onKeyDown(keyCode, event);
			return true;
		}else if (nowFragment instanceof  HomeSpellGroupFragment){
            homeSpellGroupFragment.onKeyDown(keyCode, event);
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private <T> T addFragment(Class<? extends Fragment> clz, String tag,
			Bundle b) {

		// Looks up the tag first so an existing fragment, for example one restored by the
		// FragmentManager, is reused rather than added twice.
		FragmentManager fragmentManager = LyHomeActivity.this.getSupportFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		Fragment f = fragmentManager.findFragmentByTag(tag);
		
		if (f == null) {
			
			f = Fragment.instantiate(this, clz.getName(), b);
			// The class name is stored under "fragment" only when a bundle is given; every caller
			// here passes null, so no arguments are set.
			if (b != null) {
				b.putString("fragment", clz.getName());
				f.setArguments(b);
			}
			trans.add(R.id.layout_content, f, tag);
			// commitAllowingStateLoss lets a tab switch run after state is saved, at the cost of
			// the add possibly not being restored.
			trans.commitAllowingStateLoss(); 
		}

		// The unchecked cast to T relies on the caller's field type matching clz.
		return (T) f;
	}
	
	/**
	 * Hides every one of the five tagged fragments except the target and shows the target, all in
	 * one transaction, keeping user-visible hints in step with visibility.
	 */
	private void changeFragment(Fragment fragment) {
		FragmentManager fragmentManager = LyHomeActivity.this.getSupportFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();

		Fragment f = fragmentManager.findFragmentByTag("home");
		if (f != null && f != fragment) {
			trans.hide(f);
			f.setUserVisibleHint(false);
		}

		f = fragmentManager.findFragmentByTag("sort");
		if (f != null && f != fragment) {
			trans.hide(f);
			f.setUserVisibleHint(false);
		}

		f = fragmentManager.findFragmentByTag("cart");
		if (f != null && f != fragment) {
			trans.hide(f);
			f.setUserVisibleHint(false);
		}

		f = fragmentManager.findFragmentByTag("center");
		if (f != null && f != fragment) {
			trans.hide(f);
			f.setUserVisibleHint(false);
		}

        f = fragmentManager.findFragmentByTag("spellgroup");
        if (f != null && f != fragment) {
            trans.hide(f);
            f.setUserVisibleHint(false);
        }

		// A null target only hides the others and leaves nowFragment unchanged.
		if (fragment != null) {
			trans.show(fragment);
			fragment.setUserVisibleHint(true);
			nowFragment = fragment;
		}

		trans.commitAllowingStateLoss();
	}
	
	@Override
	public void onCartNumber(String number) {

		// The count is carried in Message.what so the badge update runs on cartCountHandler's
		// thread; a non-numeric string makes Integer.parseInt throw NumberFormatException in the
		// caller.
		Message message = new Message();
		message.what = Integer.parseInt(number);
		cartCountHandler.sendMessage(message);
	}

	private Handler cartCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int number = msg.what;

			// Example: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
			if (number > 99) {

				txt_cartnumber.setVisibility(View.VISIBLE);
				txt_cartnumber.setText("99+");

			} else if (number > 0) {

				txt_cartnumber.setVisibility(View.VISIBLE);
				txt_cartnumber.setText(number + "");

			} else {
				txt_cartnumber.setVisibility(View.GONE);
			}
		}
	};


	private Handler isGroupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Code 100011 carries the JSON reply text in msg.obj; code 100012 hides both
				// frames.
				case 100011:
					try{
						// Parsing errors, missing keys or a null IsSuccess unboxing are caught
						// here and leave the frames as they were.
						JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
						boolean success = jsonObject.getBoolean("IsSuccess");
						if(success){
							JSONObject objResult = jsonObject.getJSONObject("ResultObj");
							String isShowGroup = objResult.getString("isShowGroup");
							// An isShowGroup value other than "0" or "1" leaves both frames
							// unchanged.
							if(isShowGroup.equals("0")){
								frame_group.setVisibility(View.GONE);
								frame_group_door.setVisibility(View.GONE);
							}else if(isShowGroup.equals("1")){
								frame_group.setVisibility(View.VISIBLE);
								frame_group_door.setVisibility(View.VISIBLE);
							}

						}else{
							frame_group.setVisibility(View.GONE);
							frame_group_door.setVisibility(View.GONE);
						}

					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				case 100012:
					frame_group.setVisibility(View.GONE);
					frame_group_door.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainThread(MsgEvent event) {
		// Event codes 1001, 1002, 1004 and 1005 select tabs 0 to 3; no code here selects the
		// spellgroup tab, and other codes are ignored.
		switch (event.getMsgCode()) {
		case 1001:
			mCurrentTabIndex = 0;
			chanageBtnSelected();
			break;
		case 1002:
			mCurrentTabIndex = 1;
			chanageBtnSelected();
			break;
		case 1004:
			mCurrentTabIndex = 2;
			chanageBtnSelected();
			break;
		case 1005:
			mCurrentTabIndex = 3;
			chanageBtnSelected();
			break;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainThread(PushEvent event) {
		switch (event.getPushType()) {
		case "home":
			
			break;
		case "details":
			
			break;
			
		case "project":
			
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 定位结果
		if (resultCode == LyLocationActivity.CODE_LOCATION_RESULT) {
			homeShopFragment.setLocation(data);
		}
		
		// For request 66 with RESULT_OK, the first selected path is saved under "ImgLocalUrl"
		// before the center fragment's uploadImg is called.
		if (resultCode == RESULT_OK && requestCode == 66) {
			@SuppressWarnings("unchecked")
			ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
			preferenceUtils.setString("ImgLocalUrl", outputList.get(0));
			homeCenterFragment.uploadImg();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData so the bus stops delivering events to this
		// finished activity.
		EventBus.getDefault().unregister(this);
	}

}

/*
 * Hosts the four-tab home screen and the in-app update flow. Checking a radio button swaps the
 * matching fragment into the content container, and the "allorder" extra picks the starting tab;
 * the account tab needs a login, and the login screen's result decides what shows. A version reply
 * sent to the handler fills static AppVersionManager fields, an AsyncTask compares versions, and a
 * dialog offers the update, which a worker thread downloads to external storage before handing it
 * to the installer. Two back presses within two seconds exit the app.
 */
package com.brabenia.lyzbstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.data.LyDBSearchManger;
import com.brabenia.dialog.LyProgressDialog;
import com.brabenia.dialog.LyVersionDialog;
import com.brabenia.fragment.HomeCartFragment;
import com.brabenia.fragment.HomeCenterFragment;
import com.brabenia.fragment.HomeShopFragment;
import com.brabenia.fragment.HomeSortFragment;
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.tool.AppVersionManager;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LyHomeActivity extends LyBaseActivity{

	private RadioGroup home_rg; // 主页面radiogroup
	private RadioButton home_shop_rb, home_sort_rb, home_cart_rb , home_center_rb; // HOME 商城RadioButton , // HOME 类别RadioButton , // HOME购物车RadioButton , // 我的RadioButton

	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	private static final int LOGIN = 0xFF;
	private LyProgressDialog m_progressDlg; 

	/**
	 * Lets the download thread post its results back to the main thread, where dialogs and toasts
	 * must be touched.
	 */
	private Handler m_mainHandler = new Handler();
	private AppVersionManager manager;

	/**
	 * Set when a version reply passes its status check and cleared when the user accepts the
	 * update; if it is still set when the version dialog closes, the app exits, so declining the
	 * update closes the app.
	 */
	private boolean isgengxi = false;
	/**
	 * 网络请求数据处理Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The reply arrives as a JSON string; fields are copied only when the nested object
			// "z" has "a" equal to "200", while the version itself is read from the top-level "a".
			case 1: {

				String result = (String) msg.obj;
				log(result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getJSONObject("z").getString("a").equals("200")) {

						isgengxi  = true;

						AppVersionManager.serverVersion = object
								.getString("a");
						AppVersionManager.Sversionaddress = object.getString("b");// 新版的下载地址
						AppVersionManager.versionString = object
								.getString("d");
						AppVersionManager.m_appNameStr = "store.apk";
						// The comparison runs in the AsyncTask, which opens the update dialog only
						// when the versions differ.
						new checkNewestVersionAsyncTask().execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Time of the last back press that showed the hint; starting at zero makes the first press
	 * always show it.
	 */
	private long exitTime = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ly_home);
		manager = new AppVersionManager(LyHomeActivity.this, handler);

		m_progressDlg = new LyProgressDialog(LyHomeActivity.this);

		// initView must run first: initData checks radio buttons that initView looks up, and that
		// check fires the listener, which loads the first fragment.
		initView();
		initData();
	}

	@Override
	public void initView() {

		home_rg = (RadioGroup) findViewById(R.id.home_rg);

		home_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.home_shop_rb:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.home_layout, new HomeShopFragment())
							.commitAllowingStateLoss();
					break;
				case R.id.home_sort_rb:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.home_layout, new HomeSortFragment())
							.commit();
					break;
				case R.id.home_cart_rb:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.home_layout, new HomeCartFragment())
							.commit();
					break;
				case R.id.home_center_rb:
					// If no login is stored, the login screen opens instead and onActivityResult
					// decides whether the account fragment appears.
					if (AppVerifyTools.isLogin(LyHomeActivity.this)) {
						getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.home_layout,
										new HomeCenterFragment()).commit();
					} else {
						Intent intent = new Intent(LyHomeActivity.this,
								LyLoginActivity.class);
						startActivityForResult(intent, LOGIN);
					}
					break;
				default:
					break;
				}
			}
		});

		home_shop_rb = (RadioButton) findViewById(R.id.home_shop_rb);
		home_sort_rb = (RadioButton) findViewById(R.id.home_sort_rb);
		home_cart_rb = (RadioButton) findViewById(R.id.home_cart_rb);
		home_center_rb = (RadioButton) findViewById(R.id.home_center_rb);

	}

	@Override
	public void initData() {

		// Values 0 to 3 select shop, sort, cart and account; any other value checks nothing, so no
		// fragment is loaded. A missing extra gives 0, the shop tab.
		int order = getIntent().getIntExtra("allorder", 0);
		switch (order) {
		case 0:
			home_shop_rb.setChecked(true);
			break;
		case 1:
			home_sort_rb.setChecked(true);
			break;
		case 2:
			home_cart_rb.setChecked(true);
			break;
		case 3:
			home_center_rb.setChecked(true);
			break;
		default:
			break;
		}

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean issuccess = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: presses at 10000 ms and 11500 ms differ by 1500, which is not over 2000, so
			// the second press exits; a gap of 2500 only shows the hint again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再点击一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				appmanager.AppExit(this);

				// "ischeckd" holds the login screen's remember-password choice; when it is false,
				// preferences and search records are wiped, and "guide" is written after the wipe
				// so it survives.
				if(!preference.getBoolean("ischeckd")){

					preference.removePreference();

					LyDBSearchManger manger = new LyDBSearchManger(this);  
					manger.deleteAll();
					preference.setBoolean("guide", true);
				}
			}
			// The back key is consumed on both presses, so the activity is never finished the
			// default way.
			issuccess = true;
		} else {
			issuccess = super.onKeyDown(keyCode, event);
		}
		return issuccess;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case LOGIN:
			// resultCode is not checked; the login screen sets a non-null intent on success, while
			// a null intent returns to the shop tab, because the account button stays checked with
			// no fragment behind it.
			if (data != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.home_layout, new HomeCenterFragment())
						.commitAllowingStateLoss();
			} else {
				home_shop_rb.setChecked(true);
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	public class checkNewestVersionAsyncTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// serverVersion must already be set by the handler; any difference in the strings,
			// including formatting, counts as a new version.
			if (!AppVersionManager.serverVersion
					.equals(AppVersionManager.localVersion)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				doNewVersionUpdate();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	private void doNewVersionUpdate() {
		final LyVersionDialog dialog = new LyVersionDialog(
				LyHomeActivity.this, AppVersionManager.versionString);
		dialog.show();
		dialog.setOnItemClickListener(new LyVersionDialog.OnItemClick() {
			@Override
			public void onItemClickListener(View view) {
				// Clearing the flag before dismiss stops the dismiss listener from exiting the app
				// while the download starts.
				isgengxi = false;
				dialog.dismiss();
				m_progressDlg.show();
				downFile(AppVersionManager.Sversionaddress);
			}
		});

		// Runs for every dismissal, so leaving the dialog without accepting reaches the exit path
		// while the flag is still set.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(isgengxi){
					preference.setBoolean("guide", true);
					isgengxi  = false;
					appmanager.AppExit(LyHomeActivity.this);
					
				}
			}
		});
	}

	/**
	 * Streams the file over HTTP on a new thread into external storage under m_appNameStr,
	 * replacing any earlier file, then reports through down or downFailed.
	 */
	private void downFile(final String url) {
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The length can be -1 when the server sends none; progress updates are then
					// skipped inside the loop.
					long length = entity.getContentLength();

					m_progressDlg.setMaxp((int) length);
					is = entity.getContent();
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								AppVersionManager.m_appNameStr);
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Example: a 2048-byte body read in two full 1024-byte chunks reports
						// progress at 1024 and then 2048, matching the maximum set above.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setContent(count);
							}
						}
					}
					fileOutputStream.flush();
					is.close();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					down();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					// Closes both streams on every path, including the failure paths that skip the
					// explicit closes.
					IoUtils.closeSilently(is);
					IoUtils.closeSilently(fileOutputStream);
				}

			}
		}.start();
	}

	/**
	 * Runs on the main thread via m_mainHandler because the progress dialog and the installer
	 * start cannot be driven from the download thread.
	 */
	private void down() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	private void downFailed() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				showToast("下载失败，请稍后重试");
			}
		});
	}

	void update() {
		try {
			Runtime.getRuntime().exec(
					Environment.getExternalStorageDirectory() + "/"
							+ AppVersionManager.m_appNameStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Opening the downloaded file with the package-archive MIME type hands it to the system
		// installer; NEW_TASK starts that screen in its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(),
						AppVersionManager.m_appNameStr)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}

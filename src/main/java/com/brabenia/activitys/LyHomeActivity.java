/*
 * Main tabbed screen: the TabView tags "home", "sort", "cart" and "center" each swap a fresh
 * fragment into layout_content, and the center tab first requires login through LyLoginActivity.
 * The screen also drives an in-app update through m_mainHandler: initData posts CHECK when the
 * server version differs, the dialog click posts DOWNLOAD, the download thread posts DONE, and
 * down posts INSTALL. INSTALL installs the APK only if it has this app's package name and matching
 * signatures. A second back press within two seconds exits.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.brabenia.base.CdBaseFragmentActivity;
import com.brabenia.dialogs.LyProgressDialog;
import com.brabenia.dialogs.LyVersionDialog;
import com.brabenia.fragments.HomeCartFragment;
import com.brabenia.fragments.HomeCenterFragment;
import com.brabenia.fragments.HomeShopFragment;
import com.brabenia.fragments.HomeSortFragment;
import com.brabenia.interfaces.FragmentCallback;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.AppVersionManager;
import com.brabenia.project.Login;
import com.brabenia.widgets.TabView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LyHomeActivity extends CdBaseFragmentActivity implements
		TabView.OnTabChangeListener ,FragmentCallback{
	private TabView home_tabbar_view;
	/**
	 * Index of the tab last shown (home 0, sort 1, cart 2, center 3). It is used to restore the
	 * tab bar when login is abandoned.
	 */
	private int mCurrentTabIndex = 0;
	/**
	 * Time of the last back press that showed the exit prompt. Because it starts at 0, the first
	 * press always prompts.
	 */
	private long exitTime = 0;
	//登录时需要
	private final int loginToCenter =597;
	/**
	 * Shared between the download thread, which sets its maximum and progress, and the main-thread
	 * callbacks that cancel it.
	 */
	private LyProgressDialog m_progressDlg;
	/**
	 * what codes for m_mainHandler, one for each step of the update flow.
	 */
	private final int   DOWNLOAD = 1;
	private final int  CHECK = 2;
	private final int DONE = 3;
	private final int INSTALL = 4;
	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_home);

	}

	@Override
	protected void findViewById() {
		home_tabbar_view = (TabView) findViewById(R.id.home_tabbar_view);
	}

	@Override
	protected void initData() {
		home_tabbar_view.setOnTabChangeListener(this);
		// The listener is set before the initial tab is chosen from the "allorder" extra, which
		// defaults to 0 (home).
		mCurrentTabIndex= getIntent().getIntExtra("allorder",0);
		home_tabbar_view.setCurrentTab(mCurrentTabIndex);
		m_progressDlg = new LyProgressDialog(this);
		// An empty serverVersion means no update is offered. Otherwise any difference from
		// localVersion, not only a higher version, shows the dialog.
		if (!AppVersionManager.serverVersion.equals("")
				&& !AppVersionManager.serverVersion
						.equals(AppVersionManager.localVersion)) {
			m_mainHandler.sendEmptyMessage(CHECK);

		}

	}

	@Override
	protected void initActionBar() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: presses at 10000 ms and 11500 ms differ by 1500, so the second press exits.
			// A second press at 13000 ms differs by 3000, so it only prompts again and resets the
			// timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再点击一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				appManager.AppExit(LyHomeActivity.this);
			}
			// The back press is consumed in both branches, so the default handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Lets a fragment switch the tab bar. The id is used directly as the tab index, and the
	 * fragment and args are ignored.
	 */
	@Override
	public void onFragmentCallback(Fragment fragment, int id, Bundle args) {
		//a fragment is the second , it will back the first
		home_tabbar_view.setCurrentTab(id);
	}
	@Override
	public void onTabChange(String tag) {

		if (tag != null && tag != "") {
			if (tag.equals("home")) {
				mCurrentTabIndex = 0;
				// commitAllowingStateLoss lets the swap go through even after state has been
				// saved, but then the transaction is not kept in that saved state.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.layout_content, new HomeShopFragment()).commitAllowingStateLoss();
			} else if (tag.equals("sort")) {
				mCurrentTabIndex = 1;
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.layout_content, new HomeSortFragment()).commitAllowingStateLoss();

			} else if (tag.equals("cart")) {
				mCurrentTabIndex = 2;
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.layout_content, new HomeCartFragment()).commitAllowingStateLoss();

			} else if (tag.equals("center")) {
				// When not logged in, mCurrentTabIndex stays unchanged and the login screen opens
				// with request code loginToCenter. The result is handled in onActivityResult.
				if (Login.isLogin(this)) {
					mCurrentTabIndex = 3;
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.layout_content, new HomeCenterFragment())
							.commitAllowingStateLoss();

				} else {
					Intent intent = new Intent(LyHomeActivity.this,
							LyLoginActivity.class);
					startActivityForResult(intent, loginToCenter);
				}

			}
			
		}

	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		switch (arg0) {
		case loginToCenter:
			// LyLoginActivity sets a result with a non-null Intent only when login succeeds, so
			// null data means the user left without logging in. In that case the tab bar goes back
			// to mCurrentTabIndex, the tab shown before.
			if (arg2 != null) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.layout_content, new HomeCenterFragment())
						.commitAllowingStateLoss();
			} else {
				home_tabbar_view.setCurrentTab(mCurrentTabIndex);
			}
			break;

		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	/**
	 * Shows the version dialog with versionString. Only its item click continues: it dismisses the
	 * dialog and starts the download through DOWNLOAD.
	 */
	private void doNewVersionUpdate() {

		final LyVersionDialog dialog = new LyVersionDialog(LyHomeActivity.this,
				AppVersionManager.versionString);
		
		dialog.show();
		dialog.setOnItemClickListener(new LyVersionDialog.OnItemClick() {

			@Override
			public void onItemClickListener(View view) {

				dialog.dismiss();
				m_mainHandler.sendEmptyMessage(DOWNLOAD);
			}
		});

	}
	private Handler m_mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				downFile(AppVersionManager.Sversionaddress);
				break;

			case CHECK:
				doNewVersionUpdate();
				break;
			case DONE:
				down();

				break;
			case INSTALL:
				update();
				break;
			default:
				break;

			}
		}
	};
	/**
	 * Dims the window to half opacity while the progress dialog is shown. It then downloads url on
	 * a new thread into the file m_appNameStr at the root of external storage, overwriting any
	 * earlier copy.
	 */
	private void downFile(final String url) {
		m_progressDlg.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength returns a negative value when the length is unknown, which
					// is why progress below is reported only when length > 0.
					long length = entity.getContentLength();
					m_progressDlg.setMaxp((int) length);

					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								AppVersionManager.m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							// Example: if each read fills the buffer, a 2500-byte body arrives as
							// 1024, 1024 and 452 bytes, so count goes 1024, 2048, 2500.
							count += ch;
							if (length > 0) {
								m_progressDlg.setContent(count);
							}
						}

					}
					fileOutputStream.flush();
					} finally {
						// Closes the input stream first. The nested finally still closes the
						// output file if that close throws.
						try {
							if (is != null) {
								is.close();
							}
						} finally {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						}
					}
					// Sent only after both streams have closed without error. Any
					// ClientProtocolException or IOException skips it and calls downFailed.
					m_mainHandler.sendEmptyMessage(DONE);
				} catch (ClientProtocolException e) {

					e.printStackTrace();
					downFailed();
				} catch (IOException e) {

					e.printStackTrace();
					downFailed();
				}
			};
		}.start();
	}

	/**
	 * Called from the download thread, so the dialog and window changes are posted to the main
	 * thread. It undoes the dimming without installing anything.
	 */
	private void downFailed() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * On the main thread it cancels the dialog, restores the window and calls AppExit. Only after
	 * that does it send INSTALL, so update runs in a later handler pass.
	 */
	private void down() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				appManager.AppExit(LyHomeActivity.this);
				m_mainHandler.sendEmptyMessage(INSTALL);
			}
		});
	}

	/**
	 * Hands the downloaded file to the package installer as an APK view intent in a new task. A
	 * file that fails isUpdateOfThisApp is deleted instead.
	 */
	void update() {
		File apk = new File(Environment.getExternalStorageDirectory(),
				AppVersionManager.m_appNameStr);
		if (!isUpdateOfThisApp(apk)) {
			apk.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Returns true only for an archive whose package name equals this app's. When the archive
	 * reports signatures, they must also equal the installed ones element by element. An
	 * unreadable archive or a NameNotFoundException gives false.
	 */
	private boolean isUpdateOfThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		if (archive.signatures == null) {
			// the installer still requires the signer of the installed package
			return true;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}

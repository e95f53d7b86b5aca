/*
 * Gives every screen one startup sequence and a set of helpers. onCreate sets up the window before
 * the framework builds the activity. It then measures the display, registers the instance with the
 * AppManager singleton and creates the preference store, Gson, the image-loader setup and crash
 * reporting. The overridden startActivity methods add slide animations when a screen is launched,
 * and going back plays the reverse animation. The loadBitmap methods use the shared ImageLoader
 * singleton; the four-argument form stores its options in a field that onCreate also sets.
 */
package com.brabenia.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.manager.AppManager;
import com.brabenia.tool.LyPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;

/**
 * Base for every screen. It forces portrait, removes the title bar, pans the window when the
 * keyboard opens, and registers each instance with AppManager. It also supplies JSON, logging,
 * image and keyboard helpers. Subclasses implement initData and initView.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class LyBaseActivity extends FragmentActivity {
	/**
	 * preference and gson are assigned only in onCreate, so they are null in subclass field
	 * initialisers and constructors.
	 */
	public LyPreference preference;
	public Gson gson;
	/**
	 * Set in onCreate to the runtime subclass's simple name, so log lines name the concrete screen
	 * rather than this base class.
	 */
	public String TAG;

	/**
	 * Display size in pixels, read once in onCreate and not refreshed afterwards.
	 */
	public int dispayWidth;
	public int dispayHeight;

	public long time;
	public AppManager appmanager;

	/**
	 * Process-wide instance; the init call in onCreate must run before any displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Always two decimals, for example 3.5 becomes "3.50" and 2.456 becomes "2.46".
	 */
	protected DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		time = System.currentTimeMillis();
		TAG = getClass().getSimpleName();
		System.gc();

		// These window settings come before super.onCreate and any setContentView, because
		// requestWindowFeature throws once content has been added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setSoftInputMode(
						LayoutParams.SOFT_INPUT_ADJUST_PAN);

		super.onCreate(savedInstanceState);
		dispayWidth = getWindowManager().getDefaultDisplay().getWidth();
		dispayHeight = getWindowManager().getDefaultDisplay().getHeight();
		appmanager = AppManager.getAppManager();
		appmanager.addActivity(this);

		log("width:" + dispayWidth + "   height:" + dispayHeight);
		preference = new LyPreference(this);
		gson = new Gson();

		// Runs each time a screen is created; the library keeps its first configuration and only
		// warns on later init calls.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Default options: memory and disk caching, RGB_565 to halve pixel memory compared with
		// ARGB_8888, and corner radius 0, which keeps square corners.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		// The third argument turns off the library's debug mode.
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
	}

	/**
	 * Not called from this class, so each subclass must invoke initData and initView itself.
	 */
	public abstract void initData();

	public abstract void initView();

	/**
	 * Serialises bean twice, once for the log and once for the result; a null bean gives the text
	 * "null".
	 */
	public String toJson(Object bean) {
		log(gson.toJson(bean));
		return gson.toJson(bean);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Set after finish so the animation applies to this screen's exit.
		overridePendingTransition(R.anim.fangda_from08,
				R.anim.slide_right_out);
	}

	@Override
	public void startActivity(Intent intent) {
		// Any exception from the launch, such as no activity matching the intent, is caught, so no
		// transition is applied and the caller is not told.
		try {
			super.startActivity(intent);
			Activity act = this;
			// Climbs to the outermost parent so that, when this screen is embedded in another
			// activity, the transition goes on the activity that owns the window.
			while (act.getParent() != null) {
				act = act.getParent();
			}
			act.overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);

		} catch (Exception e) {

		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);

			// Unlike startActivity, the transition is set on this activity directly, without
			// climbing to a parent.
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
		} catch (Exception e) {

		}
	}

	/**
	 * Launches with the platform's default transition, because no overridePendingTransition call
	 * follows.
	 */
	public void startActivity(Intent intent, boolean boo) {
		try {
			super.startActivity(intent);
		} catch (Exception e) {

		}

	}

	/**
	 * Each message is written twice: under the tag HHZ with the screen name in front, and under
	 * the screen's own tag.
	 */
	public void log(String log) {
		Log.i("HHZ", TAG + "    " + log);
		Log.i(TAG, log);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	public void back(View v) {
		onBackPressed();
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for any touch that no child view consumed. HIDE_NOT_ALWAYS closes the keyboard
		// unless it was shown with SHOW_FORCED.
		InputMethodManager m = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				m.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}

	/**
	 * 关闭软键盘
	 */
	@SuppressWarnings("static-access")
	public void hideSoftInput() {
		InputMethodManager m = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		m.isActive();
		m.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), m.HIDE_NOT_ALWAYS);
	}

	/**
	 * 打开软键盘
	 */
	@SuppressWarnings("static-access")
	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.isActive();
		// Hides first and then asks to show for the focused view. SHOW_IMPLICIT lets hideSoftInput
		// and onTouchEvent close the keyboard again.
		imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), imm.HIDE_NOT_ALWAYS);
		imm.showSoftInput(getCurrentFocus(), imm.SHOW_IMPLICIT);
	}

	/**
	 * The id must exist in the current content view, otherwise findViewById returns null and the
	 * call throws; textView also needs the view to be a TextView.
	 */
	protected void showView(int layoutid) {
		findViewById(layoutid).setVisibility(View.VISIBLE);
	}

	protected void hideView(int layoutid) {
		findViewById(layoutid).setVisibility(View.GONE);
	}

	protected void textView(int layoutid, String content) {
		((TextView) findViewById(layoutid)).setText(content);
	}

	public String getPadID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty device id is returned as an empty string, so this method never returns
		// null.
		String pid = tm.getDeviceId();
		if (pid == null || pid.equals("")) {
			pid = "";
		}
		return pid;

	}

	protected void showToast(String msg) {
		// Appends a tilde to every message and uses the application context, so the toast holds no
		// reference to this screen.
		Toast.makeText(getApplicationContext(), msg + "~", Toast.LENGTH_SHORT)
				.show();
	}
	

	private DisplayImageOptions options;

	/**
	 * Builds new options on each call and leaves the shared field untouched; size is the corner
	 * radius in pixels.
	 */
	public void loadBitmap(String url, ImageView img, int size) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(size)).build();
		imageLoader.displayImage(url, img, options);

	}

	protected void loadBitmap(String url, ImageView img, int size,
			int defaultImage) {
		// A null img skips loading. The loading drawable shows while loading and for an empty url;
		// defaultImage shows only when loading fails.
		if (img != null) {

			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.lyzb_loading)
					.showImageForEmptyUri(R.drawable.lyzb_loading)
					.showImageOnFail(defaultImage).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(size)).build();
			imageLoader.displayImage(url, img, options);
		}

	}

	/**
	 * Handler returned by the most recent newSearchHandler call; earlier handlers compare
	 * themselves against it.
	 */
	private Handler searchHandler;

	/** A handler for a new request that passes its reply to target only while no later one was made. */
	protected Handler newSearchHandler(final Handler target) {
		// Example: call A, then call B, then A's reply arrives. A is no longer searchHandler, so
		// the reply is dropped. The no-argument Handler binds to the calling thread's Looper, so
		// this method needs a thread that has one.
		searchHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (this == searchHandler) {
					// Runs target's handleMessage directly on this handler's thread, without going
					// through target's own queue.
					target.handleMessage(msg);
				}
			}
		};
		return searchHandler;
	}
}

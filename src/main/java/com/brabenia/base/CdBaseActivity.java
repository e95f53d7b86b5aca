package com.brabenia.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.manager.AppManager;
import com.brabenia.tool.LyPreference;

/**
 * Base of the V1 screens: sets the screen up in four steps (bindViews, findViewById, initData,
 * initActionBar) and offers the toast, the wait dialog, the soft keyboard and the way back.
 */
public abstract class CdBaseActivity extends FragmentActivity {
	protected LyzbApplication application;
	protected LyPreference preference;
	private ProgressDialog waitDialog;
	/** The log tag: the screen's class name. */
	protected final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (LyzbApplication) getApplication();
		preference = new LyPreference(this);
		AppManager.getAppManager().addActivity(this);
		bindViews();
		findViewById();
		initData();
		initActionBar();
	}

	/** Sets the layout. */
	protected abstract void bindViews();

	/** Finds the views. */
	protected abstract void findViewById();

	/** Fills the screen. */
	protected abstract void initData();

	/** Sets up the action bar. */
	protected abstract void initActionBar();

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showDialog() {
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage("加载中...");
			waitDialog.setCanceledOnTouchOutside(false);
		}
		waitDialog.show();
	}

	public void hideDialog() {
		waitDialog.dismiss();
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/** Leaves the screen. */
	public void backView() {
		hideSoftInput();
		finish();
	}
}

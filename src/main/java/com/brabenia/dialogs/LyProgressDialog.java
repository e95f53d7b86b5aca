/*
 * Dialog that draws progress on a RoundProgressBar. setMaxp and setContent pass values to the bar,
 * which exists only after onCreate. Call them after show, or they throw NullPointerException.
 */
package com.brabenia.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brabenia.lyzbstore.R;
import com.brabenia.widgets.RoundProgressBar;

public class LyProgressDialog extends ProgressDialog {
	private RoundProgressBar dialog_iv;

	public LyProgressDialog(Context context) {
		super(context, R.style.MyDialog);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void setContent(int s) {
		dialog_iv.setProgress(s);
	}

	public void setMaxp(int s) {
		dialog_iv.setMax(s);
	}

	private void initView() {
		setContentView(R.layout.dialog_progress_layout);
		dialog_iv = (RoundProgressBar) findViewById(R.id.progrssbar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back key-down is consumed and super is never called for any key, so Dialog's
		// own key handling, including closing on back, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return false;
		}
	}
}

package com.brabenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brabenia.lyzbstore.R;

/**
 * Wait box shown while a request runs. Touching outside does not close it.
 */
public class LyWaitDialog extends Dialog {

	public LyWaitDialog(Context context) {
		super(context, R.style.BaseDialogStyle);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait_layout);
	}
}

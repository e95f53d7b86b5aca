/*
 * Confirmation dialog with a message and two buttons. Cancel only closes it. The sure button
 * closes it, then calls the listener from setWarnClickListener if one was set. The message is read
 * in onCreate, so it shows the text given to the constructor.
 */
package com.brabenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

/**
 * 
 * （确认）
 */
public class CdSingleWarnDialog extends Dialog {

	private String content;// 内容
	private onWarnClickListener l;

	public CdSingleWarnDialog(Context context, String content) {
		this(context, 0);
		this.content = content;
	}

	public CdSingleWarnDialog(Context context, int theme) {
		super(context, R.style.BaseDialogStyle);
		// Outside touches are ignored, but the back key still cancels, because cancelable keeps
		// the Dialog default. Neither path calls the listener.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_single_warn_layout);
		TextView content_tv = (TextView) findViewById(R.id.content_tv);
		content_tv.setText(content);
		TextView cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		TextView sure_tv = (TextView) findViewById(R.id.sure_tv);
		cancle_tv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CdSingleWarnDialog.this.dismiss();
			}
		});

		sure_tv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the dialog is already closing when the
				// listener runs, even if the listener opens another dialog.
				CdSingleWarnDialog.this.dismiss();
				if (l != null) {
					l.onWarnClick();
				}
			}
		});

	}

	public void setWarnClickListener(onWarnClickListener l) {
		this.l = l;

	}

	public interface onWarnClickListener {
		public void onWarnClick();
	}
}

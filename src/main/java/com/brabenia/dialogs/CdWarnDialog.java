/*
 * Two-button confirmation dialog where each button first closes it, then reports to its own
 * optional listener: onWarnClick for sure, onWarnCancleClick for cancel. Touches outside do not
 * close it. The message given to the constructor is put on screen in onCreate.
 */
package com.brabenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

public class CdWarnDialog extends Dialog {

	private String content;// 内容
	private onWarnClickListener l;
	private onWarnCancleClickListener canclel;

	public CdWarnDialog(Context context, String content) {
		this(context, 0);
		this.content = content;
	}

	public CdWarnDialog(Context context, int theme) {
		super(context, R.style.BaseDialogStyle);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_warn_layout);
		TextView content_tv = (TextView) findViewById(R.id.content_tv);
		content_tv.setText(content);
		TextView cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		TextView sure_tv = (TextView) findViewById(R.id.sure_tv);
		// The cancel listener fires only for this button. Closing with the back key cancels the
		// dialog without calling either listener.
		cancle_tv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CdWarnDialog.this.dismiss();
				if (canclel != null) {
					canclel.onWarnCancleClick();
				}
			}
		});

		sure_tv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CdWarnDialog.this.dismiss();
				if (l != null) {
					l.onWarnClick();
				}
			}
		});

	}

	/**
	 * Either listener can stay null, and the matching button then only dismisses. Both are read at
	 * click time, so they can be set after show.
	 */
	public void setWarnClickListener(onWarnClickListener l) {
		this.l = l;
	}

	public void setWarnCancleClickListener(onWarnCancleClickListener l) {
		this.canclel = l;

	}

	public interface onWarnClickListener {
		public void onWarnClick();
	}

	public interface onWarnCancleClickListener {
		public void onWarnCancleClick();
	}
}

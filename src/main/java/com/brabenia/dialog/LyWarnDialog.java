/*
 * Two-button warning dialog showing a caller-supplied message, built from dialog_warn_layout when
 * onCreate runs. Cancel only closes it; confirm closes it and then calls the optional
 * onWarnClickListener. It follows the same flow as LySingleWarnDialog but uses another layout.
 */
package com.brabenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

public class LyWarnDialog extends Dialog {

	private String content;
	private onWarnClickListener listener;

	public LyWarnDialog(Context context, String content) {
		this(context, 0);
		this.content = content;
	}

	/**
	 * The theme argument is ignored: BaseDialogStyle is always used, and outside taps do not close
	 * the dialog.
	 */
	public LyWarnDialog(Context context, int theme) {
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
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener!=null){
					listener.onWarnClick();
				}
			}
		});
	}
	
	/**
	 * The listener is read only when confirm is tapped, so setting it after show still takes
	 * effect.
	 */
	public void setWarnClickListener(onWarnClickListener listener){
		this.listener=listener;
	}
	public interface onWarnClickListener{
		public void onWarnClick();
	}
	
	
	
}

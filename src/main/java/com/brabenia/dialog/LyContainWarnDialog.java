/*
 * Confirmation dialog whose message and both button labels come from the caller. The four-argument
 * constructor stores the texts after chaining to the theme constructor. The views are built only
 * in onCreate, so the texts are already set when they are shown. Cancel only closes the dialog;
 * confirm closes it and then notifies the listener, if one was set.
 */
package com.brabenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

public class LyContainWarnDialog extends Dialog {
	private String content;
	private onWarnClickListener listener;
	private String cancle;
	private String ok;

	public LyContainWarnDialog(Context context, String content,String cancle,String ok) {
		this(context, 0);
		this.content = content;
		this.cancle=cancle;
		this.ok=ok;
	}

	/**
	 * The theme argument is not used: BaseDialogStyle is always applied, and taps outside do not
	 * close the dialog.
	 */
	public LyContainWarnDialog(Context context, int theme) {
		super(context, R.style.BaseDialogStyle);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.dialog_warn_contain_layout);
		TextView content_tv = (TextView) findViewById(R.id.content_tv);
		content_tv.setText(content);
		TextView cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		TextView sure_tv = (TextView) findViewById(R.id.sure_tv);
		cancle_tv.setText(cancle);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure_tv.setText(ok);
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
	 * The listener is read at click time, so it can be set before or after the dialog is shown.
	 */
	public void setWarnClickListener(onWarnClickListener listener){
		this.listener=listener;
	}
	public interface onWarnClickListener{
		public void onWarnClick();
	}
	
	
}

/*
 * Update prompt with two outcomes: cancel closes the dialog and exits the app through
 * LyAppManager, while confirm is handed to an OnItemClick listener. Unlike the other dialogs, this
 * one stores context and content directly in the theme constructor.
 */
package com.brabenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;
import com.brabenia.tool.LyAppManager;

public class LyVersionDialog extends Dialog {

	private Context context;
	private String content;
	private OnItemClick click;

	public LyVersionDialog(Context context, String content) {
		this(context, 0, content);
	}

	public LyVersionDialog(Context context, int theme, String content) {
		super(context, R.style.BaseDialogStyle);
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_version_layout);

		TextView version_content_tv = (TextView) findViewById(R.id.version_content_tv);
		TextView version_cancle_tv = (TextView) findViewById(R.id.version_cancle_tv);
		TextView version_sure_tv = (TextView) findViewById(R.id.version_sure_tv);
		version_content_tv.setText(content);

		version_cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before AppExit runs with the context saved in the
				// constructor.
				dismiss();
				LyAppManager.getAppManager().AppExit(context);
			}
		});

		version_sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does not dismiss the dialog; it stays open unless the listener closes
				// it, and with no listener the tap does nothing.
				if (click!=null) {
					click.onItemClickListener(v);
				}
			}
		});

	}
	
	public void setOnItemClickListener(OnItemClick click){
		this.click = click;
	}

	public interface OnItemClick {
		public void onItemClickListener(View v);
	}

}

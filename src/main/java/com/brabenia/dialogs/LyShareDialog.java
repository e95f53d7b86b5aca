/*
 * Bottom sheet showing a grid of share options from LyShareAdapter plus a cancel text. Its layout
 * and window gravity are set in onCreate on first show. Tapping a cell reports the cell view and
 * position to the listener from setShareOnItemClickListener, then closes the sheet.
 */
package com.brabenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.adapters.LyShareAdapter;
import com.brabenia.lyzbstore.R;

public class LyShareDialog extends Dialog {
	private Context context;
	private TextView dialog_callel;
	private GridView dialog_gridview;

	public LyShareDialog(Context context) {
		this(context, 0);
	}

	/**
	 * The context is kept because initView inflates the layout with it.
	 */
	public LyShareDialog(Context context, int theme) {
		super(context, R.style.ActionSheet);
		this.context = context;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_setting_selectshare, null);
		// The very large minimum width makes the sheet span the window width.
		layout.setMinimumWidth(10000);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		// The bottom gravity is applied through onWindowAttributesChanged before the content is
		// set.
		this.onWindowAttributesChanged(params);
		this.setContentView(layout);
		dialog_callel = (TextView) findViewById(R.id.dialog_callel);
		dialog_callel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LyShareDialog.this.dismiss();
			}
		});
		dialog_gridview = (GridView) findViewById(R.id.dialog_gridview);
		dialog_gridview.setAdapter(new LyShareAdapter(context));
		dialog_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Unlike the select dialogs, the callback runs before the dismiss. With no
				// listener set, a tap leaves the sheet open.
				if (click != null) {
					click.shareOnItemClickListener(arg1, arg2);
					LyShareDialog.this.dismiss();
				}
			}
		});
	}

	public interface shareOnItemClick {
		public void shareOnItemClickListener(View view, int psoiton);
	}

	private shareOnItemClick click;

	public void setShareOnItemClickListener(shareOnItemClick click) {
		this.click = click;
	}
}

/*
 * Same pattern as the goods selection dialog, but its rows are drawn by LyDialogAddressAdapter.
 * The text and JSON list are stored by the three-argument constructor and read only when onCreate
 * runs on first show. Tapping a row closes the dialog and reports the row view and position to the
 * listener.
 */
package com.brabenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.adapters.LyDialogAddressAdapter;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CdSelectDialog extends Dialog {
	private Context context;
	private String content;// 内容
	private ArrayList<JSONObject> list;

	public CdSelectDialog(Context context, String content, ArrayList<JSONObject> list) {
		// Using only the two-argument constructor leaves context, content and list null, and the
		// adapter built in initView would get a null list.
		this(context, 0);
		this.context = context;
		this.content = content;
		this.list = list;
	}

	public CdSelectDialog(Context context, int theme) {
		super(context, R.style.BaseDialogStyle);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_select_layout);
		TextView content_tv = (TextView) findViewById(R.id.textview);
		content_tv.setText(content);
		ListView listView = (ListView) findViewById(R.id.listview);
		LyDialogAddressAdapter adapter = new LyDialogAddressAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// If no listener is set, the tap is ignored and the dialog stays visible. When one
				// is set, the dialog is dismissed first and the callback runs second.
				if (click!=null) {
					CdSelectDialog.this.dismiss();
					click.onItemClickListener(arg1, arg2);
				}
			}
		});
	}
	public interface onWarnClickListener {
		public void onWarnClick();
	}
	private OnItemClick click;

	public void setOnItemClickListener(OnItemClick click) {
		this.click = click;
	}

	public interface OnItemClick {
		public void onItemClickListener(View view, int position);
	}
}

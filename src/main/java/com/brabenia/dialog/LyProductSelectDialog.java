/*
 * Dialog listing LyProductAddressEntity rows under a caption; it reports the tapped row to an
 * OnItemClick listener. The three-argument constructor stores the context, caption and list after
 * the theme constructor runs. onCreate then builds the views, so these fields must be set before
 * the dialog is first shown.
 */
package com.brabenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.adapter.LyDialogProductAddressAdapter;
import com.brabenia.entity.LyProductAddressEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LyProductSelectDialog extends Dialog {

	private Context context;
	private String content;
	private OnItemClick click;
	private ArrayList<LyProductAddressEntity> list;

	public LyProductSelectDialog(Context context, String content,ArrayList<LyProductAddressEntity> list) {
		this(context, 0);
		this.context = context;
		this.content = content;
		this.list=list;
	}

	/**
	 * The theme argument is not used: the style is always BaseDialogStyle, and a touch outside
	 * closes the dialog.
	 */
	public LyProductSelectDialog(Context context, int theme) {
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
		
		
		ListView listView=(ListView) findViewById(R.id.listview);
		LyDialogProductAddressAdapter adapter=new LyDialogProductAddressAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no listener set, a tap does nothing, not even closing the dialog. With one,
				// the dialog closes first and then the listener gets the row view and its
				// position.
				if (click!=null) {
					dismiss();
					click.onItemClickListener(view,position);
				}
			}
		});
	}
	
	
	public void setOnItemClickListener(OnItemClick click){
		this.click = click;
	}

	public interface OnItemClick {
		public void onItemClickListener(View v, int position);
	}

	public interface onWarnClickListener {
		public void onWarnClick();
	}

}

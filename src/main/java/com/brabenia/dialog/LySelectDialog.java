package com.brabenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LyCityEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

/**
 * Region picker: a title and the list of regions. A pick closes the dialog and reaches the
 * OnItemClick listener with its position. A region with an empty name stands for all areas.
 */
public class LySelectDialog extends Dialog {

	private Context context;
	private String content;
	private OnItemClick click;
	private ArrayList<LyCityEntity> list;

	public LySelectDialog(Context context, String content,
			ArrayList<LyCityEntity> list) {
		super(context, R.style.BaseDialogStyle);
		setCanceledOnTouchOutside(true);
		this.context = context;
		this.content = content;
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_layout);

		TextView content_tv = (TextView) findViewById(R.id.textview);
		content_tv.setText(content);

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new LyBaseAdapter<LyCityEntity>(context, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = initConvertView(R.layout.listview_dialog_address_item);
				}
				TextView textview = (TextView) convertView.findViewById(R.id.textview);
				String name = list.get(position).RegionName;
				textview.setText(name == null || name.equals("") ? "所属全部区域" : name);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (click != null) {
					dismiss();
					click.onItemClickListener(view, position);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClick click) {
		this.click = click;
	}

	public interface OnItemClick {
		public void onItemClickListener(View v, int position);
	}
}

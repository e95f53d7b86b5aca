/*
 * Bottom-anchored list sheet that wraps a Dialog instead of extending it. The constructor creates
 * the Dialog. Each showDialog call inflates a fresh layout, attaches an adapter over the given
 * list, sets the window to bottom gravity and shows it. A tapped row's position goes to the
 * onSelectItem callback, and then the sheet closes.
 */
package com.brabenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabenia.adapters.LyChooseDialogAdapter;
import com.brabenia.entitys.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;
import java.util.List;

public class LyChooseDialog implements AdapterView.OnItemClickListener {
	private Dialog dialog;
	private Context mContext;
	private onSelectItem mItem;

	public LyChooseDialog(Context context, List<LyMdifyPasswordWayEntity> list,
			onSelectItem item) {
		this.mContext = context;
		this.mItem = item;
		dialog = new Dialog(mContext, R.style.ActionSheet);
		// The list is cast, so the caller must pass an ArrayList. Any other List type throws
		// ClassCastException here, at construction time.
		this.list =(ArrayList<LyMdifyPasswordWayEntity>) list;
	}

	public Dialog showDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_choose_layout, null);
		// The very large minimum width makes the layout stretch across the window width instead of
		// wrapping its rows.
		layout.setMinimumWidth(10000);
		ListView listview = (ListView) layout.findViewById(R.id.choose_listview);
		LyChooseDialogAdapter adapter = new LyChooseDialogAdapter(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = -100;// 设置x坐标
		params.y = -1000;// 设置y坐标
		// Bottom gravity anchors the sheet to the bottom edge. onWindowAttributesChanged then
		// applies the edited params to the window.
		params.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	public interface onSelectItem {
		void setOnSelectClick(int posion);
	}

	private ArrayList<LyMdifyPasswordWayEntity> list;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// mItem is called without a null check, so the constructor must get a non-null callback.
		// The callback runs before the sheet is dismissed.
		mItem.setOnSelectClick(arg2);
		dialog.dismiss();
	}
}

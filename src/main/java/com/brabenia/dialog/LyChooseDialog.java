/*
 * Shows a list of LyMdifyPasswordWayEntity rows in an ActionSheet-styled dialog anchored to the
 * bottom of the window and reports the tapped row's position through onSelectItem. The constructor
 * creates the Dialog and keeps the list. showDialog inflates the layout, sets the adapter and this
 * object as the item listener, and shows the dialog. onItemClick calls the callback and then
 * closes the dialog.
 */
package com.brabenia.dialog;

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
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;
import java.util.List;

public class LyChooseDialog implements AdapterView.OnItemClickListener{
	
	private Context mContext;
	private onSelectItem mItem;

	private Dialog dialog;
	private ArrayList<LyMdifyPasswordWayEntity> list;

	public LyChooseDialog(Context context,List<LyMdifyPasswordWayEntity> DataList,onSelectItem Item){
		mContext=context;
		mItem=Item;
		dialog= new Dialog(mContext, R.style.ActionSheet);
		// The cast requires DataList to be an ArrayList; any other List implementation throws
		// ClassCastException here.
		list=(ArrayList<LyMdifyPasswordWayEntity>) DataList;
	}
	/**
	 * 弹出框
	 */
	public Dialog showDialog() {
		
		LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.dialog_choose_layout, null);
		// A minimum width far beyond any screen makes the root request as much width as the window
		// gives it.
		root.setMinimumWidth(10000);
		ListView listview =(ListView)root.findViewById(R.id.choose_listview);
		LyChooseDialogAdapter adapter=new LyChooseDialogAdapter(mContext, list);
		listview.setAdapter(adapter);	
		listview.setOnItemClickListener(this);
		
		// Each showDialog call inflates a new root but reuses the single Dialog built in the
		// constructor.
		Window wind = this.dialog.getWindow();
		WindowManager.LayoutParams wl = wind.getAttributes();
	
		wl.x = -100;//窗口在x轴的偏移量
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(root);
		dialog.show();	

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// The callback runs before dismiss, and mItem must not be null or this line throws.
			mItem.setOnSelectClick(position);
			dialog.dismiss();
	}

	public interface onSelectItem{
		public void setOnSelectClick(int Tag);
	}

}

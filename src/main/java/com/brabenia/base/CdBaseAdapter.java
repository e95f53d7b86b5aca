package com.brabenia.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.brabenia.interfaces.OnWhichClick;
import com.brabenia.lyzbstore.LyzbApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Base of the V1 list adapters: a list of items, the inflater, a money format (two decimals),
 * the listener of the buttons in a row and the application (image loader).
 */
public abstract class CdBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> list;
	protected OnWhichClick click;
	protected DecimalFormat df = new DecimalFormat("0.00");
	protected LyzbApplication application;

	public CdBaseAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
		this.application = (LyzbApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View initConvertView(int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public void updateListView(ArrayList<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnWhichClickListener(OnWhichClick click) {
		this.click = click;
	}
}

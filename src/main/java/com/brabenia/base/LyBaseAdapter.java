package com.brabenia.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brabenia.lyzbstore.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Base for the V2 list adapters: holds the list, inflates rows, loads images and reports button
 * taps inside a row to an onWhichButtonClick listener.
 */
public abstract class LyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> list;
	protected LayoutInflater inflater;
	protected onWhichButtonClick click;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Always two decimals, e.g. 3.5 gives "3.50".
	 */
	protected DecimalFormat df = new DecimalFormat("0.00");

	public LyBaseAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View initConvertView(int layoutId) {
		return inflater.inflate(layoutId, null);
	}

	/**
	 * Takes the given list as the adapter's own and redraws.
	 */
	public void updateListView(ArrayList<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnWhichButtonClickListener(onWhichButtonClick click) {
		this.click = click;
	}

	/**
	 * Shows the loading drawable while loading and for an empty URL, and defaultImage on failure.
	 */
	protected void loadBitmap(String url, ImageView img, int size,
			int defaultImage) {
		if (img != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.lyzb_loading)
					.showImageForEmptyUri(R.drawable.lyzb_loading)
					.showImageOnFail(defaultImage).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(size)).build();
			imageLoader.displayImage(url, img, options);
		}
	}

	/**
	 * position is the row, which says which button of the row was tapped.
	 */
	public interface onWhichButtonClick {
		public void onWhichButtonClickListener(View view, int position,
				int which);
	}
}

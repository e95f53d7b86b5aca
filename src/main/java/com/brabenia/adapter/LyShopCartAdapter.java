/*
 * Binds shopping-cart rows with a picture, name, quantity, price and a check image, and turns taps
 * into callbacks. Each tap on a row control calls the base class's click listener, if one is set,
 * with the row position and an action code. The screen that owns the list then decides what to do,
 * and the adapter changes no cart data itself. Rows are reused through the MyHondler tag, so every
 * bound value and listener is reset on each call.
 */
package com.brabenia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LyShopCartEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LyShopCartAdapter extends LyBaseAdapter<LyShopCartEntity> {

	public LyShopCartAdapter(Context context,
			ArrayList<LyShopCartEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyHondler mh = null;
		if (view == null) {
			mh = new MyHondler();
			view = initConvertView(R.layout.listview_shopcart_item);
			// item_cb item_delete_img item_img item_name_tv
			// miuns_bt number_textview plus_bt price_tv
			mh.item_cb = (ImageView) view.findViewById(R.id.item_cb);
			mh.item_delete_img = (ImageView) view
					.findViewById(R.id.item_delete_img);
			mh.item_img = (ImageView) view.findViewById(R.id.item_img);
			mh.item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
			mh.miuns_bt = (Button) view.findViewById(R.id.miuns_bt);
			mh.plus_bt = (Button) view.findViewById(R.id.plus_bt);
			mh.number_textview = (TextView) view
					.findViewById(R.id.number_textview);
			mh.price_tv = (TextView) view.findViewById(R.id.price_tv);
			view.setTag(mh);
		} else {
			mh = (MyHondler) view.getTag();
		}
		// CanBuy must equal "true" for the row to show as buyable. Any other value, including
		// "false", takes the else branch, which forces the unchecked image and adds the red HTML
		// marker.
		if (list.get(position).CanBuy.equals("true")) {
			String Name = "";
			// ProductClass 2 adds a bracketed tag after the name, and the else branch does the
			// same.
			if (list.get(position).ProductClass == 2) {
				Name = list.get(position).Name + "[兑换券]";
			} else {
				Name = list.get(position).Name;
			}
			mh.item_name_tv.setText(Name);
			// A state above zero shows the checked drawable, and zero or below shows the unchecked
			// one.
			mh.item_cb
					.setBackgroundResource(list.get(position).state > 0 ? R.drawable.login_checking_pressed
							: R.drawable.login_check_nomal);
		} else {
			mh.item_cb.setBackgroundResource(R.drawable.login_check_nomal);
			String lastName = "";
			if (list.get(position).ProductClass == 2) {
				lastName = list.get(position).Name
						+ "[兑换券]"
						+ "<font color='#FF0000'>[已下架]</font>";
			} else {

				lastName = list.get(position).Name
						+ "<font color='#FF0000'>[已下架]</font>";
			}

			mh.item_name_tv.setText(Html.fromHtml(lastName));
		}

		// Appending an empty string turns Qty into text before it is shown.
		mh.number_textview.setText(list.get(position).Qty + "");

		mh.price_tv.setText("￥" + df.format(list.get(position).Price) + "元");

		mh.item_cb.setClickable(list.get(position).CanBuy.equals("true"));
		if (list.get(position).CanBuy.equals("false")) {

			mh.item_cb.setBackground(context.getResources().getDrawable(
					R.drawable.login_check_nomal));
		}

		loadBitmap(list.get(position).Pic, mh.item_img, 10,
				R.drawable.lyzb_default_img);

		// Action codes sent to the listener are 0 for the check image, 1 for the plus button, 2
		// for the minus button, 3 for the delete image and 4 for the name text or picture. Each
		// listener captures the final position, so a recycled row reports the item it was last
		// bound to.
		mh.item_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (click != null) {
					click.onWhichButtonClickListener(v, position, 0);
				}
			}
		});
		// Setting a click listener makes a view clickable, so clickability is applied again after
		// it. This turns clicks back off for rows that cannot be bought.
		mh.item_cb.setClickable(list.get(position).CanBuy.equals("true"));

		mh.plus_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (click != null) {
					click.onWhichButtonClickListener(v, position, 1);
				}
			}
		});

		mh.miuns_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (click != null) {
					click.onWhichButtonClickListener(v, position, 2);
				}
			}
		});

		mh.item_delete_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (click != null) {
					click.onWhichButtonClickListener(v, position, 3);
				}
			}
		});

		mh.item_name_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (click != null) {
					click.onWhichButtonClickListener(v, position, 4);
				}
			}
		});

		mh.item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (click != null) {
					click.onWhichButtonClickListener(v, position, 4);
				}
			}
		});

		return view;
	}

	public class MyHondler {
		ImageView item_cb, item_delete_img, item_img;
		TextView item_name_tv;
		Button miuns_bt, plus_bt;
		TextView number_textview;
		TextView price_tv;
	}

}

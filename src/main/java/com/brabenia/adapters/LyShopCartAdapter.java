/*
 * Renders shopping-cart rows from LyShopCartEntity: name, selection mark, quantity, price and
 * picture. Whether the item can be bought decides how the name is decorated and whether its
 * checkbox responds. User actions leave the adapter in two ways: taps go to the inherited click
 * listener with an action code from 0 to 4, and confirmed quantity edits go to the Handler as a
 * Message. The adapter never changes the list, so the receiver must update the entities and
 * refresh the list.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.entitys.LyShopCartEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LyShopCartAdapter extends CdBaseAdapter<LyShopCartEntity>{

	public LyShopCartAdapter(Context context, ArrayList<LyShopCartEntity> list,Handler handler) {
		super(context, list);
		this.handler = handler;
	}

	/**
	 * Must be non-null, because quantity edits call sendMessage without a check.
	 */
	private Handler handler;

	/**
	 * position is final so that the listeners created below capture it; they are recreated on
	 * every bind so a recycled row reports its new position.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final MyHondler mh;
		if (view == null) {
			mh = new MyHondler();
			view = initConvertView(R.layout.listview_shopcart_item);
			
			//CheckBox
			mh.item_cb = (ImageView) view.findViewById(R.id.item_cb);
			mh.item_delete_img = (ImageView) view.findViewById(R.id.item_delete_img);
			//商品的图片
			mh.item_img = (ImageView) view.findViewById(R.id.item_img);
			//商品的name
			mh.item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
			//减
			mh.miuns_bt = (Button) view.findViewById(R.id.miuns_bt);
			mh.plus_bt = (Button) view.findViewById(R.id.plus_bt);
			//数量
			mh.number_textview = (EditText) view.findViewById(R.id.number_textview);
			//价格
			mh.price_tv = (TextView) view.findViewById(R.id.price_tv);
			mh.shopcart_item_layout = (LinearLayout) view.findViewById(R.id.shopcart_item_layout);
			mh.item_cb_layout = (LinearLayout) view.findViewById(R.id.item_cb_layout);
			view.setTag(mh);
		} else{
			mh = (MyHondler) view.getTag();
		}
		
		
	
		//商品是否上架（上架后可以购买）
		if(list.get(position).getCanBuy() ){
			String title = "";
			// Product class 2 gets a "[兑换券]" suffix after its name.
			if(list.get(position).getProductClass()==2){//是兑换券
				title = list.get(position).getName() + "[兑换券]";
				mh.item_name_tv.setText(title);
			}else{
				mh.item_name_tv.setText(list.get(position).getName());
			}
			// A state above 0 shows the selected image; otherwise the unselected one.
			mh.item_cb.setBackgroundResource(list.get(position).getState() > 0 ? R.drawable.login_save_select
					: R.drawable.login_save_nomal);
		}else{
			// Items that cannot be bought always show as unselected, whatever their state.
			mh.item_cb.setBackgroundResource(R.drawable.login_save_nomal);
			String title = "";
			if(list.get(position).getProductClass()==2){//是兑换券
				title = list.get(position).getName() + "[兑换券]" 
						 + "<font color='#FF0000'>[已下架]</font>";
			}else{
				title = list.get(position).getName() + "<font color='#FF0000'>[已下架]</font>";
			}
			// Html.fromHtml is needed so that the font tag shows "[已下架]" in red instead of as raw
			// markup.
			mh.item_name_tv.setText(Html.fromHtml(title));
		}
		
		//数量
		mh.number_textview.setText(list.get(position).getQty() + "");
		//价格
		mh.price_tv.setText("￥" + df.format(list.get(position).getPrice()) + "元");
		//根据商品是否上架 判断CheckBox是否可以点击
		mh.item_cb_layout.setClickable(list.get(position).getCanBuy());
		
		// Loads the product picture through the application's shared image loader.
		application.getImageLoader().displayImage(list.get(position).getPic(), mh.item_img, application.getDisplayImageOptions(true));
		
		// Action code 0 means the selection checkbox was tapped.
		mh.item_cb_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(click != null){
					click.onWhichButtonClickListener(v, position, 0);
				}
			}
		});
		// Applied again because setOnClickListener makes a view clickable, which would otherwise
		// undo the setting made above for items that cannot be bought.
		mh.item_cb_layout.setClickable(list.get(position).getCanBuy());
		
		//输入框回车监听
		mh.number_textview.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME Done action or on a hardware Enter key; any other action
				// returns false so default handling goes on.
				if(actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					// If the field is empty, the quantity sent is 1.
					int number = 1;
					// Empty input is treated as quantity 1. Non-empty input that is not a plain
					// integer restores the current quantity and sends nothing.
					if(mh.number_textview.getText().toString().trim().isEmpty()){
						number = 1;
					}else{
						try{
							// For example, "3" is sent as 3, while "abc" or a value beyond int
							// range throws and restores the current quantity.
							number = Integer.parseInt(mh.number_textview.getText().toString().trim());
						}catch(NumberFormatException e){
							mh.number_textview.setText(list.get(position).getQty() + "");
							return true;
						}
					}
					// what carries the row position and obj the boxed quantity; for example,
					// typing 5 in row 2 sends what = 2 and obj = 5.
					Message message = new Message();
					message.what = position;
					message.obj = number;
					handler.sendMessage(message);
					return true;
				}
				return false;
			}
		});
		
		// Action code 1 means the plus button was tapped.
		mh.plus_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click != null){
					click.onWhichButtonClickListener(v, position, 1);
				}
			}
		});
		
		// Action code 2 means the minus button was tapped.
		mh.miuns_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click != null){
					click.onWhichButtonClickListener(v, position, 2);
				}
			}
		});
		
		// Action code 3 means the delete icon was tapped.
		mh.item_delete_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click != null){
					click.onWhichButtonClickListener(v, position, 3);
				}
			}
		});
		
		// Action code 4 means the row body was tapped.
		mh.shopcart_item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click != null){
					click.onWhichButtonClickListener(v, position, 4);
				}
			}
		});
		
		
		return view;
	}

	
	public class MyHondler{
		ImageView item_cb;
		ImageView item_img;
		TextView item_name_tv;
		Button miuns_bt ;
		Button plus_bt;
		EditText number_textview;
		TextView price_tv;
		LinearLayout shopcart_item_layout; 
		LinearLayout item_cb_layout;
		ImageView item_delete_img;
	}


}

/*
 * Fills each row of a recommended-product list from ProductListBean: a picture loaded through
 * Glide, name, selling point, unit and price text, plus a shop button. All buttons share the click
 * listener passed to the constructor. The row position is stored in each button's tag under
 * R.string.btn_GoodShop so that listener can identify the row. updateListData replaces the list
 * and redraws.
 */
package com.brabenia.lyzbstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.entity.HomeDataEntity;

import java.util.List;

public class HomeUserRecommendedAdapter extends BaseAdapter {
	private Intent mIntent = null;
	private Context context;
	private List<HomeDataEntity.MarketsBean.ProductListBean> productListBeanList;
	private View.OnClickListener listener;

	public HomeUserRecommendedAdapter(Context context, List<HomeDataEntity.MarketsBean.ProductListBean> productListBeanList, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.productListBeanList = productListBeanList;
	}

	@Override
	public int getCount() {

		return productListBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return productListBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Child views are found once per inflated row and cached in the tag, and recycled rows
		// read them back instead of calling findViewById.
		userRecommendHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_recommend, parent, false);
			holder = new userRecommendHolder();

			holder.img_user_recommend = (ImageView) convertView.findViewById(R.id.img_user_recommend);
			holder.txt_user_recommend_name = (TextView) convertView.findViewById(R.id.txt_user_recommend_name);
			holder.txt_user_recommend_content = (TextView) convertView.findViewById(R.id.txt_user_recommend_content);
			holder.txt_user_recommend_weight = (TextView) convertView.findViewById(R.id.txt_user_recommend_weight);
			holder.txt_user_recommend_price = (TextView) convertView.findViewById(R.id.txt_user_recommend_price);
			holder.btn_user_recommend_shop = (Button) convertView.findViewById(R.id.btn_user_recommend_shop);
			convertView.setTag(holder);
		} else {
			holder = (userRecommendHolder) convertView.getTag();
		}
		// Glide shows product_default while loading and product_error if the load fails; rebinding
		// a recycled row starts a new load for the same image view.
		Glide.with(context).load(productListBeanList.get(position).getPicture()).placeholder(R.drawable.product_default)
				.error(R.drawable.product_error).into(holder.img_user_recommend);
		holder.txt_user_recommend_name.setText(productListBeanList.get(position).getName());
		holder.txt_user_recommend_content.setText(productListBeanList.get(position).getSellingPoint());
		holder.txt_user_recommend_weight.setText(productListBeanList.get(position).getUnit());
		holder.txt_user_recommend_price.setText(productListBeanList.get(position).getPrice());
		// The position goes in as a String, e.g. "3" for the fourth row, keyed by a resource id so
		// the button's plain tag stays free.
		holder.btn_user_recommend_shop.setTag(R.string.btn_GoodShop, "" + position);
		holder.btn_user_recommend_shop.setOnClickListener(listener);

		return convertView;
	}

	public void updateListData(List<HomeDataEntity.MarketsBean.ProductListBean> productListBeanList) {
		// The caller's list is kept as is, so getCount and getView read it directly until the next
		// update.
		this.productListBeanList = productListBeanList;
		notifyDataSetChanged();
	}

	class userRecommendHolder {
		ImageView img_user_recommend;
		TextView txt_user_recommend_name;
		TextView txt_user_recommend_content;
		TextView txt_user_recommend_weight;
		TextView txt_user_recommend_price;
		Button btn_user_recommend_shop;
	}
}

/*
 * Backs a list of liked products: getView fills each row's name, sales count, price and two copies
 * of the product picture, and gives the cart icon the click listener passed to the constructor.
 * Because one listener serves all rows, the row position is written into the icon's tag under the
 * R.string.img_InCart key, so the listener can read which row was tapped. updateLikeData swaps the
 * list and redraws. parabolicAnimation moves an image along a curve using the single ValueAnimator
 * field.
 */
package com.brabenia.lyzbstore.adapter;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.entity.HomeLikeEntity;

import java.util.List;

public class HomeUserLikeAdapter extends BaseAdapter {
    private Context context;
    private List<HomeLikeEntity.LikeCommodityListBean> homeLikeEntityList;
    private ValueAnimator valueAnimator = new ValueAnimator();
    /**
     * One holder field is shared by every getView call and points only at the holder of the row
     * being filled at that moment.
     */
    likeHolder holder = null;
    private View.OnClickListener listener;

    public HomeUserLikeAdapter(Context context, List<HomeLikeEntity.LikeCommodityListBean> homeLikeEntityList, View.OnClickListener listener) {
        this.context = context;
        this.homeLikeEntityList = homeLikeEntityList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return homeLikeEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeLikeEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // The first use of a row view inflates it and caches its child views in the tag, and
        // recycled views reuse that cache.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_like, parent, false);
            holder = new likeHolder();
            holder.img_user_like = (ImageView) convertView.findViewById(R.id.img_user_like);
            holder.img_goshop_animation = (ImageView) convertView.findViewById(R.id.img_goshop_animation);
            holder.txt_user_like_name = (TextView) convertView.findViewById(R.id.txt_user_like_name);
            holder.txt_user_like_deal = (TextView) convertView.findViewById(R.id.txt_user_like_deal);
            holder.txt_user_like_price = (TextView) convertView.findViewById(R.id.txt_user_like_price);
            holder.img_user_like_shop = (ImageView) convertView.findViewById(R.id.img_user_like_shop);
            convertView.setTag(holder);
        } else {
            holder = (likeHolder) convertView.getTag();
        }
        // Rows are filled only while the list has entries.
        if (homeLikeEntityList.size() > 0) {
            Glide.with(context).load(homeLikeEntityList.get(position).getPic()).placeholder(R.drawable.product_default)
                    .error(R.drawable.product_error).into(holder.img_user_like);
            // The same picture also goes into the second image view, with the same placeholder and
            // error images.
            Glide.with(context).load(homeLikeEntityList.get(position).getPic()).placeholder(R.drawable.product_default)
                    .error(R.drawable.product_error).into(holder.img_goshop_animation);
            // The position is stored as a String, e.g. row 7 is tagged "7", so whoever reads it
            // parses it back into a number.
            holder.img_user_like_shop.setTag(R.string.img_InCart, "" + position);
            holder.txt_user_like_name.setText(homeLikeEntityList.get(position).getName());
            // The sales count sits between two fixed text pieces, and the price gets a leading
            // currency sign.
            holder.txt_user_like_deal.setText("成交" + homeLikeEntityList.get(position).getTotalSales() + "笔");
            holder.txt_user_like_price.setText("￥" + homeLikeEntityList.get(position).getPriceInfo().getPrice());
            holder.img_user_like_shop.setOnClickListener(listener);
        }

        return convertView;
    }

    public void updateLikeData(List<HomeLikeEntity.LikeCommodityListBean> homeLikeEntityList) {
        this.homeLikeEntityList = homeLikeEntityList;
        notifyDataSetChanged();

    }

    /**
     * 购物车入购动画
     */
    private void parabolicAnimation(final ImageView imageView, final ImageView img_good) {
        // Runs for 3000 ms with a linear interpolator, so the evaluator receives the elapsed
        // fraction unchanged.
        valueAnimator.setDuration(3000);
        valueAnimator.setObjectValues(new PointF(0, 0));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {

            @Override
            public PointF evaluate(float fraction, PointF startValue,
                                   PointF endValue) {
                PointF point = new PointF();
                // For fraction f from 0 to 1, x grows as 600f and y as 900f squared; at f = 0.5
                // that gives x = 300 and y = 225, and at the end x = 600 and y = 900, a parabola.
                point.x = 200 * fraction * 3;
                point.y = 100 * (fraction * 3) * (fraction * 3);
                return point;
            }
        });
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // The horizontal position stays fixed at 200 px right of img_good's current x, so
                // only y follows the curve on each frame.
                imageView.setX(200 + img_good.getX());
                imageView.setY(point.y);

            }
        });

    }

    class likeHolder {
        ImageView img_user_like;
        TextView txt_user_like_name;
        TextView txt_user_like_deal;
        TextView txt_user_like_price;
        ImageView img_user_like_shop;
        ImageView img_goshop_animation;
    }
}

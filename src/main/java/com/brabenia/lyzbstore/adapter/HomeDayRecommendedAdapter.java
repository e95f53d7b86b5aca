/*
 * Feeds a RecyclerView of best-seller items, each shown as a square picture with a name, a price
 * formatted to two decimals and an optional badge. The constructor computes one side length from
 * the display width, onCreateViewHolder applies it to every new holder's picture frame, and
 * onBindViewHolder fills that holder from the list by position. Taps on the frame go to the
 * listener set through setOnItemCLilckListener, if one is set. updateListView swaps the list
 * reference and redraws everything.
 */
package com.brabenia.lyzbstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.entity.HomeDataEntity;
import com.brabenia.lyzbstore.util.DensityUtils;
import com.brabenia.lyzbstore.util.Metrics;

import java.text.DecimalFormat;
import java.util.List;

public class HomeDayRecommendedAdapter extends RecyclerView.Adapter<HomeDayRecommendedAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<HomeDataEntity.BestSellerListBean> bestSellerListBeanList;
    private OnItemCLilck lilck;
    /**
     * Pattern "0.00" always prints two decimals, so 3 shows as "3.00" and 12.5 as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private int dispayWidth;

    public HomeDayRecommendedAdapter(Context context, List<HomeDataEntity.BestSellerListBean> bestSellerListBeanList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bestSellerListBeanList = bestSellerListBeanList;
        // Fits three equal squares across the screen after a 2-dp allowance; e.g. a width of 1080
        // with the allowance at 5 px gives (1080 - 5) / 3 = 358.33, which the int cast truncates
        // to 358.
        dispayWidth = (int) ((Metrics.getDispayWidth(context) - DensityUtils.dp2px(context, 2)) / 3f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommended_good, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.img_recommended = (ImageView) view.findViewById(R.id.img_recommended);
        viewHolder.img_recommended_good = (ImageView) view.findViewById(R.id.img_recommended_good);
        viewHolder.txt_recommended_name = (TextView) view.findViewById(R.id.txt_recommended_name);
        viewHolder.txt_recommended_price = (TextView) view.findViewById(R.id.txt_recommended_price);
        viewHolder.flayout_img_recommended = (FrameLayout) view.findViewById(R.id.flayout_img_recommended);
        // Width and height both use the precomputed side so the frame is square; LinearLayout
        // params match a LinearLayout parent for the frame.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dispayWidth, dispayWidth);
        viewHolder.flayout_img_recommended.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txt_recommended_name.setText(bestSellerListBeanList.get(position).getName());
        holder.txt_recommended_price.setText(df.format(bestSellerListBeanList.get(position).getPrice()));
        Glide.with(context).load(bestSellerListBeanList.get(position).getPicPath())
                .placeholder(R.drawable.recommend_default).error(R.drawable.recommend_error)
                .into(holder.img_recommended);
        // Only a positive like state shows the badge; hiding it in the else branch matters because
        // a recycled holder keeps the visibility left by its previous item.
        if (bestSellerListBeanList.get(position).getLikeState() > 0) {
            holder.img_recommended_good.setVisibility(View.VISIBLE);
        } else {
            holder.img_recommended_good.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and reports the position captured at bind time;
        // with no listener registered the tap does nothing.
        holder.flayout_img_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lilck != null) {
                    lilck.onItemCLickListener(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return bestSellerListBeanList.size();
    }

    public void updateListView(List<HomeDataEntity.BestSellerListBean> list) {
        // Keeps the caller's list itself, so later changes to that list show up on the next bind;
        // notifyDataSetChanged rebinds every visible row.
        bestSellerListBeanList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_recommended_name;
        private TextView txt_recommended_price;
        private ImageView img_recommended;
        private ImageView img_recommended_good;
        private FrameLayout flayout_img_recommended;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemCLilckListener(OnItemCLilck lilck) {
        this.lilck = lilck;
    }

    public interface OnItemCLilck {
        void onItemCLickListener(View view, int position);
    }
}

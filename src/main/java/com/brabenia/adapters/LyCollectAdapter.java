/*
 * Binds collected-item entities to rows that show the name, image, price and a selection marker,
 * loading the image through the application's image loader. Items that are off sale show a
 * placeholder instead of a price, never show as selected, and get no listener on the selection
 * area during that bind. Taps are forwarded to the shared click listener with 0 for the selection
 * area, 1 for delete and 2 for the row body.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.entity.LyCollectEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

/**
 * @Title LyCollectAdapter
 * @Package com.brabenia.adapters
 * @Description: 我的收藏adapter
 */

public class LyCollectAdapter extends CdBaseAdapter<LyCollectEntity> {

    public LyCollectAdapter(Context context, ArrayList<LyCollectEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder mh;
        if (convertView == null) {
            mh = new MyHolder();
            convertView = initConvertView(R.layout.listview_collect_item);
            mh.delete_imgbt = (ImageButton) convertView.findViewById(R.id.delete_imgbt);
            mh.item_cb = (ImageView) convertView.findViewById(R.id.item_cb);
            mh.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            mh.item_price_tv = (TextView) convertView
                    .findViewById(R.id.item_price_tv);
            mh.item_warename_tv = (TextView) convertView
                    .findViewById(R.id.item_warename_tv);
            mh.collect_item_layout = (LinearLayout) convertView.findViewById(R.id.collect_item_layout);
            mh.item_cb_layout = (LinearLayout) convertView.findViewById(R.id.item_cb_layout);
            convertView.setTag(mh);
        } else {
            mh = (MyHolder) convertView.getTag();
        }
        // On-sale items show their price passed through df between ￥ and 元, and only these rows
        // register the selection-area listener.
        if (list.get(position).getOnSale()) {
            mh.item_price_tv.setText("￥" + df.format(list.get(position).getPrice()) + "元");
            mh.item_cb_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(click!=null)
                        click.onWhichButtonClickListener(view,position,0);
                }
            });
        } else {
            // Off-sale items show [已下架] in place of a price, and their selection area is made
            // non-clickable.
            mh.item_price_tv.setText("[已下架]");
            mh.item_cb_layout.setClickable(false);
        }
        mh.item_warename_tv.setText(list.get(position).getName());
        application.getImageLoader().displayImage(list.get(position).getPic(), mh.item_img,
                application.getDisplayImageOptions(false));
        // The marker shows as selected only when state is above 0 and the item is still on sale,
        // e.g. state 1 on an off-sale item shows unselected.
        mh.item_cb.setBackgroundResource(list.get(position).getState() > 0 && list.get(position).getOnSale()
                ? R.drawable.login_save_select : R.drawable.login_save_nomal);

        // The delete and row-body listeners are set on every bind whatever the sale status, so
        // recycled views report the current position.
        mh.delete_imgbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.onWhichButtonClickListener(view, position, 1);
            }
        });
        mh.collect_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.onWhichButtonClickListener(view, position, 2);
            }
        });



        return convertView;
    }

    /**
     * Holds the row views so they are looked up once per inflated view.
     */
    public class MyHolder {
        ImageView item_img, item_cb;
        TextView item_warename_tv, item_price_tv;
        ImageButton delete_imgbt;
        LinearLayout collect_item_layout, item_cb_layout;
    }

}

/*
 * Shows one order line item per row: the Pic image, a name, a ￥ price with a yuan suffix and the
 * quantity. LyOrderAllAdapter creates one of these for each order and sets it on that order's
 * nested ListView. getView inflates the row once, reuses its children through a tagged holder, and
 * renders the name through Html.fromHtml so that it can carry a coloured marker.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 全部订单 子适配器
 */
public class LyOrderChildAdapter extends CdBaseAdapter<JSONObject>
{

    public LyOrderChildAdapter(Context context, ArrayList<JSONObject> list)
    {
        super(context, list);
    }

    /**
     * Caches the four child views of a row, so recycling skips the findViewById lookups.
     */
    public class MyHolder
    {
        /**
         * 图片
         */
        ImageView chld_img;
        /**
         * 商品名
         */
        TextView child_name_tv;
        /**
         * 商品价格
         */
        TextView child_price_tv;
        /**
         * 商品数量
         */
        TextView child_nuber_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyHolder mh;
        if (convertView == null)
        {
            mh = new MyHolder();
            convertView = initConvertView(R.layout.listview_order_chld_layout);
            mh.chld_img = (ImageView) convertView.findViewById(R.id.chld_img);
            mh.child_name_tv = (TextView) convertView.findViewById(R.id.child_name_tv);
            mh.child_price_tv = (TextView) convertView.findViewById(R.id.child_price_tv);
            mh.child_nuber_tv = (TextView) convertView.findViewById(R.id.child_nuber_tv);
            convertView.setTag(mh);
        }
        else
        {
            mh = (MyHolder) convertView.getTag();
        }
        JSONObject object = list.get(position);
        application.getImageLoader().displayImage(JSONUtils.get(object, "Pic", ""), mh.chld_img,
                application.getDisplayImageOptions(false));
        String title;
        // The red 已下架 marker appears only when OnSale reads as non-empty and then as false. An
        // item with no OnSale value, or with OnSale true, shows the plain name.
        if (!((String)JSONUtils.get(object, "OnSale", "")).equals(""))
        {
            // 在售？
            if (JSONUtils.get(object, "OnSale", false))
            {
                title = JSONUtils.get(object, "Name", "");
            }
            else
            {
                title = (String)JSONUtils.get(object, "Name", "") + "<font color='#FF0000'>[已下架]</font>";
            }
        }
        else
        {
            title = JSONUtils.get(object, "Name", "");
        }
        // Html.fromHtml is needed because the title may contain a font tag. A name that has its
        // own angle brackets or entities is also read as markup.
        mh.child_name_tv.setText(Html.fromHtml(title));
        // A missing Price gives ￥0.00元.
        mh.child_price_tv.setText("￥" + df.format(JSONUtils.get(object, "Price", 0D)) + "元");
        // Qty defaults to 0 when it is absent, which gives 数量：0.
        mh.child_nuber_tv.setText("数量：" + String.valueOf(JSONUtils.get(object, "Qty", 0)));
        return convertView;
    }

}

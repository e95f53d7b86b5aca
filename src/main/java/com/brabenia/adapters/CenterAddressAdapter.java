/*
 * Binds address rows to a list item layout, reusing each row's views through a holder stored as
 * the view tag. Each row shows the name, the mobile number, the region path plus street address,
 * and a default-address marker. Taps are forwarded to the shared click listener with a code that
 * tells which control was hit. Binding a row whose state is 1 also writes that address to ACache
 * under "defaultaddress".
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
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.ACache;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Title CenterAddressAdapter
 * @Package com.brabenia.adapters
 * @Description: 我的地址列表
 */

public class CenterAddressAdapter extends CdBaseAdapter<JSONObject> {

    public CenterAddressAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder mh;
        if (convertView == null) {
            convertView = initConvertView(R.layout.listview_address_item);
            mh = new MyHolder();
            mh.item_name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
            mh.item_phone_tv = (TextView) convertView.findViewById(R.id.item_phone_tv);
            mh.address_tv = (TextView) convertView.findViewById(R.id.address_tv);

            mh.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            mh.check_tv = (TextView) convertView.findViewById(R.id.check_tv);
            mh.edit_image_bt = (ImageButton) convertView.findViewById(R.id.edit_image_bt);
            mh.delet_image_bt = (ImageButton) convertView.findViewById(R.id.delet_image_bt);


            mh.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(mh);
        } else {
            mh = (MyHolder) convertView.getTag();
        }

        // Rows are JSON objects; missing fields fall back to empty text or state 0.
        JSONObject object = list.get(position);
        mh.item_name_tv.setText(JSONUtils.get(object, "Name", ""));
        mh.item_phone_tv.setText(JSONUtils.get(object, "Mobile", ""));
        // RegionName segments separated by ">>" are joined with spaces, e.g. "A>>B>>C" with
        // Address "No. 5" shows as "A B C No. 5".
        String[] str = ((String) JSONUtils.get(object, "RegionName", "")).split(">>");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length; i++) {
            sb.append(str[i] + " ");
        }
        mh.address_tv.setText(sb.toString() + (String) JSONUtils.get(object, "Address", ""));
        // Any state above 0 marks the row as the default: the selected icon is shown and the
        // delete button is hidden, so a default address cannot be deleted from this row.
        mh.item_image.setBackgroundResource(JSONUtils.get(object, "MemberAddressState", 0) > 0 ? R.drawable.login_save_select : R.drawable.login_save_nomal);
        mh.delet_image_bt.setVisibility(JSONUtils.get(object, "MemberAddressState", 0) > 0 ? View.GONE : View.VISIBLE);
        // This runs on every bind of the default row, so the cached default is rewritten whenever
        // that row is drawn.
        if (JSONUtils.get(object, "MemberAddressState", 0) == 1) {
            ACache.get(context).put("defaultaddress", object);
        }
        // Click codes passed to the listener: 0 for the row body, 1 for the check text or marker
        // image, 2 for delete, 3 for edit. When click is null, taps do nothing. Listeners are set
        // again on each bind so recycled views report their current position.
        mh.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.onWhichButtonClickListener(view, position, 0);
            }
        });
        mh.check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.onWhichButtonClickListener(view, position, 1);
            }
        });
        mh.item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.onWhichButtonClickListener(view, position, 1);
            }
        });
        mh.delet_image_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.onWhichButtonClickListener(view, position, 2);
            }
        });
        mh.edit_image_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null)
                    click.onWhichButtonClickListener(view, position, 3);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs only when a row view is first inflated.
     */
    public class MyHolder {
        private TextView item_name_tv, item_phone_tv, address_tv;
        private ImageView item_image;
        private TextView check_tv;
        private ImageButton edit_image_bt, delet_image_bt;
        private LinearLayout item_layout;
    }

}

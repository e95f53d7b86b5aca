/*
 * Shows each JSON object as one text row holding its RegionName, and shows "所属全部区域" instead when
 * RegionName is empty or missing.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Title LyDialogAddressAdapter
 * @Package com.brabenia.adapters
 */

public class LyDialogAddressAdapter extends CdBaseAdapter<JSONObject> {

    public LyDialogAddressAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHodler myHodler;
        // A new holder and view are made only when no recycled view is given; otherwise the holder
        // comes back from the view's tag.
        if (convertView == null) {
            myHodler = new MyHodler();
            convertView = initConvertView(R.layout.listview_dialog_address_item);
            myHodler.textview = (TextView) convertView.findViewById(R.id.textview);

            convertView.setTag(myHodler);
        } else {
            myHodler = (MyHodler) convertView.getTag();
        }
        JSONObject object = list.get(position);
        // A missing RegionName defaults to "" and so falls into the same all-regions label as an
        // empty one.
        if (JSONUtils.get(object, "RegionName", "").equals(""))
            myHodler.textview.setText("所属全部区域");
        else
            myHodler.textview.setText(JSONUtils.get(object, "RegionName", ""));


        return convertView;

    }

    public class MyHodler {
        TextView textview;

    }
}

/*
 * Shows each JSON object in the list as a single text row holding its Name field, which is empty
 * when the field is missing.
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
 * @Title DialogGoodAddressAdapter
 * @Package com.brabenia.adapters
 */

public class DialogGoodAddressAdapter extends CdBaseAdapter<JSONObject> {
    public DialogGoodAddressAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHodler myHodler;
        // The holder is created and tagged only together with a newly inflated view, so recycled
        // views skip the findViewById lookup.
        if (convertView == null) {
            myHodler = new MyHodler();
            convertView = initConvertView(R.layout.listview_dialog_address_item);
            myHodler.textview = (TextView) convertView.findViewById(R.id.textview);

            convertView.setTag(myHodler);
        } else {
            myHodler = (MyHodler) convertView.getTag();
        }
        JSONObject object = list.get(position);
        myHodler.textview.setText(JSONUtils.get(object, "Name", ""));


        return convertView;

    }

    /**
     * Holds the single text view of the row layout.
     */
    public class MyHodler {
        TextView textview;

    }
}

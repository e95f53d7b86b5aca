/*
 * Lists the entities as single text rows, each showing the fixed prefix "已验证" followed by the
 * entry's Title field.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

/**
 * @Title LyChooseDialogAdapter
 * @Package com.brabenia.adapters
 */

public class LyChooseDialogAdapter extends CdBaseAdapter<LyMdifyPasswordWayEntity> {
    public LyChooseDialogAdapter(Context context, ArrayList<LyMdifyPasswordWayEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        // A row view is inflated and its holder tagged only when no recycled view is supplied;
        // otherwise the holder is taken from the tag.
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = initConvertView(R.layout.listview_choose_dialog_layouy);
            myHolder.alipay_tv = (TextView) convertView.findViewById(R.id.alipay_tv);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // Title is read directly from the public field; a null Title would print as the text
        // "null" after the prefix.
        myHolder.alipay_tv.setText("已验证" + list.get(position).Title);
        return convertView;
    }

    public class MyHolder {
        TextView alipay_tv;

    }
}

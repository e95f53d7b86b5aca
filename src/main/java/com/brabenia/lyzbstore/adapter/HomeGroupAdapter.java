/*
 * Supplies a fixed four-entry menu grid in which each cell pairs a label from groupName with an
 * icon from groupIcon at the same index, and the position alone decides what a tap does. Two
 * entries open LyOtherActivity with a page address in the "url" extra, one clicks the sort button
 * of the hosting LyHomeActivity, and one asks in a confirm dialog before opening the phone dialer.
 * A single MaterialDialog built in the constructor is reused for every tap.
 */
package com.brabenia.lyzbstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LyOtherActivity;
import com.brabenia.lyzbstore.widget.MaterialDialog;

public class HomeGroupAdapter extends BaseAdapter {
    private Context context;
    private Intent mIntent = null;
    private MaterialDialog materialDialog = null;
    /**
     * Parallel to groupIcon: index i of both arrays describes cell i, so adding an entry means
     * extending both arrays and the switch in getView.
     */
    private String[] groupName = {"我的订单", "全部分类", "联系客服", "优惠卷"};
    private int[] groupIcon = {R.drawable.my_order, R.drawable.sale, R.drawable.toservice, R.drawable.coupons};


    public HomeGroupAdapter(Context context) {
        this.context = context;
        materialDialog = new MaterialDialog(context);
    }


    @Override
    public int getCount() {
        // The count comes from the icon array, so groupName must be at least as long, or getItem
        // and getView throw an index error.
        return groupIcon.length;
    }

    @Override
    public Object getItem(int position) {
        return groupName[position];

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        groupHolder holder = null;
        // Child views are looked up once per inflated cell and cached in the tag, so recycled
        // cells skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_group, parent, false);
            holder = new groupHolder();

            holder.lin_group_menu = (LinearLayout) convertView.findViewById(R.id.lin_group_menu);
            holder.imageView = (ImageView) convertView.findViewById(R.id.group_img);
            holder.textView = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (groupHolder) convertView.getTag();
        }
        holder.textView.setText(groupName[position]);
        holder.imageView.setBackgroundResource(groupIcon[position]);
        /**
         *  菜单项点击事件
         */
        holder.lin_group_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        mIntent = new Intent(context, LyOtherActivity.class);
                        mIntent.putExtra("url", "https://api.shop.example/Order/WaitDeliverOrder?");
                        context.startActivity(mIntent);
                        break;
                    case 1:
                        ((LyHomeActivity) context).getBtn_sort().performClick();
                        break;
                    case 2:
                        materialDialog.setTitle("温馨提示").setMessage("是否拨打客服电话 4000-123-456")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        materialDialog.dismiss();
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in, and the user still places the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000123456"));
                                        // NEW_TASK allows starting the dialer from a context that
                                        // is not an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        }).setCanceledOnTouchOutside(true).show();
                        break;
                    case 3:
                        mIntent = new Intent(context, LyOtherActivity.class);
                        mIntent.putExtra("url", "https://api.shop.example/Member/ShopTicket");
                        context.startActivity(mIntent);
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }

    class groupHolder {
        private ImageView imageView;
        private TextView textView;
        private LinearLayout lin_group_menu;
    }
}

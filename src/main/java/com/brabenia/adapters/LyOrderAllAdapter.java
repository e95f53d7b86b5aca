/*
 * Renders each order as a list row with its order number, state, item count, an amount line and a
 * nested ListView of its line items, each drawn by LyOrderChildAdapter. For every row, getView
 * turns the order's Items array into a child list and attaches a fresh child adapter. It then
 * forces the nested list's height to fit all of its children, so nothing has to scroll inside the
 * row. Taps on a line item go to the onChildItemClick listener with the order position and the
 * child position, while the stop and pay buttons go to the button listener with indices 0 and 1.
 * The handlers read the listeners only at click time, so a listener registered later still takes
 * effect.
 */
package com.brabenia.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.base.CdBaseAdapter;
import com.brabenia.lyzbstore.R;
import com.brabenia.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单 全部适配器
 */
public class LyOrderAllAdapter extends CdBaseAdapter<JSONObject>
{
    /**
     * Receives taps on line items. It stays null until setOnChildItemClickListener is called, and
     * taps are ignored while it is null.
     */
    private onChildItemClick itemClick; // 监听子点击事件

    public LyOrderAllAdapter(Context context, ArrayList<JSONObject> list)
    {
        super(context, list);
    }

    public class MyHolder
    {
        /**
         * 订单号
         */
        TextView dingdanhao_tv;
        /**
         * 支付金额
         */
        TextView pay_tv;
        /**
         * 子listView
         */
        ListView item_listview;
        /**
         * 商品数量
         */
        TextView nuber_tv;
        /**
         * 限制支付时间layout
         */
        LinearLayout order_day_layout;
        /**
         * 订单状态
         */
        TextView state_tv;
        /**
         * 停止支付Button
         */
        Button order_stop_bt;
        /**
         * Button支付
         */
        Button order_pay_bt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        MyHolder mh;
        if (convertView == null)
        {
            mh = new MyHolder();
            convertView = initConvertView(R.layout.listview_order_all_item);
            mh.dingdanhao_tv = (TextView) convertView.findViewById(R.id.dingdanhao_tv);
            mh.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            mh.nuber_tv = (TextView) convertView.findViewById(R.id.nuber_tv);
            mh.item_listview = (ListView) convertView.findViewById(R.id.item_listview);
            mh.order_day_layout = (LinearLayout) convertView.findViewById(R.id.order_day_layout);
            mh.order_stop_bt = (Button) convertView.findViewById(R.id.order_stop_bt);
            mh.order_pay_bt = (Button) convertView.findViewById(R.id.order_pay_bt);
            mh.pay_tv = (TextView) convertView.findViewById(R.id.pay_tv);
            convertView.setTag(mh);
        }
        else
        {
            mh = (MyHolder) convertView.getTag();
        }
        JSONObject object = list.get(position);
        // The Items array is copied into a new list on each call. The amount and item count below
        // come from this list, so the count is the number of line entries, not the sum of
        // quantities.
        JSONArray array = JSONUtils.getJsonArray(object, "Items");
        ArrayList<JSONObject> childList = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++)
        {
            childList.add(JSONUtils.getJsonObject(array, i));
        }
        // A new child adapter is made on each bind, because a recycled row may have shown another
        // order's items.
        LyOrderChildAdapter adapter = new LyOrderChildAdapter(context, childList);
        mh.item_listview.setAdapter(adapter);
        // This must run after setAdapter, because the height helper measures through the adapter
        // it finds on the list and returns early when none is set.
        setListViewHeightBasedOnChildren(mh.item_listview);
        String prici;
        // A payable order shows PaymentTotal as the server gives it. Other orders show the sum of
        // price times quantity, labelled 总金额 when the state is 取消支付 and 实付款 otherwise.
        if (JSONUtils.get(object, "CanPay", false))
        {
            prici = "待付款：<font color='#FF0000'>" + (String)JSONUtils.get(object, "PaymentTotal", "");
        }
        else
        {
            if (((String)JSONUtils.get(object, "State", "")).equals("取消支付"))
            {
                prici = "总金额：<font color='#FF0000'>" + df.format(getListPrice(childList)) + "</font>元";
            }
            else
            {
                prici = "实付款：<font color='#FF0000'>" + df.format(getListPrice(childList)) + "</font>元";
            }
        }
        mh.pay_tv.setText(Html.fromHtml(prici));
        mh.nuber_tv.setText("共" + childList.size() + "件商品");
        mh.dingdanhao_tv.setText("订单号：" + JSONUtils.get(object, "OrderNo", ""));
        // CanPay drives three things together: whether the pay-deadline layout is visible, the
        // state colour (red when payable, black otherwise) and the amount label above.
        mh.order_day_layout.setVisibility((JSONUtils.get(object, "CanPay", false)) ? View.VISIBLE : View.GONE);
        mh.state_tv.setText(JSONUtils.get(object, "State", ""));

        mh.state_tv.setTextColor((JSONUtils.get(object, "CanPay", false)) ? context.getResources().getColor(
                R.color.red) : context.getResources().getColor(R.color.black));

        // The captured final position lets the child-tap handler report which order row the tapped
        // item belongs to. The listener is replaced on each bind, so a recycled row never reports
        // an old position.
        mh.item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> childParent, View view, int childPosition, long id)
            {
                if (itemClick != null)
                {
                    itemClick.onChildItemClickListener(childParent, position, childPosition);
                }
            }
        });

        // Index 0 tells the shared button listener that the stop button was pressed; the pay
        // button below uses 1.
        mh.order_stop_bt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (click != null)
                {
                    click.onWhichButtonClickListener(v, position, 0);
                }
            }
        });

        mh.order_pay_bt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (click != null)
                {
                    click.onWhichButtonClickListener(v, position, 1);
                }
            }
        });

        return convertView;
    }

    /**
     * Sums the measured height of every child view plus one divider between each pair. For
     * example, three items of 200px with a 2px divider give 600 + 2*2 = 604px. Each child is built
     * by calling getView with no recycled view and is measured without limits via measure(0, 0).
     * The method changes the list's existing layout params, so the list must already have them.
     */
    private void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // 不限制尺寸测量item
            listItem.measure(0, 0);
            // 获得单个item的高度值
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public void setOnChildItemClickListener(onChildItemClick onChildItemClick)
    {
        this.itemClick = onChildItemClick;
    }

    /**
     * Callback for a tap on a nested line item: parent is the nested list, listcolunm is the
     * order's position, and childposition is the item's position within that order.
     */
    public interface onChildItemClick
    {
        public void onChildItemClickListener(View parent, int listcolunm, int childposition);
    }

    /**
     * Totals Price times Qty over the line items, counting 0 for a missing field. For example,
     * 12.5×2 plus 3.0×1 gives 28.0, which is shown as 28.00.
     */
    private double getListPrice(ArrayList<JSONObject> chList)
    {
        double price = 0;
        for (int i = 0; i < chList.size(); i++)
        {
            price += JSONUtils.get(chList.get(i), "Price", 0.0) * JSONUtils.get(chList.get(i), "Qty", 0);
        }
        return price;
    }

}

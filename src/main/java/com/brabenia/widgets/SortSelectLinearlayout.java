/*
 * A sort bar that inflates a child layout holding three toggleable sort options (newest, sales,
 * price) and a filter entry. Each option's direction lives in its TextView tag as 0 (down arrow)
 * or 1 (up arrow). Clicking an option flips its own tag and arrow, resets the other two to 0, and
 * reports the option index and new direction to the listener set through setSelectClick. Without a
 * listener, clicks only change the arrows.
 */
package com.brabenia.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.interfaces.SortSelectClick;
import com.brabenia.lyzbstore.R;

public class SortSelectLinearlayout extends LinearLayout implements
        View.OnClickListener {

    private Context context;
    private TextView sort_new_tv;
    private TextView sort_price_tv;
    private TextView sort_sale_tv;

    private SortSelectClick click;

    public SortSelectLinearlayout(Context context) {
        this(context, null);
    }

    public SortSelectLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs once per instance whichever
     * constructor the inflater uses.
     */
    public SortSelectLinearlayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with attachToRoot false, so it is added explicitly on the next line; the click
        // targets are then looked up inside it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.child_sort_layout, this, false);
        this.addView(layout);

        LinearLayout sort_new_layout = (LinearLayout) layout
                .findViewById(R.id.sort_new_layout);
        sort_new_layout.setOnClickListener(this);
        sort_new_tv = (TextView) layout.findViewById(R.id.sort_new_tv);

        LinearLayout sort_sale_layout = (LinearLayout) layout
                .findViewById(R.id.sort_sale_layout);
        sort_sale_layout.setOnClickListener(this);
        sort_sale_tv = (TextView) layout.findViewById(R.id.sort_sale_tv);

        LinearLayout sort_price_layout = (LinearLayout) layout
                .findViewById(R.id.sort_price_layout);
        sort_price_layout.setOnClickListener(this);
        sort_price_tv = (TextView) layout.findViewById(R.id.sort_price_tv);

        // The filter entry is looked up as a LinearLayout despite its name; its id is what onClick
        // matches for index 3.
        LinearLayout sort_filter_tv = (LinearLayout) layout
                .findViewById(R.id.sort_filter_tv);
        sort_filter_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_new_layout:
                // The tag is compared as text, so the Integer 0 set here matches; any other tag
                // value switches this option to 0 and down.
                if (sort_new_tv.getTag().toString().equals("0")) {
                    sort_new_tv.setTag(1);
                    setDrawBack(sort_new_tv, 1);
                } else {
                    sort_new_tv.setTag(0);
                    setDrawBack(sort_new_tv, 0);
                }
                // Resetting the other two options leaves at most one option showing an up arrow.
                setDrawBack(sort_price_tv, 0);
                sort_price_tv.setTag(0);
                setDrawBack(sort_sale_tv, 0);
                sort_sale_tv.setTag(0);
                if (click != null) {
                    // For example, a first click on newest with tag 0 sets the tag to 1, shows the
                    // up arrow and reports (v, 0, 1); a second click reports (v, 0, 0).
                    click.onSelectClick(v, 0, Integer.parseInt(sort_new_tv
                            .getTag().toString()));
                }
                break;
            case R.id.sort_sale_layout:
                if (sort_sale_tv.getTag().toString().equals("0")) {
                    sort_sale_tv.setTag(1);
                    setDrawBack(sort_sale_tv, 1);
                } else {
                    sort_sale_tv.setTag(0);
                    setDrawBack(sort_sale_tv, 0);
                }
                setDrawBack(sort_price_tv, 0);
                sort_price_tv.setTag(0);
                setDrawBack(sort_new_tv, 0);
                sort_new_tv.setTag(0);
                if (click != null) {
                    // Sales reports index 1 and price reports index 2, whatever order the layout
                    // shows them in.
                    click.onSelectClick(v, 1, Integer.parseInt(sort_sale_tv
                            .getTag().toString()));
                }
                break;
            case R.id.sort_price_layout:
                if (sort_price_tv.getTag().toString().equals("0")) {
                    sort_price_tv.setTag(1);
                    setDrawBack(sort_price_tv, 1);
                } else {
                    sort_price_tv.setTag(0);
                    setDrawBack(sort_price_tv, 0);
                }
                setDrawBack(sort_sale_tv, 0);
                sort_sale_tv.setTag(0);
                setDrawBack(sort_new_tv, 0);
                sort_new_tv.setTag(0);
                if (click != null) {
                    click.onSelectClick(v, 2, Integer.parseInt(sort_price_tv
                            .getTag().toString()));
                }
                break;
            case R.id.sort_filter_tv:
                setDrawBack(sort_sale_tv, 0);
                sort_sale_tv.setTag(0);
                setDrawBack(sort_new_tv, 0);
                sort_new_tv.setTag(0);
                setDrawBack(sort_price_tv, 0);
                sort_price_tv.setTag(0);
                if (click != null) {
                    // The filter reports index 3 with a fixed direction of 0 after clearing all
                    // three arrows.
                    click.onSelectClick(v, 3, 0);
                }
                break;

        }
    }

    public void setSelectClick(SortSelectClick click) {
        this.click = click;
    }

    /**
     * Loads both arrow drawables on every call and sets each one's bounds to its minimum size,
     * because setCompoundDrawables draws nothing without bounds. A direction of 0 puts the down
     * arrow at the right of the text; any other value puts the up arrow there.
     */
    private void setDrawBack(TextView button, int direction) {
        Resources res = getResources();
        // 设置图片
        Drawable img_down = res.getDrawable(R.drawable.down);
        Drawable img_up = res.getDrawable(R.drawable.up);
        // 调整图片的位置
        img_down.setBounds(0, 0, img_down.getMinimumWidth(),
                img_down.getMinimumHeight());
        img_up.setBounds(0, 0, img_up.getMinimumWidth(),
                img_up.getMinimumHeight());

        if (direction == 0) {// down
            button.setCompoundDrawables(null, null, img_down, null);
        } else {
            button.setCompoundDrawables(null, null, img_up, null);
        }
    }
}

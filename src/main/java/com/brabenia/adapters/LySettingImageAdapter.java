/*
 * Backs a grid of picked images that ends with an add-picture cell until five images are held. The
 * caller owns the entity list: updateList swaps in a new list and redraws the grid, and getList
 * returns the same reference. getCount and getView agree that the slot at index list.size() is the
 * add icon and that each lower position shows that entity's bitmap.
 */
package com.brabenia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabenia.entitys.LySettingImageEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.util.DensityUtils;

import java.util.List;

public class LySettingImageAdapter extends BaseAdapter
{

    private List<LySettingImageEntity> list;
    private Context context;
    /**
     * The screen width in pixels, taken from the Activity's default display, so the context must
     * be an Activity.
     */
    private int dispayWidth;

    public LySettingImageAdapter(Context context, List<LySettingImageEntity> list)
    {
        super();
        this.context = context;
        this.list = list;
        this.dispayWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Keeps the given list reference rather than copying it and then redraws. Later edits the
     * caller makes to that same list appear on the next redraw.
     */
    public void updateList(List<LySettingImageEntity> list)
    {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public List<LySettingImageEntity> getList()
    {
       return  this.list;
    }
    @Override
    public int getCount()
    {
        // Five images fill the grid with no add slot, and fewer images get one extra slot. For
        // example, 3 images give 4 cells with the add icon at position 3, and an empty list gives
        // a single add cell.
        return list.size() == 5 ? 5 : list.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public class MyHolder
    {
        private ImageView setting_item_img;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyHolder mh;
        if (convertView == null)
        {
            mh = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_setting_image_item, parent, false);
            mh.setting_item_img = (ImageView) convertView.findViewById(R.id.setting_item_img);
            convertView.setTag(mh);
        }
        else
        {
            mh = (MyHolder) convertView.getTag();
        }
        // Four square cells fit across the width after 50dp of spacing. For example, at 1080px
        // with 50dp converting to 150px, each side is (1080-150)/4 = 232px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dispayWidth - DensityUtils.dp2px(context, 50)) / 4,
                (dispayWidth - DensityUtils.dp2px(context, 50)) / 4);
        mh.setting_item_img.setLayoutParams(params);
        if (position == list.size())
        {
            // The add icon is decoded from resources each time that slot is bound.
            mh.setting_item_img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_addpic_unfocused));
            if (position == 5)
            {
                mh.setting_item_img.setVisibility(View.GONE);
            }
        }
        else
        {
            // The entity's bitmap is shown directly. Because every bind sets an image, a recycled
            // cell drops its earlier picture.
            mh.setting_item_img.setImageBitmap((list.get(position)).getBitmap());
        }
        return convertView;
    }

}

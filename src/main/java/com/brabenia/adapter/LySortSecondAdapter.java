/*
 * Lists second-level categories, and each row has a coloured side bar, a title and a nested grid
 * of sub-items built by LySortSecondGridViewAdapter. A tap in a nested grid goes to the listener
 * set through setGridItemClilckListener. The listener receives the outer row position and the
 * tapped cell position, which together locate the entry within that row's datas.
 */
package com.brabenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brabenia.base.LyBaseAdapter;
import com.brabenia.entity.LySecondSortEntity;
import com.brabenia.lyzbstore.R;

import java.util.ArrayList;

public class LySortSecondAdapter extends LyBaseAdapter<LySecondSortEntity> {
	/**
	 * These are the bar colours, reused in order by row position.
	 */
	private String[] colorStr = {
            "#f49401",
            "#de8dc5",
            "#be3f4a",
            "#9ebf3d",
            "#15bfc5",
            "#7c4bcd",
            "#475cd8",
            "#5dbd2e",
            "#e6da17",
            "#fabcb6",
            "#ac6739",
            "#db472e"
	};
	public LySortSecondAdapter(Context context,
			ArrayList<LySecondSortEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();

			convertView = initConvertView(R.layout.listview_sort_fragment_layout);
			mh.fragment_item_grid = (GridView) convertView
					.findViewById(R.id.fragment_item_grid);
			mh.fragment_item_tv = (TextView) convertView
					.findViewById(R.id.fragment_item_tv);
			mh.sort_second_view = (View) convertView.findViewById(R.id.sort_second_view);
			convertView.setTag(mh);
		} else {

			mh = (MyHolder) convertView.getTag();

		}

		// The modulo wraps the colour index over the twelve entries. For example, row 13 gives 13
		// % 12 = 1, which picks the second colour.
		mh.sort_second_view.setBackgroundColor(Color.parseColor(colorStr[position % colorStr.length]));
		// A new grid adapter is built on every bind, so a recycled row always shows the current
		// row's datas.
		mh.fragment_item_grid
				.setAdapter(new LySortSecondGridViewAdapter(context, list
						.get(position).datas));

		mh.fragment_item_tv.setText(list.get(position).Title);

		// position is the captured outer row, and postion is the cell index passed in by the grid.
		mh.fragment_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				if (gridclilck != null) {
					gridclilck.gridItemClilckListener(view, position, postion);
				}
			}
		});

		return convertView;
	}

	public class MyHolder {
		TextView fragment_item_tv;
		GridView fragment_item_grid;
		View sort_second_view;
	}

	private gridItemClilck gridclilck;

	public void setGridItemClilckListener(gridItemClilck gridclilck) {
		this.gridclilck = gridclilck;
	}

	public interface gridItemClilck {
		public void gridItemClilckListener(View view, int position, int postion);
	}
}

/*
 * Pages through a fixed list of views that are already inflated. Each page's view is both added to
 * the pager and returned as its key. Only the last page wires its start button, which leaves the
 * guide for the home screen.
 */
package com.brabenia.lyzbstore.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyGuideActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;

import java.util.List;

/**
 * 引导页适配器: shows the guide pages; the button on the last page leads into the home screen.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view, 0);
        // Only the last page's view is searched for btn_guide_start; its listener is set again
        // each time that page is rebuilt.
        if (position == views.size() - 1) {
            View start = view.findViewById(R.id.btn_guide_start);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /**
     * 进入首页
     */
    private void goHome() {
        LyGuideActivity.closeAnimation();
        // Home is started before the guide is finished, so pressing back from home does not return
        // to the guide.
        activity.startActivity(new Intent(activity, LyHomeActivity.class));
        activity.finish();
    }
}

/*
 * Runs a four-page intro ViewPager with a row of indicator dots and an entrance animation for each
 * page. initView inflates the pages and finds each animated image, and initData binds the dots and
 * creates the shared animations. onPageSelected then moves the selected dot and replays the
 * animations for the page now shown. The animations are held in static fields so that the static
 * closeAnimation can cancel them.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.adapter.ViewPagerAdapter;
import com.brabenia.lyzbstore.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class LyGuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPagerAdapter vpAdapter;
    private ViewPager vp;
    private ImageView img_rockets,img_guilde_glasses;
    private ImageView img_truck, img_truck_info;
    private ImageView img_guide_one_text,img_guide_thr_text,img_guide_two_text,img_guide_four_text;
    private List<View> views;
    private ImageView[] dots;
    private int currentIndex;
    /**
     * These are static, so they outlive this instance and are shared with closeAnimation.
     * translateAnimation_two and scaleAnimation_two_info stay null until page index 2 is first
     * shown.
     */
    private static Animation animation = null;
    private static TranslateAnimation translateAnimation_text = null;
    private static TranslateAnimation translateAnimation_one = null;
    private static TranslateAnimation translateAnimation_two = null;
    private static ScaleAnimation scaleAnimation_two_info = null;
    private static android.view.animation.Animation animation_rota = null;
    private StatusBarUtil statusBarUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_guide);
        statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setStatusBarColor();
        initView();
        initData();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        // 初始化引导图片列表
        views.add(inflater.inflate(R.layout.guide_layout_one, null));
        views.add(inflater.inflate(R.layout.guide_layout_three, null));
        views.add(inflater.inflate(R.layout.guide_layout_two, null));
        views.add(inflater.inflate(R.layout.guide_layout_four, null));
        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
        img_rockets = (ImageView) views.get(0).findViewById(R.id.img_rockets);
        img_truck = (ImageView) views.get(2).findViewById(R.id.img_truck);
        img_truck_info = (ImageView) views.get(2).findViewById(R.id.img_truck_info);
        img_guide_one_text = (ImageView) views.get(0).findViewById(R.id.img_guide_one_text);
        img_guide_thr_text = (ImageView) views.get(1).findViewById(R.id.img_guide_thr_text);
        img_guide_two_text = (ImageView) views.get(2).findViewById(R.id.img_guide_two_text);
        img_guide_four_text = (ImageView) views.get(3).findViewById(R.id.img_guide_four_text);
        img_guilde_glasses = (ImageView) views.get(1).findViewById(R.id.img_guilde_glasses);
    }

    /**
     * 设置viewpager及动画该显示初始值
     */
    private void initData() {
        // 初始化底部小点
        LinearLayout ll = (LinearLayout) findViewById(R.id.llayout);
        // One dot per page, taken in order from the first children of R.id.llayout, so the layout
        // needs at least views.size() ImageView children.
        dots = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            // A disabled dot marks the selected page, so all dots start enabled and then only
            // index 0 is disabled.
            dots[i].setEnabled(true);// 都设为未选中
        }
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为选中状态
        //初始第一页火箭
        translateAnimation_one = new TranslateAnimation(-200f, 0f, 200f, 0f);
        translateAnimation_one.setDuration(2000);
        translateAnimation_one.setFillAfter(true);
        img_rockets.startAnimation(translateAnimation_one);
        //初始所有文字
        animation = AnimationUtils.loadAnimation(LyGuideActivity.this, R.anim.guide_alpha);
        // Moves the text 130 px up over 1 s after the fade; fill-after keeps it there.
        translateAnimation_text = new TranslateAnimation(0, 0, 0, -130);
        translateAnimation_text.setDuration(1000);
        translateAnimation_text.setFillAfter(true);
        // The linear interpolator makes guide_rota run at a constant rate; its duration and fill
        // are set each time page 1 is shown.
        animation_rota = AnimationUtils.loadAnimation(LyGuideActivity.this, R.anim.guide_rota);
        LinearInterpolator lir = new LinearInterpolator();
        animation_rota.setInterpolator(lir);
        // 第一页适配文字
        TextAnimation(animation, translateAnimation_text, img_guide_one_text);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
        // Switches on currentIndex, which setCurrentDot has just set to position. An unchanged or
        // out-of-range position leaves it as it was, and that page's animations replay.
        switch (currentIndex) {
            case 0: //第一页适配动画
                // Recreated each time, so replays last 1.5 s instead of the first run's 2 s.
                translateAnimation_one = new TranslateAnimation(-200f, 0f, 200f, 0f);
                translateAnimation_one.setDuration(1500);
                translateAnimation_one.setFillAfter(true);
                img_rockets.startAnimation(translateAnimation_one);
                TextAnimation(animation, translateAnimation_text, img_guide_one_text);
                break;
            case 1: //第二页适配动画
                animation_rota.setFillAfter(true);
                animation_rota.setDuration(1500);
                img_guilde_glasses.startAnimation(animation_rota);
                TextAnimation(animation, translateAnimation_text, img_guide_thr_text);
                break;
            case 2: //第三页适配动画
                // The info image stays hidden while the truck slides in 300 px from the left, then
                // scales from half size to full over 1 s.
                img_truck_info.setVisibility(View.GONE);
                translateAnimation_two = new TranslateAnimation(-300f, 0f, 0, 0);
                translateAnimation_two.setDuration(1500);
                translateAnimation_two.setFillAfter(true);
                img_truck.startAnimation(translateAnimation_two);
                translateAnimation_two.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        img_truck_info.setVisibility(View.VISIBLE);
                        scaleAnimation_two_info = new ScaleAnimation(0.5f, 1, 0.5f, 1);
                        scaleAnimation_two_info.setDuration(1000);
                        img_truck_info.startAnimation(scaleAnimation_two_info);
                    }
                });
                TextAnimation(animation, translateAnimation_text, img_guide_two_text);
                break;
            case 3: //第四页适配动画
                TextAnimation(animation, translateAnimation_text, img_guide_four_text);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setCurrentDot(int position) {
        // Out-of-range or unchanged positions return early, leaving the dots and currentIndex as
        // they were.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    /**
     * The fade animation and its listener are shared by all pages, and each call replaces the
     * previous page's listener. onAnimationEnd chains the text slide onto the same image.
     */
    private void TextAnimation(Animation animation, final TranslateAnimation translateAnimation, final ImageView imgageText) {
        animation.setDuration(1500);
        imgageText.startAnimation(animation);
        // Fill-after is set on the single fade object that every page uses.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The chained slide reuses the single shared translateAnimation_text.
                imgageText.startAnimation(translateAnimation);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void closeAnimation() {
        animation.cancel();
        translateAnimation_text.cancel();
        translateAnimation_one.cancel();
        // 第三页动画只在翻到该页后才创建
        if (translateAnimation_two != null) {
            translateAnimation_two.cancel();
        }
        // scaleAnimation_two_info is created only when the truck slide ends.
        if (scaleAnimation_two_info != null) {
            scaleAnimation_two_info.cancel();
        }
        animation_rota.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listeners hold this activity's image views, so clearing them on the static
        // animations drops those references.
        if (animation != null) {
            animation.setAnimationListener(null);
        }
        if (translateAnimation_two != null) {
            translateAnimation_two.setAnimationListener(null);
        }
    }
}

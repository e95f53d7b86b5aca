/*
 * Shows the launch screen for a fixed time, then opens the home screen, or the guide screen on
 * first launch. initData starts AppVersionServer, styles the skip ring for a 3000 ms count, and
 * wires the skip button to the same hand-off as the 4-second timer, which onResume starts and
 * onPause cancels. The isFirstIn preference picks the target and is set to true when the guide
 * opens, so later launches go home; GoodDetail_url and url extras reach the home screen when
 * present.
 */
package com.brabenia.lyzbstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brabenia.lyzbstore.LyzbApplication;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.server.AppVersionServer;
import com.brabenia.tool.LyPreference;
import com.brabenia.lyzbstore.util.StatusBarUtil;
import com.brabenia.lyzbstore.widget.CircleTextProgressbar;

public class LySplashActivity extends Activity {

    private ImageView splash_imageview;
    private TextView splash_tv;
    private View animation_1;
    private static final long DELAY_TIME = 500;
    private CircleTextProgressbar txt_skip = null;
    private StatusBarUtil statusBarUtil = null;

    private Intent mIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: bindViews sets the layout before findViewById looks views up and creates
        // preference, which the skip listener and timer read.
        bindViews();
        findViewById();
        initData();
    }

    public void initData() {

        Intent intent = new Intent(this, AppVersionServer.class);
        startService(intent);


        txt_skip.setOutLineColor(Color.TRANSPARENT);
        txt_skip.setInCircleColor(getResources().getColor(R.color.skip_round));
        txt_skip.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        txt_skip.setProgressColor(getResources().getColor(R.color.skip_bg));
        txt_skip.setProgressLineWidth(5);
        // The ring is set to 3000 ms; the screen change itself is driven by the 4000 ms timer
        // below.
        txt_skip.setTimeMillis(3000);


        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_skip.stop();
                // Cancelling the timer first keeps its onFinish from starting a second activity
                // after this one.
                timer.cancel();
                txt_skip.setVisibility(View.GONE);
                if (preference.getBoolean("isFirstIn")) {
                    Intent homeIntent = new Intent(LySplashActivity.this, LyHomeActivity.class);
                    if (getIntent().getStringExtra("GoodDetail_url") != null) {
                        homeIntent.putExtra("GoodDetail_url", getIntent().getStringExtra("GoodDetail_url"));
                    }
                    if (getIntent().getStringExtra("url") != null) {
                        homeIntent.putExtra("url", getIntent().getStringExtra("url"));
                    }
                    startActivity(homeIntent);
                } else {
                    startActivity(new Intent(LySplashActivity.this, LyGuideActivity.class));
                    preference.setBoolean("isFirstIn", true);
                }
                finish();
            }
        });

        application = (LyzbApplication) getApplication();

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_imageview);

        splash_imageview.startAnimation(hyperspaceJumpAnimation);
    }

    private LyzbApplication application;

    protected void bindViews() {
        setContentView(R.layout.activity_ly_splash);
        statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setStatusBarColor();
    }

    protected void findViewById() {
        splash_imageview = (ImageView) findViewById(R.id.splash_imageview);
        splash_tv = (TextView) findViewById(R.id.splash_tv);
        animation_1 = findViewById(R.id.animation_1);
        txt_skip = (CircleTextProgressbar) findViewById(R.id.txt_skip);
        preference = new LyPreference(this);
    }

    private LyPreference preference;

    /**
     * Built when the activity is constructed, but txt_skip and preference are read only in its
     * callbacks, which follow onResume starting it.
     */
    private CountDownTimer timer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs on each one-second tick, so txt_skip.start is called repeatedly while the timer
            // runs.
            txt_skip.start();
        }

        @Override
        public void onFinish() {
            txt_skip.stop();
            txt_skip.setVisibility(View.GONE);
            if (preference.getBoolean("isFirstIn")) {
                mIntent = new Intent(LySplashActivity.this, LyHomeActivity.class);
                if (getIntent().getStringExtra("GoodDetail_url") != null) {
                    mIntent.putExtra("GoodDetail_url", getIntent().getStringExtra("GoodDetail_url"));
                }
                if (getIntent().getStringExtra("url") != null) {
                    mIntent.putExtra("url", getIntent().getStringExtra("url"));
                }
                startActivity(mIntent);
            } else {
                startActivity(new Intent(LySplashActivity.this, LyGuideActivity.class));
                preference.setBoolean("isFirstIn", true);
            }
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here and cancelling in onPause restarts the full 4 seconds whenever the screen
        // comes back to the foreground.
        timer.start();

        // Kept paired with the JPushInterface.onPause call below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();

        JPushInterface.onPause(this);
    }
}

/*
 * Plays a zoom animation on the splash image, starts AppVersionService and Umeng analytics setup,
 * then after a three-second delay opens either the home screen or the guide. The isFirstIn
 * preference picks the target: when it is false the guide opens and the flag is set to true, so
 * later launches go straight home.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brabenia.LyzbApplication;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.service.AppVersionService;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页面1
 */
public class LySplashActivity extends CdBaseActivity {

	private ImageView splash_imageview;
	private static final long DELAY_TIME = 3000;// 启动页延迟时间3秒钟
	private LyzbApplication application;
	private final Handler handler = new Handler();
	
	/** 3秒钟后进入下一个界面 */
	private void redirectByTime() {
		// The runnable reads application when it fires, so initData must assign it before the
		// delay elapses.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(application.getPreference().getBoolean("isFirstIn")){
					startActivity(new Intent(LySplashActivity.this, LyHomeActivity.class));
				}else{
					startActivity(new Intent(LySplashActivity.this, LyGuideActivity.class));
					application.getPreference().setBoolean("isFirstIn", true);
				}
				// The splash is finished, so going back from the next screen does not return to
				// it.
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}

		}, DELAY_TIME);
	}
	
	@Override
	public void initData() {
		
		Intent intent = new Intent(this, AppVersionService.class);
		startService(intent);
		application=(LyzbApplication) getApplication();
		//缩放动画
		Animation hyperspaceJumpAnimation = AnimationUtils
				.loadAnimation(this, R.anim.splash_imageview);
		splash_imageview.startAnimation(hyperspaceJumpAnimation);
		
		//3秒后自动跳到下一个页面
		redirectByTime();
		MobclickAgent.updateOnlineConfig(this); //在线参数配置
		// Turns on encryption for Umeng analytics data.
		AnalyticsConfig.enableEncrypt(true);
	}

	@Override
	protected void bindViews() {
    
		setContentView(R.layout.activity_ly_splash);
	}

	@Override
	protected void findViewById() {
		splash_imageview = (ImageView) findViewById(R.id.splash_imageview);

	}

	@Override
	protected void onDestroy() {
		// Drops the pending redirect so no activity starts after the splash is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initActionBar() {
		

	}
}

/*
 * Plays an animation on the splash image, then after a fixed delay opens the guide screen on first
 * launch, or the home screen on any later launch, and closes itself. The "guide" flag in
 * preference is set when the guide is chosen, so the guide appears only once. onDestroy drops the
 * pending redirect.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brabenia.base.LyBaseActivity;

/**
 * 欢迎界面，动画
 */
public class LySplashActivity extends LyBaseActivity {

	/**
	 * Delay in milliseconds before the redirect runs.
	 */
	private static final long DELAY_TIME = 3000;
	
	private ImageView splash_imageview;

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		
		initView();
		initData();
	}

	/**
	 * 页面跳转
	 */
	private void redirectByTime() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (preference.getBoolean("guide")) {
					startActivity(new Intent(LySplashActivity.this, LyHomeActivity.class));
				} else {
					startActivity(new Intent(LySplashActivity.this, LyGuidActivity.class));
					// The flag is set as the guide opens, so every later launch goes straight to
					// LyHomeActivity.
					preference.setBoolean("guide", true);
				}
				finish();
				// Applies the zoom animations to the switch; it is called right after finish so
				// that the transition replaces the default one.
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		}, DELAY_TIME);
	}
	
	@Override
	public void initView() {
		//获得图片控件
		splash_imageview = (ImageView)findViewById(R.id.splash_imageview);
		//设置控件的动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.splash_imageview);
		//播放效果
		splash_imageview.startAnimation(hyperspaceJumpAnimation);
	}

	@Override
	public void initData() {
		//延时后页面跳转
		redirectByTime();
	}

	@Override
	protected void onDestroy() {
		// Removing every callback cancels the delayed redirect if the screen is destroyed first,
		// for example when back is pressed within 3000 ms, so no screen opens after this one has
		// closed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

/*
 * Shows the new-user guide as three fragment pages in a ViewPager, ordered first, second, third.
 * initView builds the fragments, adds them to mListFragment in that order, and hands the list with
 * the support fragment manager to LyGuideViewPagerAdapter. initData does nothing.
 */
package com.brabenia.lyzbstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brabenia.adapter.LyGuideViewPagerAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.fragment.LyGuideFirstFragment;
import com.brabenia.fragment.LyGuideSecondFragment;
import com.brabenia.fragment.LyGuideThreeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导的activity
 */
public class LyGuidActivity extends LyBaseActivity {
	private ViewPager mVPActivity;
	private LyGuideViewPagerAdapter mPgAdapter;
	private LyGuideFirstFragment mFragment1;
	private LyGuideSecondFragment mFragment2;
	private LyGuideThreeFragment mFragment3;
	/**
	 * Page order follows insertion order in this list. initView fills it once, so calling initView
	 * again would add duplicate pages.
	 */
	private List<Fragment> mListFragment = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_guid);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		mVPActivity = (ViewPager) findViewById(R.id.vp_activity);
		mFragment1 = new LyGuideFirstFragment();
		mFragment2 = new LyGuideSecondFragment();
		mFragment3 = new LyGuideThreeFragment();
		mListFragment.add(mFragment1);
		mListFragment.add(mFragment2);
		mListFragment.add(mFragment3);
		mPgAdapter = new LyGuideViewPagerAdapter(getSupportFragmentManager(),
				mListFragment);
		mVPActivity.setAdapter(mPgAdapter);
	}

	@Override
	public void initData() {

	}
}

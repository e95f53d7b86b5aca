package com.brabenia.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Base of the V1 list screens: the list returned by getPullRefreshView() pulls both ways, down
 * to reload and up for the next page.
 */
public abstract class CdBasePullRefreshActivity<T extends View> extends CdBaseActivity
		implements PullToRefreshBase.OnRefreshListener2<T> {
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToRefreshBase<T> refreshView = getPullRefreshView();
		if (refreshView != null) {
			refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			refreshView.setOnRefreshListener(this);
		}
	}

	protected abstract PullToRefreshBase<T> getPullRefreshView();

	/** A handler for a new request that passes its reply to target only while no later request was made. */
	protected Handler currentRequestHandler(final Handler target) {
		final int seq = ++requestSeq;
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (seq == requestSeq) {
					target.handleMessage(msg);
				}
			}
		};
	}
}

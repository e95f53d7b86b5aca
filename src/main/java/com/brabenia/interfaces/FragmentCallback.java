package com.brabenia.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 功能描述：Activity与Fragment数据处理
 */
public interface FragmentCallback {
	/** 回调处理 */
	public void onFragmentCallback(Fragment fragment, int requestCode, Bundle data);
}

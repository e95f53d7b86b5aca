package com.brabenia.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base for the V2 fragments: the toast and keyboard helpers of LyBaseActivity, for the hosting
 * activity.
 */
public class LyBaseFragment extends Fragment {

	/**
	 * Every message gets "~" appended, as in LyBaseActivity.
	 */
	protected void showToast(String msg) {
		if (getActivity() == null) return;
		Toast.makeText(getActivity().getApplicationContext(), msg + "~",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭软键盘
	 */
	public void hideSoftInput() {
		InputMethodManager m = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

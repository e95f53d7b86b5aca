package com.brabenia.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base of the V1 fragments: inflates getLayoutId(), then findViewById, initData and
 * initActionBar.
 */
public abstract class CdBaseFragment extends Fragment {
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		findViewById();
		initData();
		initActionBar();
		return rootView;
	}

	protected abstract int getLayoutId();

	protected abstract void findViewById();

	protected abstract void initData();

	protected abstract void initActionBar();

	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftInput() {
		if (getActivity() == null || getActivity().getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	}
}

/*
 * Last guide page, whose tvInNew button leaves the guide for the home screen.
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.R;

public class LyGuideThreeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_3, container, false);
		view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),LyHomeActivity.class));
				// overridePendingTransition is called right after startActivity so the zoom
				// animations apply to this switch. finish removes the guide, so Back does not
				// return to it.
				getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				getActivity().finish();
			}
		});
		return view;
	}

}

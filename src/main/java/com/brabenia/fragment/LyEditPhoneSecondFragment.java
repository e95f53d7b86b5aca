/*
 * Final screen of the phone-change flow, whose single button returns to the home screen.
 */
package com.brabenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brabenia.base.LyBaseFragment;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.R;

public class LyEditPhoneSecondFragment extends LyBaseFragment  {
	private Button  fanhui_bt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_phone_second, container,
				false);
		fanhui_bt = (Button) view.findViewById(R.id.fanhui_bt);
		fanhui_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LyHomeActivity.class);
				startActivity(intent);
				// Finishing the host activity takes the phone-change screen off the back stack, so
				// Back from home does not return here.
				getActivity().finish();
			}
		});
		return view;
	}
	
	
	

}

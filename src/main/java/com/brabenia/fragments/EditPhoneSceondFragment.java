/*
 * Final step of the phone-change flow: its only button opens LyHomeActivity and finishes the
 * current activity.
 */
package com.brabenia.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.base.CdBaseFragment;
import com.brabenia.lyzbstore.R;

public class EditPhoneSceondFragment extends CdBaseFragment {
    private Button fanhui_bt;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editphone_second;
    }

    @Override
    protected void findViewById() {
        fanhui_bt = (Button) findViewById(R.id.fanhui_bt);
    }

    @Override
    protected void initData() {
        // The listener is attached here and reads fanhui_bt, so findViewById must have run first;
        // finishing the activity keeps back navigation from returning to this flow.
        fanhui_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转回首页
                Intent intent = new Intent(getActivity(), LyHomeActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initActionBar() {

    }
}

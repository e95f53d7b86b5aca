/*
 * Shows the final result page. It reads page from the arguments and sets two messages and a title
 * for the login password (0), the phone (1) or the pay password (2). Its button opens
 * LyHomeActivity.
 */
package com.brabenia.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.base.CdBaseFragment;
import com.brabenia.lyzbstore.R;

public class ReviseThreeFragment extends CdBaseFragment implements View.OnClickListener {
    private Button fanhui_bt;
    private TextView text_1, text_2, three_center_tv;
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_revise_three;
    }

    @Override
    protected void findViewById() {
        text_1 = (TextView) findViewById(R.id.text_1);
        text_2 = (TextView) findViewById(R.id.text_2);
        three_center_tv = (TextView) findViewById(R.id.three_center_tv);
        fanhui_bt = (Button) findViewById(R.id.fanhui_bt);
        fanhui_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no default given, a missing argument reads as 0; every caller shown sets it. Other
        // values leave the texts from the layout.
        page = getArguments().getInt("page");
        switch (page) {
            case 0://0表示修改登录密码
                text_1.setText("新密码设置成功");
                text_2.setText("请牢记您设置的密码");
                three_center_tv.setText("修改登陆密码");
                break;
            case 1:// 1表示修改手机号
                text_1.setText("手机号码重置成功");
                text_2.setText("请牢记您设置的手机号码");
                three_center_tv.setText("认证手机");
                break;
            case 2:// 2表示修改支付密码
                text_1.setText("支付密码重置成功");
                text_2.setText("请牢记您设置的支付密码");
                three_center_tv.setText("修改支付密码");
                break;
        }
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui_bt:
                // LyHomeActivity starts with "allorder" set to 0. No finish call is made here.
                Intent intent = new Intent(getActivity(), LyHomeActivity.class);
                intent.putExtra("allorder", 0);
                startActivity(intent);
                break;
        }
    }

}

/*
 * Second step of changing the pay password. It takes the verified target and code from its
 * arguments, checks the two trimmed passwords, and sends them through changePayPassword. On
 * success handler shows ReviseThreeFragment with page 2.
 */
package com.brabenia.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brabenia.base.CdBaseFragment;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.SafeSreverData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class RevisePaySecondFragment extends CdBaseFragment implements View.OnClickListener {
    private Button sencond_bt;
    private ReviseThreeFragment fragement;
    private EditText code_et, select_pattype_tv;
    private SafeSreverData data;
    /**
     * Parses the reply with a plain JSONObject and compares the IsSuccess value, read as text,
     * with "true".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("IsSuccess").equals("true")) {
                            showToast("密码重置成功");
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.password_fragment_layout, fragement).commitAllowingStateLoss();
                        } else
                            showToast(object.getString("Info"));
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that lacks IsSuccess or Info, is only
                        // logged. No toast appears and the page stays as it is.
                        e.printStackTrace();
                    }

                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
            }
        }
    };
    private String phoneEm, code;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_revise_pay_second;
    }

    @Override
    protected void findViewById() {
        select_pattype_tv = (EditText) findViewById(R.id.select_pattype_tv);
        code_et = (EditText) findViewById(R.id.code_et);
        sencond_bt = (Button) findViewById(R.id.sencond_bt);
        sencond_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // page == 0表示修改登陆密码；page == 1表示认证手机；page == 2表示修改支付密码
        fragement = new ReviseThreeFragment();
        Bundle bundle = new Bundle();
        // The result page gets page 2, so it shows the pay-password texts.
        bundle.putInt("page", 2);
        fragement.setArguments(bundle);
        data = new SafeSreverData(getActivity());
        // Both values come from ReviseFristFragment.dealData, and both are sent with the new
        // password.
        phoneEm = getArguments().getString("phoneEm");
        code = getArguments().getString("code");
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sencond_bt:// 修改密码
                hideSoftInput();
                // Surrounding spaces are removed, so "  123456  " becomes "123456" and passes the
                // length rule.
                String newpassword = select_pattype_tv.getText().toString().trim();
                String enpassword = code_et.getText().toString().trim();
                if (!newpassword.isEmpty()) {
                    // Length and equality are checked on the trimmed text, which is also the
                    // text that is sent.
                    if (newpassword.length() >= 6) {
                        // Both entries must match exactly after trimming, letter case included.
                        if (newpassword.equals(enpassword)) {
                            data.changePayPassword(select_pattype_tv.getText().toString().trim(), code_et.getText().toString().trim(), phoneEm,
                                    code, handler);
                        } else {
                            showToast("两次输入密码不一致");
                        }
                    } else {
                        showToast("密码长度不能小于6位");
                    }
                } else {
                    showToast("请输入新密码");
                }
                break;
        }
    }

}

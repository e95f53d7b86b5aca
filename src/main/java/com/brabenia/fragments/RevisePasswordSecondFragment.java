/*
 * Second step of changing the login password. It takes the verified target and code from its
 * arguments, checks the two typed passwords on the device, and sends them with the target and code
 * through changePassword. handler then shows the ReviseThreeFragment that initData prepared.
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
import com.brabenia.utils.JSONUtils;

import org.json.JSONObject;

public class RevisePasswordSecondFragment extends CdBaseFragment implements View.OnClickListener {
    private Button sencond_bt;
    private ReviseThreeFragment fragement;
    /**
     * Despite its name, select_pattype_tv holds the new password, and code_et holds the
     * confirmation, as onClick reads them.
     */
    private EditText code_et, select_pattype_tv;
    private SafeSreverData data;
    /**
     * On success this fragment is replaced with the result page. A reply with IsSuccess false
     * shows the server's Info text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if (IsSuccess) {
                        showToast("密码重置成功");
                        // fragement is built in initData, which runs before any click can start
                        // this request.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.password_fragment_layout, fragement).commitAllowingStateLoss();
                    } else {
                        showToast(JSONUtils.get(object, "Info", ""));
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
        return R.layout.fragment_revise_password_second;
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
        // The result page gets page 0, so it shows the login-password texts.
        Bundle bundle = new Bundle();
        bundle.putInt("page", 0);
        fragement.setArguments(bundle);
        data = new SafeSreverData(getActivity());
        // Both values come from ReviseFristFragment.dealData; changePassword needs them together
        // with the new password.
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
                // This text is not trimmed, so spaces count toward the length and are sent. For
                // example, "12345 " has length 6 and passes.
                String newpassword = select_pattype_tv.getText().toString();
                String enpassword = code_et.getText().toString();
                if (!newpassword.isEmpty()) {
                    // The rules are tested in order (not empty, at least 6 characters, both
                    // entries equal), and only the first one that fails is shown. For example,
                    // "abc" and "abd" get the length message, not the mismatch message.
                    if (newpassword.length() >= 6) {
                        if (newpassword.equals(enpassword)) {
                            data.changePassword(newpassword, enpassword, phoneEm, code, handler);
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

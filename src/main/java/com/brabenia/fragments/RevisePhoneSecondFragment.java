/*
 * Binds a new phone number. The user types the number, asks for a code (sendhandler starts a
 * countdown on the send button), then submits that code. changeMobile sends it together with the
 * code checked in the first step and the number. On success handler shows ReviseThreeFragment with
 * page 1.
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
import com.brabenia.tool.AppVerifyTools;
import com.brabenia.tool.MyCountTimer;

import org.json.JSONException;
import org.json.JSONObject;

public class RevisePhoneSecondFragment extends CdBaseFragment implements View.OnClickListener {
    private Button sencond_bt, verify_bt;
    private ReviseThreeFragment fragement;
    /**
     * select_pattype_tv holds the new phone number, and code_et holds the code sent to it.
     */
    private EditText code_et, select_pattype_tv;
    private SafeSreverData data;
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
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.password_fragment_layout, fragement)
                                    .commitAllowingStateLoss();
                        } else {
                            showToast(object.getString("Info"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that lacks a key, is only logged,
                        // with no toast.
                        e.printStackTrace();
                    }
                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
            }
        }
    };
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_revise_phone_second;
    }

    @Override
    protected void findViewById() {
        select_pattype_tv = (EditText) findViewById(R.id.select_pattype_tv);
        code_et = (EditText) findViewById(R.id.code_et);
        sencond_bt = (Button) findViewById(R.id.sencond_bt);
        sencond_bt.setOnClickListener(this);
        verify_bt = (Button) findViewById(R.id.verify_bt);
        verify_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // page == 0表示修改登陆密码；page == 1表示认证手机；page == 2表示修改支付密码
        fragement = new ReviseThreeFragment();
        Bundle bundle = new Bundle();
        // The result page gets page 1, so it shows the phone texts.
        bundle.putInt("page", 1);
        fragement.setArguments(bundle);
        data = new SafeSreverData(getActivity());
        // Only "code" is read here; the new target is the number the user types.
        code = getArguments().getString("code");
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_bt://发送验证码
                // The code goes to whatever is typed; the number's format is checked only on
                // submit.
                data.sendMoblie(select_pattype_tv.getText().toString().trim(), sendhandler);
                break;
            case R.id.sencond_bt:// 认证绑定手机
                // The number format is checked first, then the code. The code's emptiness is
                // tested before trimming, so a code of only spaces passes and "" is sent.
                if (AppVerifyTools.isMobileNO(select_pattype_tv.getText().toString().trim())) {
                    if (!code_et.getText().toString().isEmpty()) {
                        // Arguments are passed in this order: the new code, the first-step code,
                        // the phone number.
                        data.changeMobile(code_et.getText().toString().trim(), code, select_pattype_tv.getText().toString().trim(), handler);
                    } else {
                        showToast("请输入验证码");
                    }
                } else
                    showToast("电话号码格式不正确");
                break;
        }
    }

    /**
     * Handles replies to the send-code request. On success the countdown takes over verify_bt;
     * otherwise Info is shown. Like every field, it is set when the fragment is built, before any
     * click.
     */
    private Handler sendhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch (msg.what) {
                case Integer.MIN_VALUE:
                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("IsSuccess").equals("true")) {
                            showToast("发送成功");
                            MyCountTimer timer = new MyCountTimer(verify_bt);
                            timer.start();
                        } else {
                            showToast(object.getString("Info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Integer.MAX_VALUE:
                    showToast(getResources().getString(R.string.failer));
                    break;
            }
        }
    };
}

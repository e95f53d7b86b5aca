/*
 * Second step of password recovery: the user types a new password twice, and after local checks
 * both entries are sent to the server by updatePassword, together with the code, phoneEm and name
 * carried over from the first step's arguments. The reply comes back as a JSON string to a
 * Handler. On success it shows a toast and replaces this fragment with a
 * ModifyPasswordThreeFragement that was prepared in initData.
 */
package com.brabenia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andreabaccega.widget.FormEditText;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LyForgetPasswordServerData;
import com.brabenia.lyzbstore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordSecondFragement extends LyBaseFragment implements View.OnClickListener {
    /**
     * Holds the first password entry; code_et holds the confirmation it must equal.
     */
    private FormEditText select_pattype_tv;
    private FormEditText code_et;
    private Button sencond_bt;
    private LyForgetPasswordServerData data;
    private String phoneEm;
    private String code;
    private String name;
    /**
     * Built once in initData with its arguments set, so the success handler only has to swap it
     * in.
     */
    private ModifyPasswordThreeFragement fragement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_findpassword_second,
                null, false);
        initView(view);
        initData();
        return view;
    }

    // 初始化控件
    private void initView(View view) {
        select_pattype_tv = (FormEditText) view
                .findViewById(R.id.select_pattype_tv);
        code_et = (FormEditText) view.findViewById(R.id.code_et);
        sencond_bt = (Button) view.findViewById(R.id.sencond_bt);
        sencond_bt.setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {
        fragement = new ModifyPasswordThreeFragement();
        Bundle b = new Bundle();
        b.putInt("page", 0);
        fragement.setArguments(b);
        data = new LyForgetPasswordServerData(getActivity());
        phoneEm = getArguments().getString("phoneEm");
        code = getArguments().getString("code");
        name = getArguments().getString("name");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in a fixed order: first field validity, then its trimmed length of at
            // least 6, then the same two checks for the confirmation, then equality. The first
            // failure sets an error or focus and stops there. Example: "abc123 " trims to
            // "abc123", length 6, which passes; a confirmation of "abc124" then fails only the
            // equality check, and the error shows on code_et.
            case R.id.sencond_bt:
                //先测试是否为空，再测试长度。
                if (select_pattype_tv.testValidity()) {
                    // Lengths are measured on the trimmed text, the same text that is compared
                    // and sent.
                    if (select_pattype_tv.getText().toString().trim().length() >= 6) {
                        if (code_et.testValidity()) {
                            if (code_et.getText().toString().trim().length() >= 6) {
                                if (select_pattype_tv.getText().toString().trim()
                                        .equals(code_et.getText().toString().trim())) {
                                    // Both trimmed entries are sent, so the server receives the
                                    // values that were compared.
                                    data.updatePassword(code, phoneEm, name,
                                            select_pattype_tv.getText().toString()
                                                    .trim(),
                                            code_et.getText().toString().trim(),
                                            handler);
                                } else {
                                    code_et.setError("两次输入密码不一致");
                                    code_et.requestFocus();
                                    code_et.setFocusable(true);
                                }
                            } else {
                                code_et.setError("密码长度不能小于6位");
                                code_et.requestFocus();
                                code_et.setFocusable(true);
                            }
                        } else {
                            // A failed testValidity has already shown FormEditText's own error, so
                            // only focus is moved here.
                            code_et.requestFocus();
                            code_et.setFocusable(true);
                        }
                    } else {
                        select_pattype_tv.setError("密码长度不能小于6位");
                        select_pattype_tv.requestFocus();
                        select_pattype_tv.setFocusable(true);
                    }
                } else {
                    select_pattype_tv.requestFocus();
                    select_pattype_tv.setFocusable(true);
                }

                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The same detach guard as in the first step, because the reply may arrive after the
            // fragment has left the activity.
            if (getActivity() == null) return;
            JSONObject object;
            switch (msg.what) {
                case 1:
                    try {
                        object = new JSONObject((String) msg.obj);
                        // The screen moves on only when IsSuccess is "true"; otherwise the
                        // server's Info text is shown and the user stays here to retry.
                        if (object.getString("IsSuccess").equals("true")) {
                            showToast("密码重置成功");
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.forget_frament_layout, fragement)
                                    .commitAllowingStateLoss();
                        } else {
                            showToast(object.getString("Info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 999:
                    showToast("网络延迟，请稍后重试");
                    break;
            }
        }

        ;
    };
}

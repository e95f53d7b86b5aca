/*
 * Second step of password recovery: it receives the checked code, the chosen method's value and
 * the user name as arguments, reads a new password twice and submits all of them through
 * ForgetPasswordServerData. A successful reply shows a toast and replaces the container with a
 * ReviseThreeFragment prepared in initData.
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
import com.brabenia.serverdatas.ForgetPasswordServerData;
import com.brabenia.utils.JSONUtils;

import org.json.JSONObject;

public class ForgetPasswordSecondFragement extends CdBaseFragment implements View.OnClickListener {
    private EditText select_pattype_tv;//输入新密码
    private EditText code_et; //再次输入新密码
    private Button sencond_bt; //确认按钮
    private ForgetPasswordServerData data;
    private String name;    //用户名
    private String code;    //验证码
    private String phoneEm;  //电话或邮箱
    /**
     * Built once in initData with page 0 and committed as this same instance on success.
     */
    private ReviseThreeFragment fragement;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_sceond;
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
        fragement = new ReviseThreeFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("page",0);
        fragement.setArguments(bundle1);
        data = new ForgetPasswordServerData(getActivity());
        // Arguments are read without null checks, so the keys set by ForgetPasswordFristFragment
        // must match: phoneEm, code and name.
        phoneEm = getArguments().getString("phoneEm");
        code = getArguments().getString("code");
        name = getArguments().getString("name");
    }

    @Override
    protected void initActionBar() {

    }

    /**
     * Integer.MIN_VALUE carries the JSON reply as a String, Integer.MAX_VALUE a failed request;
     * replies after the fragment leaves its activity are ignored.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch(msg.what){
                case Integer.MIN_VALUE://成功的消息
                    String result = (String)msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if(IsSuccess){
                        //跳转到第三步
                        showToast("密码重置成功");
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.forget_frament_layout,fragement).commitAllowingStateLoss();
                    }else{
                        showToast(JSONUtils.get(object, "Info", ""));
                    }
                    break;
                case Integer.MAX_VALUE:  //获取网络数据出错
                    showToast(getResources().getString(R.string.failer));
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sencond_bt:
                hideSoftInput();
                // Text is not trimmed, so spaces count toward the six-character minimum and must
                // match too.
                String newpassword = select_pattype_tv.getText().toString();
                String enpassword = code_et.getText().toString();
                // Checks run in order empty, length, match, so only the first failing rule is
                // reported; e.g. "abc12" twice gets the length message, "abc123" with "abc124"
                // gets the mismatch message, and "abc123" twice is sent.
                if (!newpassword.isEmpty()){
                    if (newpassword.length()>=6){
                        if (newpassword.equals(enpassword)){
                            data.updatePassword(code, phoneEm,name,newpassword,enpassword,handler);
                        }else {
                            showToast("两次输入密码不一致");
                        }
                    }else {
                        showToast("密码长度不能小于6位");
                    }
                }else {
                    showToast("请输入新密码");
                }
                break;
        }
    }
}

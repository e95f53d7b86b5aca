/*
 * First step of changing the bound phone number: the user types a new number, requests a code,
 * then submits the code. Clicks validate the number with AppVerifyTools before calling
 * SafeSreverData, whose replies arrive on two handlers bound to the thread that created the
 * fragment, one per request. The send reply starts a countdown on the code button; the submit
 * reply saves the number in LyPreference and swaps in EditPhoneSceondFragment. initData must run
 * before any click, since both requests go through the data object it creates.
 */
package com.brabenia.fragments;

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
import com.brabenia.tool.LyPreference;

import org.json.JSONObject;

public class EditPhoneFragment extends CdBaseFragment implements View.OnClickListener {
    private EditText select_pattype_tv;// 修改后的手机号
    private EditText code_et; //手机验证码
    private Button verify_bt; // 获取验证码按钮
    private Button frist_bt; //下一步按钮
    private SafeSreverData data;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editphone_frist;
    }

    @Override
    protected void findViewById() {
        select_pattype_tv = (EditText) findViewById(R.id.select_pattype_tv);
        code_et = (EditText) findViewById(R.id.code_et);
        verify_bt = (Button) findViewById(R.id.verify_bt);
        verify_bt.setOnClickListener(this);
        frist_bt = (Button) findViewById(R.id.frist_bt);
        frist_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        data = new SafeSreverData(getActivity());
    }

    @Override
    protected void initActionBar() {

    }

    /**
     * Handles the send-code reply: Integer.MIN_VALUE carries the JSON body as a String,
     * Integer.MAX_VALUE signals a failed request. A reply arriving after the fragment has left its
     * activity is dropped.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch(msg.what){
                case Integer.MIN_VALUE://成功的消息
                    String result = (String)msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        String suc = object.getString("IsSuccess");
                        // Android's org.json getString turns a boolean into text, so only an exact
                        // "false" counts as failure; "true" or any other value takes the success
                        // branch, while a missing key throws and is only logged, with no toast.
                        if(suc.equals("false")){
                            showToast(object.getString("Info"));
                        }else{
                            showToast("发送成功");
                            MyCountTimer timer = new MyCountTimer(verify_bt);
                            timer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case Integer.MAX_VALUE:  //获取网络数据出错
                    showToast("网络延迟，请稍后重试");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Handles the change-number reply the same way as handler; on success the number saved is read
     * from the field when the reply arrives, not the one sent with the request.
     */
    private Handler handler2 = new Handler(){
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch(msg.what){
                case Integer.MIN_VALUE://成功的消息
                    String result = (String)msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        String suc = object.getString("IsSuccess");
                        if(suc.equals("false")){
                            showToast(object.getString("Info"));
                        }else{
                            // 储存用户修改过的手机号
                            LyPreference preference = new LyPreference(getActivity());
                            preference.setString("Moblie",select_pattype_tv.getText().toString().trim());
                            // commitAllowingStateLoss lets the swap happen even after the activity
                            // saved its state, at the cost of the swap being lost if that state is
                            // restored.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.edit_fragment_layout,new EditPhoneSceondFragment()).commitAllowingStateLoss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Integer.MAX_VALUE:  //获取网络数据出错
                    showToast("网络延迟，请稍后重试");
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.verify_bt:    // 发送验证码
                if (AppVerifyTools.isMobileNO(select_pattype_tv.getText().toString().trim())){
                    data.sendMoblie(select_pattype_tv.getText().toString().trim(),handler);
                }else {
                    showToast("手机号码错误");
                }
                break;
            case R.id.frist_bt:     //确认提交
                if (AppVerifyTools.isMobileNO(select_pattype_tv.getText().toString().trim())){
                    // The emptiness check uses the untrimmed text, so a code of only spaces passes
                    // and is sent trimmed to an empty string.
                    if (!code_et.getText().toString().isEmpty()){
                        data.changeMobile(code_et.getText().toString().trim(),"",select_pattype_tv.getText().toString().trim(),handler2);
                    }else {
                        showToast("验证码不能为空");
                    }
                }else {
                    showToast("手机号码错误");
                }
                break;
        }
    }
}

/*
 * First step of password recovery: it shows the verification methods passed in as arguments, sends
 * a code through the chosen one and checks the code the user types. The selected method lives in
 * phone_tv, whose text shows its Code and whose tag holds the Value sent to
 * ForgetPasswordServerData. Replies come back on two handlers; a passed check hands the code, that
 * Value and the user name to ForgetPasswordSecondFragement in the same container. Picking a method
 * in LyChooseDialog calls back setOnSelectClick, which rewrites the same views.
 */
package com.brabenia.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.base.CdBaseFragment;
import com.brabenia.dialogs.LyChooseDialog;
import com.brabenia.entitys.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.serverdatas.ForgetPasswordServerData;
import com.brabenia.utils.JSONUtils;
import com.brabenia.utils.MyCountTimer;

import java.util.List;

import org.json.JSONObject;

public class ForgetPasswordFristFragment extends CdBaseFragment implements View.OnClickListener, LyChooseDialog.onSelectItem {
    private TextView select_pattype_tv;// 所有验证方式的选择Tv
    private TextView phone_tv; //手机号TextView
    private TextView way_text; // 验证方式Text
    private EditText code_et; // 验证码EditText
    private Button verify_bt; //验证码获取按钮
    private Button frist_bt; //步骤一确认按钮
    private List<LyMdifyPasswordWayEntity> wayList; //所有的验证方式集合
    private ForgetPasswordServerData data;  //网络请求类
    private String name;
    private String checkedCode; // 已提交校验的验证码

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_first;
    }

    @Override
    protected void findViewById() {
        select_pattype_tv = (TextView) findViewById(R.id.select_pattype_tv);
        select_pattype_tv.setOnClickListener(this);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        way_text = (TextView) findViewById(R.id.way_text);
        code_et = (EditText) findViewById(R.id.code_et);
        verify_bt = (Button) findViewById(R.id.verify_bt);
        verify_bt.setOnClickListener(this);
        frist_bt = (Button) findViewById(R.id.frist_bt);
        frist_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        data = new ForgetPasswordServerData(getActivity());
        // getArguments() and the list are used without null checks, so the fragment must be
        // created with both "name" and "list" set.
        name = getArguments().getString("name");
        wayList = (List<LyMdifyPasswordWayEntity>) getArguments().getSerializable("list");
            // With at least one method the first entry is preselected; with none, placeholders
            // fill the views, the tag becomes "0" and the next-step button is made unclickable.
            if (wayList.size()>0){
                //刷新界面
                select_pattype_tv.setText(wayList.get(0).Title);
                way_text.setText("已验证" + wayList.get(0).Title + "：");
                phone_tv.setText(wayList.get(0).Code);
                phone_tv.setTag(wayList.get(0).Value);
                frist_bt.setClickable(true);
            }else {
                select_pattype_tv.setText("暂无验证方式");
                phone_tv.setText("无");
                phone_tv.setTag("0");
                way_text.setText("验证方式：");
                frist_bt.setClickable(false);
            }
    }

    @Override
    protected void initActionBar() {

    }

    /**
     * Handles the send-code reply: Integer.MIN_VALUE carries the JSON body as a String and
     * Integer.MAX_VALUE a failed request; nothing runs once the fragment has no activity.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch(msg.what){
                case Integer.MIN_VALUE://成功的消息
                    String result = (String)msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    // The countdown starts only when IsSuccess reads true; otherwise the server's
                    // Info is toasted.
                    if(IsSuccess){
                        MyCountTimer timer = new MyCountTimer(verify_bt);
                        timer.start();
                        showToast("发送成功");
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

    /**
     * Handles the code-check reply; on success it builds the arguments for step two and replaces
     * the view in forget_frament_layout with that fragment.
     */
    private Handler handler2 = new Handler(){
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch(msg.what){
                case Integer.MIN_VALUE://成功的消息
                    String result = (String)msg.obj;
                    JSONObject object = JSONUtils.toJsonObject(result);
                    boolean IsSuccess = JSONUtils.get(object, "IsSuccess", false);
                    if(IsSuccess){
                        //跳转到第二步
                        Bundle bundle = new Bundle();
                        // The code passed on is the one that was sent for checking, not the
                        // field's current text.
                        bundle.putString("code",checkedCode);
                        // phoneEm is the tag of phone_tv, that is the Value of whichever method is
                        // selected when the reply arrives; e.g. after choosing index 1 it is
                        // wayList.get(1).Value.
                        bundle.putString("phoneEm",phone_tv.getTag().toString());
                        bundle.putString("name",name);
                        ForgetPasswordSecondFragement secondFragement = new ForgetPasswordSecondFragement();
                        secondFragement.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.forget_frament_layout,secondFragement).commitAllowingStateLoss();
                    }else
                        showToast(JSONUtils.get(object, "Info", ""));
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
            case R.id.verify_bt:    // 发送验证
                // An empty wayList blocks sending, since the tag then holds only the "0"
                // placeholder.
                if (wayList.size()>0){
                    data.sendMessage(name,phone_tv.getTag().toString(),handler);
                }else {
                    showToast("请先绑定手机或邮箱");
                }
                break;
            case R.id.select_pattype_tv:    //选择验证方式
                // The dialog gets this fragment as its onSelectItem callback, so a pick lands in
                // setOnSelectClick.
                LyChooseDialog dialog = new LyChooseDialog(getActivity(),wayList,this);
                dialog.showDialog();
                break;
            case R.id.frist_bt:     //下一步
                // Trimming happens before both the empty check and the send, so a code of only
                // spaces is rejected.
                if (!code_et.getText().toString().trim().isEmpty()){
                    checkedCode = code_et.getText().toString().trim();
                    data.CheckCode(checkedCode,phone_tv.getTag().toString(),name,handler2);
                }else {
                    showToast("验证码不能为空");
                }
                break;
        }
    }

    /**
     * which must be a valid index into wayList; the tag changes here, so later sends and checks
     * use the new method's Value, while frist_bt's clickable state is left as initData set it.
     */
    @Override
    public void setOnSelectClick(int which) {
        select_pattype_tv.setText(wayList.get(which).Title);
        phone_tv.setText(wayList.get(which).Code);
        phone_tv.setTag(wayList.get(which).Value);
        way_text.setText("已验证" + wayList.get(which).Title + "：");
    }
}

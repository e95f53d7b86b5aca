/*
 * First step of password recovery: it lists the verification ways passed in by the caller, lets
 * the user pick one, asks the server to send a code to that way, and then checks the code the user
 * typed. The selected way's Value is kept as the tag of phone_tv, and both server calls read it
 * from there, so a pick made in the chooser dialog changes where later requests go. Server replies
 * come back as JSON strings to two Handlers: one for the send request and one for the check. A
 * successful check passes the code, the tag and the name on to ForgetPasswordSecondFragement,
 * which replaces this fragment in forget_frament_layout.
 */
package com.brabenia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LyForgetPasswordServerData;
import com.brabenia.dialog.LyChooseDialog;
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.MyCountTimer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码的第一个步骤---验证code
 *
 */
public class ForgetPasswordFristFragment extends LyBaseFragment implements View.OnClickListener,
        LyChooseDialog.onSelectItem {
    private TextView select_pattype_tv;
    private TextView phone_tv;
    private TextView way_text;
    private FormEditText code_et;
    private Button verify_bt;
    private Button frist_bt;
    private LyForgetPasswordServerData data;
    private List<LyMdifyPasswordWayEntity> wayList;
    private String name;
    private String checkedCode; // 已提交校验的验证码

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgetpassword_frist,
                null, false);
        initView(view);
        initData();
        return view;
    }

    // 初始化控件
    private void initView(View view) {
        select_pattype_tv = (TextView) view
                .findViewById(R.id.select_pattype_tv);
        select_pattype_tv.setOnClickListener(this);
        phone_tv = (TextView) view.findViewById(R.id.phone_tv);
        way_text = (TextView) view.findViewById(R.id.way_text);
        code_et = (FormEditText) view.findViewById(R.id.code_et);
        verify_bt = (Button) view.findViewById(R.id.verify_bt);
        verify_bt.setOnClickListener(this);
        frist_bt = (Button) view.findViewById(R.id.frist_bt);
        frist_bt.setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {
        data = new LyForgetPasswordServerData(getActivity());
        // The caller's arguments must hold "name" and a serializable "list"; both getArguments()
        // and the list are used here without a null check.
        name = getArguments().getString("name");
        wayList = (List<LyMdifyPasswordWayEntity>) getArguments()
                .getSerializable("list");
        // The first way becomes the default selection; with no ways, the tag is set to "0" so that
        // later getTag().toString() calls still have a value.
        if (wayList.size() > 0) {
            select_pattype_tv.setText(wayList.get(0).Title);
            way_text.setText("已验证" + wayList.get(0).Title + "：");
            phone_tv.setText(wayList.get(0).Code);
            phone_tv.setTag(wayList.get(0).Value);
            frist_bt.setClickable(true);
        } else {
            select_pattype_tv.setText("暂无验证方式");
            phone_tv.setText("无");
            phone_tv.setTag("0");
            way_text.setText("验证方式：");
            frist_bt.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_bt:
                // The guard checks the list size rather than the tag, so the "0" placeholder is
                // never sent.
                if (wayList.size() > 0) {
                    data.sendMessage(name, phone_tv.getTag().toString(),
                            handler);
                } else {
                    showToast("请先绑定手机或邮箱");
                }
                break;
            case R.id.select_pattype_tv:// 选择检验方式
                // The dialog reports the chosen index back through setOnSelectClick, since this
                // fragment is passed as the listener.
                LyChooseDialog dialog = new LyChooseDialog(getActivity(),
                        wayList, this);
                dialog.showDialog();
                break;
            case R.id.frist_bt:// 验证确认
                // testValidity applies the rules FormEditText was configured with and shows its
                // own error; on failure, only focus is moved to the field.
                if (code_et.testValidity()) {
                    // The trimmed code is saved before the request, so handler2 forwards exactly
                    // the submitted text even if the field is edited while the check is running.
                    checkedCode = code_et.getText().toString().trim();
                    data.CheckCode(checkedCode, phone_tv
                            .getTag().toString(), name, handler2);
                } else {
                    code_et.requestFocus();
                    code_et.setFocusable(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * which is an index into wayList; it updates the same three views that initData set, so the
     * next send or check uses the new Value from the tag.
     */
    @Override
    public void setOnSelectClick(int which) {
        select_pattype_tv.setText(wayList.get(which).Title);
        phone_tv.setText(wayList.get(which).Code);
        phone_tv.setTag(wayList.get(which).Value);
        way_text.setText("已验证" + wayList.get(which).Title + "：");
    }

    private Handler handler = new Handler() {
        // A what of 1 carries the response body as a String; IsSuccess is compared as the string
        // "true", otherwise Info is shown. A missing key or bad JSON throws a JSONException, which
        // is only printed, so the user sees no message.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject object;
                    try {
                        object = new JSONObject((String) msg.obj);
                        if (object.getString("IsSuccess").equals("true")) {
                            // The countdown starts only after a successful send, so a rejected
                            // request leaves the button usable.
                            MyCountTimer t = new MyCountTimer(verify_bt);// 倒计时
                            t.start();
                            showToast("发送成功");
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
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            // The replace below needs the activity's fragment manager, so replies that arrive
            // after this fragment is detached are dropped.
            if (getActivity() == null) return;
            JSONObject object;
            switch (msg.what) {
                case 1:
                    try {
                        object = new JSONObject((String) msg.obj);
                        if (object.getString("IsSuccess").equals("true")) {
                            // These keys must match what ForgetPasswordSecondFragement reads in
                            // its initData: "code", "phoneEm" and "name".
                            Bundle b = new Bundle();
                            b.putString("code", checkedCode);
                            b.putString("phoneEm", phone_tv
                                    .getTag().toString());
                            b.putString("name", name);
                            ForgetPasswordSecondFragement frament = new ForgetPasswordSecondFragement();
                            frament.setArguments(b);
                            // commitAllowingStateLoss lets the replace go through even if the
                            // activity state has already been saved, at the cost that the change
                            // may not survive a restore.
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.forget_frament_layout, frament)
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

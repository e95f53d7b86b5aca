/*
 * Runs the first of three steps for changing the login password, re-binding the phone or changing
 * the pay password, chosen by the "page" argument (0, 1 or 2). On creation it asks the server for
 * the available verification ways, and wayHandler fills wayList and shows the first one, keeping
 * its Value as phone_tv's tag. The verify button asks the server to send a code to that tag value
 * and reports back on handler. The next button checks the typed code against the server through
 * handler2. On success handler2 swaps in the matching second-step fragment, passing it the tag
 * value and the checked code.
 */
package com.brabenia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.base.LyBaseFragment;
import com.brabenia.data.LySafeServerData;
import com.brabenia.dialog.LyChooseDialog;
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.MyCountTimer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing onSelectItem lets LyChooseDialog call setOnSelectClick with the index the user
 * picked from wayList.
 */
public class ModifyPasswordFristFragement extends LyBaseFragment implements
		View.OnClickListener, LyChooseDialog.onSelectItem {
	private TextView select_pattype_tv;
	private TextView phone_tv;
	private Button verify_bt;
	private TextView update_tv;
	private Button frist_bt;
	/**
	 * Read from the "page" argument: 0 for the login password, 1 for the phone, 2 for the pay
	 * password; any other value leaves the title unchanged, and onClick then sends no request.
	 */
	private int page;
	private TextView way_text;
	private FormEditText code_et;
	private LinearLayout password_layout;
	private LySafeServerData data;
	/**
	 * One list shared by wayHandler (fills it), the choose dialog (shows it), setOnSelectClick
	 * (indexes it) and onClick (checks it is not empty), so the indexes seen by the dialog match
	 * this list.
	 */
	private List<LyMdifyPasswordWayEntity> wayList;
	private String checkedCode; // 已提交校验的验证码
	private Gson gson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modifypassword_frist,
				null, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		select_pattype_tv = (TextView) view
				.findViewById(R.id.select_pattype_tv);
		select_pattype_tv.setOnClickListener(this);
		phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		update_tv = (TextView) view.findViewById(R.id.update_tv);
		way_text = (TextView) view.findViewById(R.id.way_text);
		code_et = (FormEditText) view.findViewById(R.id.code_et);
		verify_bt = (Button) view.findViewById(R.id.verify_bt);
		verify_bt.setOnClickListener(this);
		frist_bt = (Button) view.findViewById(R.id.frist_bt);
		frist_bt.setOnClickListener(this);
		password_layout = (LinearLayout) view
				.findViewById(R.id.password_layout);
	}

	private void initData() {
		data = new LySafeServerData(getActivity());
		wayList = new ArrayList<LyMdifyPasswordWayEntity>();
		// The reply comes back later on wayHandler, which writes to the views, so initView must
		// already have bound them; onCreateView calls it before this method.
		data.getCheckMethod(wayHandler);
		// Bundle.getInt gives 0 when the key is absent, so a caller that omits "page" gets the
		// login-password flow.
		page = getArguments().getInt("page");
		gson = new Gson();
		switch (page) {
		case 0:
			update_tv.setText("修改登陆密码");
			break;
		case 1:
			// The phone flow (page 1) hides password_layout and shows only the phone title.
			password_layout.setVisibility(View.GONE);
			update_tv.setText("认证手机");
			break;
		case 2:
			update_tv.setText("修改支付密码");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_bt:
			// An empty list means no way has loaded or the server returned none, so no code can be
			// sent and the user is asked to bind a phone or email.
			if (wayList.size() > 0) {
				switch (page) {
				case 0:
					// The tag holds the Value of the selected way, set by wayHandler or
					// setOnSelectClick, so the code goes to whichever way is shown.
					data.sendChangePasswordMessage(phone_tv.getTag().toString(),
							handler);
					break;
				case 1:
					data.sendMoblie((String) phone_tv.getTag(), handler);
					break;
				case 2:
					data.sendChangePayPasswordMessage((String) phone_tv
							.getTag(), handler);

				default:
					break;
				}
			} else {
				showToast("请先绑定手机或邮箱");
			}
			break;
		case R.id.select_pattype_tv:
			LyChooseDialog dialog = new LyChooseDialog(getActivity(), wayList,
					this);
			dialog.showDialog();
			break;
		case R.id.frist_bt:
			hideSoftInput();
			// Only a code that passes the field's validators is sent; otherwise focus returns to
			// the field.
			if (code_et.testValidity()) {
				// Saved here so handler2 forwards the exact code that was checked, even if the
				// field is edited while the reply is pending.
				checkedCode = code_et.getText().toString().trim();
				switch (page) {
				case 0:
					data.checkChangePasswordMessage(code_et.getText().toString()
							.trim(), (String) phone_tv.getTag(), handler2);
					break;
				case 1:
					data.checkMoblie(code_et.getText().toString().trim(),
							(String) phone_tv.getTag(), handler2);
					break;
				case 2:
					data.checkPayChangePasswordMessage(code_et.getText()
							.toString().trim(), (String) phone_tv.getTag(),
							handler2);
				default:
					break;
				}
			} else {
				code_et.requestFocus();
				code_et.setFocusable(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnSelectClick(int which) {
		// Updates the label, the shown Code and the tag together, so later send and check requests
		// use the way picked in the dialog.
		select_pattype_tv.setText(wayList.get(which).Title);
		phone_tv.setText(wayList.get(which).Code);
		phone_tv.setTag(wayList.get(which).Value);
		way_text.setText("已验证" + wayList.get(which).Title + "：");
	}

	// 验证方式
	private Handler wayHandler = new Handler() {
		// A what of 1 carries the server's JSON reply as a string, 999 shows a network-delay
		// toast, and any other value is ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("IsSuccess").equals("true")) {
						// The list is replaced only when ResultObj holds something other than
						// "null" or an empty string; otherwise the previous entries stay.
						if (!jsonObject.getString("ResultObj").equals(null)
								&& !jsonObject.getString("ResultObj").equals(
										"null")
								&& !jsonObject.getString("ResultObj").equals("")) {
							List<LyMdifyPasswordWayEntity> childwayList = gson
									.fromJson(
											jsonObject.getString("ResultObj"),
											new TypeToken<List<LyMdifyPasswordWayEntity>>() {
											}.getType());
							wayList.clear();
							wayList.addAll(childwayList);
						}
						// With at least one way, the first entry becomes the default selection; an
						// empty list shows placeholder text, sets the tag to "0" and makes the
						// next button unclickable.
						if (wayList.size() > 0) {
							select_pattype_tv.setText(wayList.get(0).Title);
							way_text.setText("已验证" + wayList.get(0).Title
									+ "：");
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
					} else {
						showToast(jsonObject.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};

	private Handler handler = new Handler() {
		// Handles the reply to a send-code request for all three pages.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("IsSuccess").equals("true")) {
						// On success a new MyCountTimer is started on verify_bt.
						MyCountTimer timer = new MyCountTimer(verify_bt);
						timer.start();
						showToast("发送成功");
					} else {
						showToast(jsonObject.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};
	/**
	 * A new second-step fragment is built each time a check succeeds; these fields only hold the
	 * latest one.
	 */
	private ModifyPasswordSecondFragement fragement_0;
	private ModifyPhoneSecondFragement fragement_1;
	private ModifyPaySecondFragement fragement_2;

	// 验证动态码
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The reply can arrive after the fragment has been detached, when getActivity is null
			// and the transaction below could not run.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The next step gets "phoneEm" (the selected way's Value) and "code" (the
					// trimmed code text sent for checking), and passes both to its change request.
					if (jsonObject.getString("IsSuccess").equals("true")) {
						hideSoftInput();
						switch (page) {
						case 0:
							fragement_0 = new ModifyPasswordSecondFragement();
							Bundle bundle = new Bundle();
							bundle.putString("phoneEm", phone_tv.getTag()
									.toString());
							bundle.putString("code", checkedCode);
							fragement_0.setArguments(bundle);
							// Replaces the content of password_fragment_layout, a container in the
							// host activity, so this fragment is swapped out.
							// commitAllowingStateLoss avoids an exception if the activity state
							// has already been saved.
							getActivity().getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.password_fragment_layout,
											fragement_0).commitAllowingStateLoss();
							break;
						case 1:
							fragement_1 = new ModifyPhoneSecondFragement();
							Bundle bundle1 = new Bundle();
							bundle1.putString("phoneEm", phone_tv.getTag()
									.toString());
							bundle1.putString("code", checkedCode);
							fragement_1.setArguments(bundle1);
							getActivity().getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.password_fragment_layout,
											fragement_1).commitAllowingStateLoss();
							break;
						case 2:
							fragement_2 = new ModifyPaySecondFragement();
							Bundle bundle2 = new Bundle();
							bundle2.putString("phoneEm", phone_tv.getTag()
									.toString());
							bundle2.putString("code", checkedCode);
							fragement_2.setArguments(bundle2);
							getActivity().getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.password_fragment_layout,
											fragement_2).commitAllowingStateLoss();
							break;
						default:
							break;
						}

					} else {
						// A failed check shows the server's Info text and leaves this step on
						// screen for another try.
						showToast(jsonObject.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 999:
				showToast("网络延迟，请稍后重试");
				break;
			}
		};
	};
}

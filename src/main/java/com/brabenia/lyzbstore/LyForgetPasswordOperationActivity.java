/*
 * Hosts the password change flow after recovery. It places ForgetPasswordFristFragment in the
 * forget_frament_layout container and forwards the 'list' and 'name' extras it was started with as
 * the fragment's arguments.
 */
package com.brabenia.lyzbstore;

import android.os.Bundle;
import android.view.View;

import com.brabenia.base.LyBaseActivity;
import com.brabenia.fragment.ForgetPasswordFristFragment;
import com.brabenia.view.LyActionBar;

public class LyForgetPasswordOperationActivity extends LyBaseActivity {
	private LyActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly_forget_password_operation);
		initView();
		initActionbar();
		initData();
	}

	public void initView() {
		actionBar = (LyActionBar) findViewById(R.id.actionbar);
	}

	private void initActionbar() {
		actionBar.setTitle("修改密码");
		actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		actionBar.hideRightActionButton();
	}

	public void initData() {
		// If the container already holds a fragment, as after recreation when the fragment manager
		// restores it, no new one is added. This keeps the restored step from being replaced by
		// the first step.
		if (getSupportFragmentManager().findFragmentById(R.id.forget_frament_layout) != null) {
			return;
		}
		ForgetPasswordFristFragment fragment = new ForgetPasswordFristFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", getIntent().getSerializableExtra("list"));
		bundle.putString("name", getIntent().getStringExtra("name"));
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.forget_frament_layout, fragment).commit();
	}

}

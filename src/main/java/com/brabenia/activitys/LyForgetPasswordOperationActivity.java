/*
 * Hosts the second step of password recovery. It copies the "list" and "name" extras from the
 * launching intent into a new Bundle under the same keys. It then installs a
 * ForgetPasswordFristFragment with those arguments in the forget_frament_layout container. The
 * back button in the action bar calls backView.
 */
package com.brabenia.activitys;

import android.os.Bundle;
import android.view.View;

import com.brabenia.base.CdBaseFragmentActivity;
import com.brabenia.fragments.ForgetPasswordFristFragment;
import com.brabenia.lyzbstore.R;
import com.brabenia.widgets.CdActionBar;

public class LyForgetPasswordOperationActivity extends
		CdBaseFragmentActivity {
	private CdActionBar actionBar;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_forgetoperation);

	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
	}

	@Override
	protected void initData() {
		ForgetPasswordFristFragment fragment = new ForgetPasswordFristFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", getIntent().getSerializableExtra("list"));
		bundle.putString("name", getIntent().getStringExtra("name"));
		fragment.setArguments(bundle);
		// Uses replace rather than add, so any fragment already in the container is removed first.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.forget_frament_layout, fragment).commit();
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("找回密码");
		actionBar.hideRightActionButton();
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						backView();
					}
				});

	}

}

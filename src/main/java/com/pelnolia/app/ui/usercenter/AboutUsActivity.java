/*
 * Shows a static about page: the layout plus a title bar, with no data loading.
 */
package com.pelnolia.app.ui.usercenter;

import android.os.Bundle;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;

/**
 * 描   述: 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("关于我们");
	}

	@Override
	protected boolean validateData() {
		// There is nothing to check on this screen, and refresh is empty because no task is sent.
		return false;
	}

	@Override
	public void refresh(Object... param) {

	}
}

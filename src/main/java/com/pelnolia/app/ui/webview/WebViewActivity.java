/*
 * Opens one web page described by a CommonWebViewModel passed in the intent. The title goes to the
 * header, and the page is either rendered from an HTML string or loaded from a URL.
 */
package com.pelnolia.app.ui.webview;

import android.os.Bundle;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.entity.CommonWebViewModel;
import com.pelnolia.app.widget.CustomWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 通用网页: 按CommonWebViewModel的类型打开
 */
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.web_view_comm)
	private CustomWebView web_view_comm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web_view);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		CommonWebViewModel model = (CommonWebViewModel) getIntent()
				.getSerializableExtra(CommonWebViewModel.CN_commWebviewInfo);
		// The extra is required; the model supplies both the title and the content.
		setHeadTitle(model.getTitle());
		if (model.getHtmlType() == CommonWebViewModel.CN_html_data) {
			// In this case httpUrl holds the HTML itself, which is rendered as text/html in UTF-8.
			web_view_comm.loadDataWithBaseURL(null, model.getHttpUrl(), "text/html", "utf-8", null);
		} else {
			// 本地(file:///android_asset/...)或http链接
			web_view_comm.loadUrl(model.getHttpUrl());
		}
	}

	@Override
	protected boolean validateData() {
		// There is no input to check, and refresh is empty because no task is sent.
		return false;
	}

	@Override
	public void refresh(Object... param) {

	}
}

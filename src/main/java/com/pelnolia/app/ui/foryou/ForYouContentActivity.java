/*
 * Shows one recommended item's HTML content in a web view. initView reads "recommendContentId"
 * from the intent extras and queues a TS_GetForYouContent task through MainService. refresh
 * receives the task type in param[0] and a OneResultEntity in param[1]. It checks
 * ConstantsUtil.NetworkStatus before reading the result, adds a width limit to every image tag and
 * loads the page. openWebview applies the web view settings right after the load call.
 */
package com.pelnolia.app.ui.foryou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.ForYouEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.widget.CustomWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class ForYouContentActivity  extends BaseActivity {
	
	@ViewInject(R.id.web_view_comm)
	private CustomWebView webView = null ;
	
	/**
	 * Sent to the server as the "recommendContentId" parameter; ForYouListActivity fills it from
	 * the tapped row's pk.
	 */
	private String recommendContentId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foryou_content);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("详情");
		// An intent with no extras throws NullPointerException here; a missing key gives null,
		// which is sent as is.
		recommendContentId=getIntent().getExtras().getString("recommendContentId");
		getForYouContent(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 异步加载推荐内容
	 * @param mContext
	 */
	public void getForYouContent(Context mContext) {
		showProgressBar(mContext, "");
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("recommendContentId", recommendContentId);
		Task mTask = new Task(TaskType.TS_GetForYouContent, paramsMap);
		MainService.newTask(mTask);
	}
	
	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		// param[0] is the task type as an Integer; switching on it unboxes it, so a null type
		// would throw.
		Integer type = (Integer) param[0];
		switch (type) {		
		case TaskType.TS_GetForYouContent:
			// When the shared flag reports offline, param[1] is never cast or read.
			if (ConstantsUtil.NetworkStatus) {
				OneResultEntity resultEntity = (OneResultEntity) param[1];
				if (resultEntity.getResult() == 0) {
					Toast(getApplicationContext(), resultEntity.getResultInfo());
				} else if (resultEntity.getResult() == 1) {
					ForYouEntity entity=(ForYouEntity) resultEntity.getEntity();					
					// Every "<img" gets an inline style placed before its attributes, for example
					// "<img src=a>" becomes "<img style=\"display:        ;max-width:100%;\"
					// src=a>", so no image is wider than the page.
					String content = entity.getContent().replace("<img", "<img style=\"display:"+"        "+";max-width:100%;\"");
											
					// The HTML string is passed as is, without the encoding loadData expects; with
					// a null base URL, relative links in the content have no base to resolve
					// against.
					webView.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
					openWebview();
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
	}

	@Override
	protected boolean validateData() {
		return false;
	}
	
	@SuppressLint("NewApi")
	private void openWebview(){
		webView.getSettings().setJavaScriptEnabled(true);
		// 支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置默认的缩放密度 远
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); 
		// 是否使用内置缩放机制
		webView.getSettings().setBuiltInZoomControls(false);
		// 设置WebView缓存模式:LOAD_CACHE_ELSE_NETWORK优先加载缓存,没有缓存时加载网络
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The settings object is fetched again here; the calls above already changed the same web
		// view's settings.
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}	

}

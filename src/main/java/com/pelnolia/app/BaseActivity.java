/*
 * Base for the app's activities. onCreate registers the activity with MainService, which delivers
 * task results through refresh, and onDestroy unregisters it. The class also holds one progress
 * dialog at a time, wires the shared title bar and starts other activities. Subclasses must call
 * initTitleBar after their layout is set and before setHeadBtn or setHeadTitle, because those two
 * methods use the views it looks up.
 */
package com.pelnolia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelnolia.app.logic.MainService;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Map;

/**
 * Activity基类: 注册到AppManager, 标题栏, 进度框, 提示
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/** 请求参数 */
	protected Map<String, Object> paramsMap;
	/** 0 首次加载, 1 下拉刷新, 2 加载更多 */
	protected int refreshType;

	private Button btnBack;
	private TextView tvTitle;
	/**
	 * At most one dialog at a time; null whenever none is showing.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册后MainService才能把任务结果交给本界面
		MainService.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open progress dialog while the window still exists, then unregisters so
		// MainService stops handing results to this screen.
		hideProgressBar();
		MainService.removeActivity(this);
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract boolean validateData();

	/** MainService 回调: param[0] 任务ID, param[1] 结果 */
	public abstract void refresh(Object... param);

	@Override
	public void onClick(View v) {
	}

	protected void handleReceiver(Context context, Intent intent) {
	}

	/** 状态栏着色 */
	protected void initSystemBarColor() {
		// The translucent status flag only exists from API 19, so older devices keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(getResources().getColor(R.color.theme_bg_color));
			// 透明状态栏下内容从屏幕顶端画起: 留出状态栏的高度
			findViewById(android.R.id.content).setPadding(0, tintManager.getConfig().getStatusBarHeight(), 0, 0);
		}
	}

	protected void initTitleBar() {
		// Must run after setContentView, because both views come from the current layout.
		btnBack = (Button) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	/** 显示返回按钮, 点击关闭界面 */
	protected void setHeadBtn() {
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setHeadTitle(String title) {
		tvTitle.setText(title);
	}

	public void showProgressBar(Context context, String msg) {
		// Closes any earlier dialog first, so opening a second one does not leave the first on
		// screen with no reference to it.
		hideProgressBar();
		progressDialog = new Dialog(context, R.style.AlertDialogStyle);
		progressDialog.setContentView(R.layout.loading_progressbar_dialog);
		((TextView) progressDialog.findViewById(R.id.loading_tv)).setText(msg);
		// Not cancelable: only hideProgressBar or onDestroy removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void hideProgressBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	public void Toast(Context context, int resId) {
		android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		// A negative request code makes startActivityForResult act like a plain start, so
		// onActivityResult is not called.
		openActivity(cls, bundle, -1);
	}

	protected void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/** 隐藏软键盘 */
	protected void hideSoftInputView() {
		// When nothing has focus there is no window token to pass, so the keyboard is left alone.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}

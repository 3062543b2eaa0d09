/*
 * Base for the app's fragments. onCreateView inflates the subclass layout, runs xUtils view
 * injection and looks up the title bar before initView runs, so initView can use injected fields.
 * mHandler sends messages to handleMessage on the main thread. Progress and keyboard calls are
 * passed to the host only when it is a BaseActivity, and switchToFragment can add to the back
 * stack that the back button pops.
 */
package com.pelnolia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;

import java.util.Map;

/**
 * Fragment基类: 注入视图, 标题栏, 进度框, 提示, 切换Fragment
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback, View.OnClickListener {
	/** 工作线程把结果发到主线程 */
	protected Handler mHandler = new Handler(this);
	/** 请求参数 */
	@SuppressWarnings("rawtypes")
	protected Map paramsMap;
	/** 0 首次加载, 1 下拉刷新, 2 加载更多 */
	protected int refreshType;
	/** 登录状态 */
	protected int loginOrNo;

	private Button btnBack;
	private TextView tvTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		// Injection happens before initView, so annotated fields are already set when the subclass
		// touches them.
		ViewUtils.inject(this, view);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		// Called last, after the title bar fields are set, so setHeadBtn and setHeadTitle are
		// usable inside it.
		initView();
		return view;
	}

	protected abstract int getLayoutResId();

	protected abstract void initView();

	protected abstract boolean validateData();

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// False means not handled; subclasses override it to act on what mHandler receives.
		return false;
	}

	/** 显示返回按钮, 点击回到上一个Fragment */
	protected void setHeadBtn() {
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the entry that switchToFragment added; with an empty back stack nothing
				// changes.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}

	protected void setHeadTitle(String title) {
		tvTitle.setText(title);
	}

	public Context getApplicationContext() {
		// getActivity() is null while the fragment is detached, so this is only usable while it is
		// attached.
		return getActivity().getApplicationContext();
	}

	public void showProgressBar(Context context, String msg) {
		// Any other context gets no dialog at all.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showProgressBar(context, msg);
		}
	}

	public void hideProgressBar() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).hideProgressBar();
		}
	}

	public void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	public void Toast(Context context, int resId) {
		android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** 在Activity的容器中显示fragment, 参数经setArguments交给它 */
	protected void switchToFragment(int containerId, Fragment fragment, boolean addToBackStack, Bundle args) {
		// Arguments are set before the transaction is committed; a null args clears them.
		fragment.setArguments(args);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		if (addToBackStack) {
			// Only with a back-stack entry can the back button or popBackStack return to the
			// fragment that was replaced.
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A plain start with no request code, unlike BaseActivity.openActivity.
		startActivity(intent);
	}

	protected void hideSoftInputView() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).hideSoftInputView();
		}
	}
}

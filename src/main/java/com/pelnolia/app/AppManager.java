/*
 * Keeps a static stack of BaseActivity instances, so a screen can be found by its exact class and
 * all screens can be closed on exit. AppExit empties the stack through finishActivity, finishes
 * the calling context, then stops MainService.
 */
package com.pelnolia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelnolia.app.logic.MainService;

import java.util.Stack;

/**
 * Activity栈管理: MainService按类名找到界面, 退出时关闭全部
 */
public class AppManager {
	/**
	 * Static, so every caller shares one stack; the newest entry is at the top.
	 */
	private static Stack<BaseActivity> activityStack = new Stack<BaseActivity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(BaseActivity activity) {
		activityStack.add(activity);
	}

	/** 最近打开的该类界面, 没有时为null */
	public BaseActivity getActivityByName(Class<?> cls) {
		// Scans from the top down, so the most recently added match wins; only the exact class
		// matches, not a subclass.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	/** 移出栈并关闭 */
	public void finishActivity(BaseActivity activity) {
		activityStack.remove(activity);
		// Skips finish() on an activity that is already finishing, so it is not finished twice.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 退出应用: 关闭全部界面(含调用的界面)并停止后台服务 */
	public void AppExit(Context context) {
		// Each pass removes the current top entry, so the loop ends once the stack is empty.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.peek());
		}
		// 调用的界面不在栈中时(如MainTabActivity)也关闭它
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		context.stopService(new Intent(context, MainService.class));
	}
}

/*
 * Runs once when the process starts and fills static fields for the rest of the app: itself as a
 * context, a named preferences helper and a directory path for downloads.
 */
package com.pelnolia.app;

import android.app.Application;

import com.pelnolia.app.utils.SharePreferenceUtil;

import java.io.File;

/**
 * 应用入口: 保存登录状态的SharedPreferences工具, 下载目录
 */
public class InitApplication extends Application {
	public static SharePreferenceUtil mSpUtil;
	/** 下载文件的目录 */
	public static String SdCardFilePath;
	/** 应用上下文 */
	public static InitApplication mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mSpUtil = new SharePreferenceUtil(this, "pelnolia");
		File dir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files directory is used instead.
		SdCardFilePath = (dir != null ? dir : getFilesDir()).getAbsolutePath();
	}
}

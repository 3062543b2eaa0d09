/*
 * Reports whether the device has a connected network at the moment of the call.
 */
package com.pelnolia.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnolia.app.InitApplication;

/**
 * 网络状态
 */
public class NetUtil {
	/** context 为null时(Fragment尚未关联Activity)用应用上下文 */
	public static boolean isNetworkConnected(Context context) {
		Context c = context != null ? context : InitApplication.mContext;
		ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, NetworkInfo is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}

/*
 * Returns a new xUtils BitmapUtils for the given context on every call.
 */
package com.pelnolia.app.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 图片加载器
 */
public class XUtilsBitmap {
	public static BitmapUtils getBitmapUtils(Context context) {
		return new BitmapUtils(context);
	}
}

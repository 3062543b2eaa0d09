/*
 * Finds a child view by id, cast to the type the caller expects.
 */
package com.pelnolia.app.utils;

import android.view.View;

/**
 * 查找列表项中的控件
 */
public class MyViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		return (T) convertView.findViewById(id);
	}
}

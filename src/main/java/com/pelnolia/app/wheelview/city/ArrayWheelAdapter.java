/*
 * Wraps a plain array for WheelView: the item count is the array length and each item's text comes
 * from its toString().
 */
package com.pelnolia.app.wheelview.city;

import android.content.Context;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}

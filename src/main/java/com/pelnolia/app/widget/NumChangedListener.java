/*
 * Callback from NumEditText carrying the new quantity, fired only when the quantity changes.
 */
package com.pelnolia.app.widget;

/**
 * 数量改变的回调
 */
public interface NumChangedListener {
	void numchanged(int num);
}

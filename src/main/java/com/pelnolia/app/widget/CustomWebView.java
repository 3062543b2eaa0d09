/*
 * WebView subclass that only passes the context and XML attributes on to WebView and adds no
 * behaviour.
 */
package com.pelnolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Blank check: null or only whitespace counts as empty.
 */
package com.pelnolia.app.jpush;

/**
 * 推送消息工具
 */
public class ExampleUtil {
	public static boolean isEmpty(String s) {
		// Trimming makes "  " empty, while " a " is not.
		return s == null || s.trim().length() == 0;
	}
}

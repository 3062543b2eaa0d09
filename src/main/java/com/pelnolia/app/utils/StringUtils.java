/*
 * Small string helpers: emptiness checks, format checks by regular expression, integer parsing
 * that never throws, character filtering and date comparison.
 */
package com.pelnolia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {
	/** 日期格式 yyyy-MM-dd */
	public static final SimpleDateFormat dateFormatterToDay = new SimpleDateFormat("yyyy-MM-dd");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotNull(String s) {
		return !isEmpty(s);
	}

	/** 11位手机号 */
	public static boolean isMobileNO(String mobile) {
		// A 1, then a digit from 3 to 9, then nine more digits; matches needs the whole string, so
		// exactly 11 digits pass.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** 密码由数字+字母组成, 不少于6位 */
	public static boolean checkPassword(String password) {
		return password.matches("(?=.*\\d)(?=.*[a-zA-Z])[0-9a-zA-Z]{6,}");
	}

	/** 转为整数, 不能转换时为0 */
	public static int toInt(Object obj) {
		try {
			// null becomes the text null and fails to parse, so it returns 0, as do 12.5 and an
			// empty string; surrounding spaces are trimmed first.
			return Integer.parseInt(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String toString(int i) {
		return String.valueOf(i);
	}

	/** 去掉特殊字符 */
	public static String stringFilter(String str) {
		// Keeps letters, digits, underscore, CJK ideographs, @, dot, hyphen and space, and drops
		// everything else.
		return str.replaceAll("[^\\w\\u4e00-\\u9fa5@.\\- ]", "");
	}

	/** 今天, yyyy-MM-dd */
	public static String getCurrentDateTimeDay() {
		return dateFormatterToDay.format(new Date());
	}

	/** 比较两个日期: a晚于b时大于0, 相同为0, 早于b时小于0; 无法解析时为0 */
	public static int dateCompare(SimpleDateFormat format, String a, String b) {
		try {
			return format.parse(a).compareTo(format.parse(b));
		} catch (ParseException e) {
			// An unparsable date and a true tie both give 0.
			return 0;
		}
	}
}

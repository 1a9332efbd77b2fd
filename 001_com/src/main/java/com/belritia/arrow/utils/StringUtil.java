package com.belritia.arrow.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isStartWithHttp(String str) {
		return !isEmpty(str) && (str.startsWith("http://") || str.startsWith("https://"));
	}
}

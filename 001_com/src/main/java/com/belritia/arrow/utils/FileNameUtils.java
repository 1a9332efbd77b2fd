package com.belritia.arrow.utils;

public class FileNameUtils {

	/**
	 * The part after the last '/' (or '\'), so "a/b/c.txt" gives "c.txt". Null gives "".
	 */
	public static String getFileName(String path) {
		if (StringUtil.isEmpty(path)) {
			return "";
		}
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}
}

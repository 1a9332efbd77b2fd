/*
 * Static helpers that format a number to one decimal place and build the external storage root
 * path; the class cannot be instantiated.
 */
package com.ralrebex.upload.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 格式转换
 */
public class TransfmtUtils {

	private TransfmtUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 保留一位小数，四舍五入 */
	public static String doubleToKeepOneDecimalPlace(double d) {
		// Always one integer digit and one decimal, e.g. 3.46 gives "3.5".
		DecimalFormat decimalFormat = new DecimalFormat("##0.0");
		return decimalFormat.format(d);
	}

	/** 获取SD卡的根录的绝对路径 */
	public static String getSDCardPath() {
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		return sdCardPath;
	}

}

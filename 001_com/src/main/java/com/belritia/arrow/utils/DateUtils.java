/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss SSS" in the default time zone, and returns an
 * empty string if formatting throws.
 */
package com.belritia.arrow.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static String getTime(long time) {
		try {
			Date date = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
			return sdf.format(date);
		} catch (Exception e) {
			return "";
		}

	}
}

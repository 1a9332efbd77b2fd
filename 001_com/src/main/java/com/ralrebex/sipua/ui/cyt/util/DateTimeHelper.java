package com.ralrebex.sipua.ui.cyt.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

	/** e.g. formatToString(date, "yyyyMMdd") gives "20240708". */
	public static String formatToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}

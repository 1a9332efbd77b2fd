package com.ralrebex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time stamps of stored records: text that sorts in time order. */
public class DateUtils {
	/** Now as "yyyy-MM-dd HH:mm:ss.SSS". */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}

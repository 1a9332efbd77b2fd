package com.ralrebex.upload.utils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day boundaries and date text for the record and meeting screens, in the device's time zone.
 */
public class TimeUtils {

	public static String Long2DataString(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** Midnight at the start of the day of millis, in milliseconds. */
	public static long getStartOfDayTimestamp(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** The last millisecond of the day of millis. */
	public static long getEndOfDayTimestamp(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getStartOfDayTimestamp(millis));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis() - 1;
	}

	/** Start of a picked calendar day, in Unix seconds. */
	public static long getStartOfDayTimestamps(CalendarDay day) {
		return getStartOfDayTimestamp(day.getDate().getTime()) / 1000;
	}

	/** End of a picked calendar day, in Unix seconds. */
	public static long getEndOfDayTimestamps(CalendarDay day) {
		return getEndOfDayTimestamp(day.getDate().getTime()) / 1000;
	}

	public static boolean isSameDay(long millis1, long millis2) {
		return getStartOfDayTimestamp(millis1) == getStartOfDayTimestamp(millis2);
	}
}

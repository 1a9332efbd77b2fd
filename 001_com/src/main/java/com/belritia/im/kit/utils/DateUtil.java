/*
 * Turns dates and epoch milliseconds into display strings, mostly for chat timestamps.
 * getSystemDateSet chooses the 24-hour or am/pm chat formatter from the device setting. Both
 * formatters compare the date, oldest first, against boundaries computed from the current clock by
 * getYearDateZero, getWeekDateZero, getYesterdayDateZero and getTodayDateZero, and the first
 * boundary the date falls before picks the label. The remaining methods apply fixed
 * SimpleDateFormat patterns, with each formatter built per call, or look up localized strings from
 * resources.
 */
package com.belritia.im.kit.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.belritia.im.kit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtil {
    /**
     * 默认格式"yyyy-MM-dd HH:mm"
     */
    public static String getDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        // A null date gives an empty string, unlike getYearDate, which returns null.
        if (date == null)
            return "";
        return simpleDateFormat.format(date);
    }

    public static String getLongDate(long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        // Only negative values are rejected; 0 is formatted as the epoch in the default time zone,
        // as a 14-digit yyyyMMddHHmmss string.
        if (date < 0)
            return "";
        return simpleDateFormat.format(new Date(date));
    }

    public static String getSystemDateSet(Context context, Date date) {
        if (DateFormat.is24HourFormat(context))
            return getChatDateBy24(date, context);
        else
            return getChatDateByAP(date, context);
    }

    /**
     * Labels, from oldest: a date before this year gives year, month and day with no time; before
     * this week's Sunday midnight gives month and day plus time; before yesterday's midnight gives
     * the weekday plus time; before today gives the yesterday string plus time; anything later,
     * including future dates, gives the time alone. On a Sunday the week starts today, so a
     * Saturday message already fails the week check and gets the month-and-day label instead of
     * the yesterday one.
     */
    public static String getChatDateBy24(Date date, Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (date.getTime() < getYearDateZero().getTime()) {
            // Calendar.MONTH is 0-based, hence the +1 before getMonth, which expects 1 to 12.
            return context.getResources().getString(R.string.im_date_year, new SimpleDateFormat("yyyy", Locale.CHINA)
                    .format(date), getMonth(cal.get(Calendar.MONTH) + 1, context), cal.get(Calendar.DAY_OF_MONTH));
        } else if (date.getTime() < DateUtil.getWeekDateZero().getTime()) {
            return context.getResources().getString(R.string.im_date_month_day,
                    getMonth(cal.get(Calendar.MONTH) + 1, context), cal.get(Calendar.DAY_OF_MONTH)) + get24Hours(date);
        } else if (date.getTime() < DateUtil.getYesterdayDateZero().getTime()) {
            return getWeekOfDate(date, context) + get24Hours(date);
        } else if (date.getTime() < DateUtil.getTodayDateZero().getTime()) {
            return context.getResources().getString(R.string.yesterday) + get24Hours(date);
        } else {
            return get24Hours(date);
        }
    }

    /**
     * Any month outside 1 to 12 falls through every branch and returns an empty string.
     */
    public static String getMonth(int month, Context context) {
        if (month == 1)
            return context.getResources().getString(R.string.Jan);
        else if (month == 2)
            return context.getResources().getString(R.string.Feb);
        else if (month == 3)
            return context.getResources().getString(R.string.Mar);
        else if (month == 4)
            return context.getResources().getString(R.string.Apr);
        else if (month == 5)
            return context.getResources().getString(R.string.May);
        else if (month == 6)
            return context.getResources().getString(R.string.Jun);
        else if (month == 7)
            return context.getResources().getString(R.string.Jul);
        else if (month == 8)
            return context.getResources().getString(R.string.Aug);
        else if (month == 9)
            return context.getResources().getString(R.string.Sep);
        else if (month == 10)
            return context.getResources().getString(R.string.Oct);
        else if (month == 11)
            return context.getResources().getString(R.string.Nov);
        else if (month == 12)
            return context.getResources().getString(R.string.Dec);
        return "";
    }

    public static String getShowDate(Date date) {
        // Anything before today's midnight shows as yyyy-MM-dd; times from today show as
        // get24Hours output, with its leading space.
        if (date.getTime() < getTodayDateZero().getTime()) {
            return getYearDate(date);
        } else {
            return get24Hours(date);
        }
    }

    /**
     * Uses the same boundaries and branch order as getChatDateBy24; only the time suffix differs,
     * coming from get12HoursByAP.
     */
    public static String getChatDateByAP(Date date, Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (date.getTime() < getYearDateZero().getTime()) {
            return context.getResources().getString(R.string.im_date_year, new SimpleDateFormat("yyyy", Locale.CHINA)
                    .format(date), getMonth(cal.get(Calendar.MONTH) + 1, context), cal.get(Calendar.DAY_OF_MONTH));
        } else if (date.getTime() < DateUtil.getWeekDateZero().getTime()) {
            return context.getResources().getString(R.string.im_date_month_day,
                    getMonth(cal.get(Calendar.MONTH) + 1, context), cal.get(Calendar.DAY_OF_MONTH)) + get12HoursByAP(date, context);
        } else if (date.getTime() < DateUtil.getYesterdayDateZero().getTime()) {
            return getWeekOfDate(date, context) + get12HoursByAP(date, context);
        } else if (date.getTime() < DateUtil.getTodayDateZero().getTime()) {
            return context.getResources().getString(R.string.yesterday) + get12HoursByAP(date, context);
        } else {
            return get12HoursByAP(date, context);
        }
    }

    public static String get24Hours(Date date) {
        String hour = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The hour is not padded while the minute is, and a leading space separates the time from
        // any prefix, e.g. 9:05 gives " 9:05".
        hour = " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + getMinute(cal.get(Calendar.MINUTE));
        return hour;
    }

    public static String get12HoursByAP(Date date, Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 11 count as am and 12 to 23 as pm, hour 0 showing as 0 and hour 12 as 12, e.g.
        // 0:05 gives am 0:05, 12:30 gives pm 12:30 and 13:10 gives pm 1:10.
        if (h < 12) {
            return context.getResources().getString(R.string.am, h + ":" + getMinute(cal.get(Calendar.MINUTE)));
        } else {
            return context.getResources().getString(R.string.pm, (h > 12 ? h - 12 : h) + ":" + getMinute(cal.get(Calendar.MINUTE)));
        }
    }

    public static String getMinute(int minute) {
        if (minute < 10) {
            return "0" + minute;
        } else {
            return String.valueOf(minute);
        }
    }

    public static String getWeekOfDate(Date dt, Context context) {
        String[] weekDays = {context.getResources().getString(R.string.Sunday),
                context.getResources().getString(R.string.Monday),
                context.getResources().getString(R.string.Tuesday),
                context.getResources().getString(R.string.Wednesday),
                context.getResources().getString(R.string.Thursday),
                context.getResources().getString(R.string.Friday),
                context.getResources().getString(R.string.Saturday)};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly; e.g. Wednesday, 4, gives index 3.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    public static Date getTodayDateZero() {
        Calendar cal = Calendar.getInstance();
        // Truncates the current time to midnight in the default time zone. All four fields must be
        // zeroed, or leftover seconds or milliseconds would leave the boundary after midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date getWeekDateZero() {
        Calendar cal = Calendar.getInstance();
        Date date = getTodayDateZero();
        // Counts days since Sunday, so the boundary is this week's Sunday midnight. For example,
        // on a Wednesday day is 3 and three days of 86,400,000 ms are taken off today's midnight.
        // The largest product, for 6 days, stays within int range.
        int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (day < 0)
            day = 0;
        return new Date(date.getTime() - day * 24 * 60 * 60 * 1000);
    }

    public static Date getYesterdayDateZero() {
        Date date = new Date();
        // Steps back exactly 24 hours before truncating, so the result is the midnight of the
        // previous calendar day.
        date = new Date(date.getTime() - 24 * 60 * 60 * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date getYearDateZero() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar cal = Calendar.getInstance();
        // clear resets every field, so setting only the year leaves January 1 at 00:00:00.000 of
        // the current year.
        cal.clear();
        cal.set(Calendar.YEAR, currentYear);
        return cal.getTime();
    }

    public static String getDate(long date) {
        // Zero and negative times both give an empty string; this pattern omits the year.
        if (date > 0) {
            Date time = new Date(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm",
                    Locale.CHINA);
            return simpleDateFormat.format(time);
        } else {
            return "";
        }
    }

    public static String getAllDate(long date) {
        if (date > 0) {
            Date time = new Date(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.CHINA);
            return simpleDateFormat.format(time);
        } else {
            return "";
        }
    }

    public static long getTime(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // A string that does not parse returns 0 after the stack trace is printed, so that
            // result cannot be told apart from the epoch itself.
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getYearDate(Date date) {
        if (date != null) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        } else {
            return null;
        }
    }

    public static String getNowDate() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        String m;
        // Only the month is zero-padded; the day is not, and the year is written as is. For
        // example, month 3 and day 7 give -03-7 after the year.
        if (month > 9)
            m = String.valueOf(month);
        else
            m = "0" + String.valueOf(month);
        return "" + now.get(Calendar.YEAR) + "-" + m + "-" + now.get(Calendar.DAY_OF_MONTH);
    }
}

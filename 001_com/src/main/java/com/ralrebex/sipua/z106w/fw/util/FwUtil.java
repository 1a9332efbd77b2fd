/*
 * Builds the current date, weekday name and time for display, picking 12- or 24-hour format from
 * the system setting, and offers a check for an int in an array.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.text.format.DateFormat;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class FwUtil {

    /**
     * 当前时间 ： 小时：分钟
     */
    static final SimpleDateFormat formatTime24 = new SimpleDateFormat("HH:mm");
    /**
     * Both formatters are shared across calls, and each getDatetimeDay call first sets them to the
     * current default time zone, so a zone change after class load is picked up.
     */
    static final SimpleDateFormat formatTime12 = new SimpleDateFormat("hh:mm");


    /**
     * @return 当前日期, 时间, 星期及上下午
     */
    public static DatetimeDay getDatetimeDay() {

        TimeZone timeZone = TimeZone.getDefault();
        formatTime24.setTimeZone(timeZone);
        formatTime12.setTimeZone(timeZone);

        // 当前具体日期
        String getCurrentDate;
        // 当前具体时间
        String getCurrentTime;
        // 时间信息：上下午
        String getTimeInfo = "";

        Date currentTime = new Date();
        // 获取日期
        java.text.DateFormat formatter = java.text.DateFormat.getDateInstance();
        getCurrentDate = formatter.format(currentTime);
        // 获取时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);

        int dayForWeek = cal.get(Calendar.DAY_OF_WEEK);

        String[] days = SipUAApp.getAppContext().getResources().getStringArray(R.array.main_Activity_weeks);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the array
        // index; Wednesday, 4, selects days[3]. The resource array therefore needs seven entries
        // starting with Sunday.
        String getCurrentDay = days[dayForWeek - 1];

        boolean sbool = DateFormat.is24HourFormat(SipUAApp.getAppContext());
        // In 12-hour mode the AM/PM marker is filled in; in 24-hour mode it stays an empty string.
        if (!sbool) {
            getTimeInfo = getTimePart();
            getCurrentTime = formatTime12.format(currentTime);
        } else {
            getCurrentTime = formatTime24.format(currentTime);
        }
        return new DatetimeDay(getCurrentDate, getCurrentTime, getCurrentDay, getTimeInfo);
    }


    /**
     * @return 上下午判断
     */
    private static String getTimePart() {
        // Uses a new calendar for the current moment rather than the Date taken in getDatetimeDay;
        // AM_PM value 0 means AM.
        GregorianCalendar dar = new GregorianCalendar();
        int dayPart = dar.get(Calendar.AM_PM);
        String date = "";
        if (dayPart == 0) {
            date = "AM";
        } else {
            date = "PM";
        }
        return date;
    }

    /**
     * Linear scan that stops at the first match; a null array gives false.
     */
    public static boolean contains(int target, int[] intArrays) {
        boolean contains = false;
        if (intArrays != null) {
            for (int temp : intArrays) {
                if (target == temp) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }


    public static final class DatetimeDay {
        // 当前具体日期
        public String mDate;
        // 当前具体时间
        public String mTime;
        // 上下午
        public String mam_pm;
        // 星期
        public String mDay;

        /**
         * The argument order is date, time, day, am_pm, which differs from the order in which the
         * fields are declared.
         */
        public DatetimeDay(String date, String time, String day, String am_pm) {
            mDate = date;
            mTime = time;
            mDay = day;
            mam_pm = am_pm;
        }
    }
}

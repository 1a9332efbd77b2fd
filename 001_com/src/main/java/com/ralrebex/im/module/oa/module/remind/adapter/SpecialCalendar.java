/*
 * Calendar helpers: a Gregorian leap-year test, the day count of a 1-based month, and the weekday
 * of the first day of a month.
 */
package com.ralrebex.im.module.oa.module.remind.adapter;

import java.util.Calendar;

public class SpecialCalendar {
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;

	public boolean isLeapYear(int year) {
		if (year % 100 == 0 && year % 400 == 0)
			return true;
		else if (year % 100 != 0 && year % 4 == 0)
			return true;
		else
			return false;
	}

	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear)
				daysOfMonth = 29;
			else
				daysOfMonth = 28;
		}
		return daysOfMonth;
	}

	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 for
		// Sunday through 6 for Saturday.
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return dayOfWeek;
	}
	
}

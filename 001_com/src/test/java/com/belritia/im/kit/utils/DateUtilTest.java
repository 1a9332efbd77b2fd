package com.belritia.im.kit.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/** The IM lists' dates (My collection, chats): in English an earlier year reads "January 1, 2010", a time "1:36 AM" and noon "12:30 PM". */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "en")
public class DateUtilTest {

	@Test
	public void datesAndTimesReadAsInEnglish() {
		Context context = RuntimeEnvironment.getApplication();
		Date old = new Date(1262347200000L); // 1 January 2010, noon UTC
		assertEquals("January 1, 2010", DateUtil.getChatDateByAP(old, context));
		assertEquals("January 1, 2010", DateUtil.getChatDateBy24(old, context));
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 1);
		today.set(Calendar.MINUTE, 36);
		assertEquals(" 1:36 AM", DateUtil.getChatDateByAP(today.getTime(), context));
		today.set(Calendar.HOUR_OF_DAY, 12);
		today.set(Calendar.MINUTE, 30);
		assertEquals(" 12:30 PM", DateUtil.getChatDateByAP(today.getTime(), context));
	}
}

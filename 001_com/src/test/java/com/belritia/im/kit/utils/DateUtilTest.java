package com.belritia.im.kit.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** The IM lists' dates (My collection, chats): an item from an earlier year shows its year, in English too. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "en")
public class DateUtilTest {

	@Test
	public void anEarlierYearIsShownWithItsYear() {
		Context context = RuntimeEnvironment.getApplication();
		Date old = new Date(1262347200000L); // 1 January 2010, noon UTC
		assertTrue(DateUtil.getChatDateByAP(old, context).startsWith("2010"));
		assertTrue(DateUtil.getChatDateBy24(old, context).startsWith("2010"));
	}
}

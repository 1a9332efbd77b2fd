package com.ralrebex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Numbers heard by the speech recogniser (group switching, dialing by voice). */
@RunWith(RobolectricTestRunner.class)
public class SpeechNumbersTest {

	@Test
	public void chineseNumbers() {
		assertEquals(3, Systems.getNumber("三"));
		assertEquals(12, Systems.getNumber("十二"));
		assertEquals(21, Systems.getNumber("二十一"));
		assertEquals(-1, Systems.getNumber("组"));
	}

	@Test
	public void englishNumbers() {
		assertEquals(7, Systems.getNumberByEn("Seven"));
		assertEquals(-1, Systems.getNumberByEn("group"));
		assertEquals("1002", Systems.getArbicNumber("one zero zero two"));
	}
}

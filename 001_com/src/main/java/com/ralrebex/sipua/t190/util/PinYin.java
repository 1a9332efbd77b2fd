package com.ralrebex.sipua.t190.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Spells a name in lower-case pinyin without tones, so a search typed in letters finds Chinese
 * names: "张三" gives "zhangsan". Other characters are kept, letters in lower case.
 */
public class PinYin {

	public static String getPinYin(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		for (char c : input.trim().toCharArray()) {
			String[] spellings = null;
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
				try {
					spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					spellings = null;
				}
			}
			if (spellings != null && spellings.length > 0) {
				output.append(spellings[0]);
			} else {
				output.append(Character.toLowerCase(c));
			}
		}
		return output.toString();
	}
}

package com.belritia.arrow.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 首字母工具类：联系人按名字首字母（汉字取拼音首字母）分组排序
 */
public class FirstLetterUtil {

	/**
	 * Upper-case first letter of the name; a Chinese character gives the first letter of its
	 * pinyin. Anything else, or an empty name, gives "#".
	 */
	public static String getFirstChar(String name) {
		if (StringUtil.isEmpty(name)) {
			return "#";
		}
		char c = name.trim().length() == 0 ? '#' : name.trim().charAt(0);
		String[] pinyin = null;
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
			c = pinyin[0].charAt(0);
		}
		String letter = String.valueOf(c).toUpperCase(Locale.ENGLISH);
		return letter.matches("[A-Z]") ? letter : "#";
	}

	/**
	 * Sorts a list in place by the String value of a no-argument getter named by its method name.
	 * "desc" sorts descending, anything else ascending; "#" comes after the letters.
	 */
	public static class SortList<E> {

		public void Sort(List<E> list, final String method, final String sort) {
			Collections.sort(list, new Comparator<E>() {
				@Override
				public int compare(E a, E b) {
					String v1 = value(a, method);
					String v2 = value(b, method);
					int ret = key(v1).compareTo(key(v2));
					return "desc".equals(sort) ? -ret : ret;
				}
			});
		}

		private String key(String v) {
			return "#".equals(v) ? "\uffff" : v;
		}

		private String value(E e, String method) {
			try {
				Method m = e.getClass().getMethod(method);
				Object v = m.invoke(e);
				return v == null ? "" : v.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return "";
		}
	}
}

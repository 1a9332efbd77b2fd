package com.ralrebex.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * Orders address book members by name ("mname"), Chinese names by their pinyin.
 */
public class MapCompare implements Comparator<Map<String, String>> {

	private final Collator mCollator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		return mCollator.compare(name(lhs), name(rhs));
	}

	private static String name(Map<String, String> member) {
		String name = member.get("mname");
		return name == null ? "" : name;
	}
}

package com.ralrebex.customgroup;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Orders custom group members by name (Chinese collation), then by number. */
public class GroupMemberSortUtil {
	private static final GroupMemberSortUtil sInstance = new GroupMemberSortUtil();

	public static GroupMemberSortUtil getInstance() {
		return sInstance;
	}

	public List<CustomGroupMemberInfo> sortByDefault(List<CustomGroupMemberInfo> list) {
		if (list == null) {
			return null;
		}
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(list, new Comparator<CustomGroupMemberInfo>() {
			@Override
			public int compare(CustomGroupMemberInfo a, CustomGroupMemberInfo b) {
				int c = collator.compare(nz(a.getMemberName()), nz(b.getMemberName()));
				return c != 0 ? c : nz(a.getMemberNum()).compareTo(nz(b.getMemberNum()));
			}
		});
		return list;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}

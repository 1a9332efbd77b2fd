package com.ralrebex.sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Puts online members ("state" "1") first, keeping the order within each part.
 */
public class GroupListInfoCompare {

	private GroupListInfoCompare() {
	}

	private static final class InstanceCreater {
		public static GroupListInfoCompare sInstance = new GroupListInfoCompare();
	}

	public static GroupListInfoCompare getInstance() {
		return InstanceCreater.sInstance;
	}

	public List<Map<String, String>> sortOnline(List<Map<String, String>> members) {
		if (members == null) {
			return null;
		}
		List<Map<String, String>> online = new ArrayList<Map<String, String>>();
		List<Map<String, String>> offline = new ArrayList<Map<String, String>>();
		for (Map<String, String> member : members) {
			if ("1".equals(member.get("state"))) {
				online.add(member);
			} else {
				offline.add(member);
			}
		}
		online.addAll(offline);
		return online;
	}
}

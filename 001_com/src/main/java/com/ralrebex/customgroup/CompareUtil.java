package com.ralrebex.customgroup;

import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Orders the group rows of the group lists (maps with "curGrp_ID" and "curGrp_name"). */
public class CompareUtil {
	private static final CompareUtil sInstance = new CompareUtil();

	public static CompareUtil getInstance() {
		return sInstance;
	}

	/** The groups in the order the server configured them, then the others by name. */
	public List<Map<String, String>> sortByGrpOrder(List<Map<String, String>> list) {
		return sortByGrpOrder(list, true);
	}

	/** byServerOrder: the server's group order first; false: by name only. */
	public List<Map<String, String>> sortByGrpOrder(List<Map<String, String>> list, final boolean byServerOrder) {
		if (list == null) {
			return null;
		}
		UserAgent ua = Receiver.GetCurUA();
		final PttGrps grps = ua == null ? null : ua.GetAllGrps();
		final Collator collator = Collator.getInstance(Locale.CHINA);
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(list);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				if (byServerOrder && grps != null) {
					int ia = order(grps, a.get("curGrp_ID"));
					int ib = order(grps, b.get("curGrp_ID"));
					if (ia != ib) {
						return ia < ib ? -1 : 1;
					}
				}
				return collator.compare(nz(a.get("curGrp_name")), nz(b.get("curGrp_name")));
			}
		});
		return sorted;
	}

	private static int order(PttGrps grps, String id) {
		int index = grps.getGrpInt(id);
		return index < 0 ? Integer.MAX_VALUE : index;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}

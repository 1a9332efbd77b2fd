package com.belritia.arrow.core.buf;

import com.belritia.arrow.core.buf.mem.BufBaseManager;

import java.util.List;

/**
 * Filters info requests (user and group ids) that the client asks the service to send, so one id
 * is asked at most once in 30 seconds.
 */
public class GetInfoManager extends BufBaseManager {

	private static GetInfoManager inst = new GetInfoManager();

	public static GetInfoManager instance() {
		return inst;
	}

	public List<Integer> getNeedSendGroupIds(List<Integer> ids) {
		return getNeedSendIdAndResetTime(ids);
	}
}

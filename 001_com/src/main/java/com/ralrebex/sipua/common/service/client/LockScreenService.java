package com.ralrebex.sipua.common.service.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The handset's lock screen, which shows the PTT group, missed messages and missed calls; it is
 * told by broadcast.
 */
public class LockScreenService {

	public static final String ACTION_GROUP_STATE_CHANGED = "com.ralrebex.action.LOCKSCREEN_GROUP_STATE_CHANGED";
	public static final String ACTION_MISSED_MSG = "com.ralrebex.action.LOCKSCREEN_MISSED_MSG";
	public static final String ACTION_MISSED_CALL = "com.ralrebex.action.LOCKSCREEN_MISSED_CALL";
	public static final String EXTRA_COUNT = "count";

	private final Context mContext;

	LockScreenService(Context context) {
		mContext = context;
	}

	public void notifyGroupStateChanged(Bundle groupState) {
		mContext.sendBroadcast(new Intent(ACTION_GROUP_STATE_CHANGED).putExtras(groupState));
	}

	public void notifyMissedMsg(int count) {
		mContext.sendBroadcast(new Intent(ACTION_MISSED_MSG).putExtra(EXTRA_COUNT, count));
	}

	public void notifyMissedcall(int count) {
		mContext.sendBroadcast(new Intent(ACTION_MISSED_CALL).putExtra(EXTRA_COUNT, count));
	}
}

package com.dallalix.ipwsdk.manager;

import android.content.Context;

import com.dallalix.ipwsdk.callback.IPWCB;

/**
 * Base of the message managers MsgProcess dispatches to. A message is an Object[] whose first element
 * is the Integer message type; results go back through mCb.
 */
public abstract class BaseManager {
	public static IPWCB.IMsgProcCB mCb;
	public static Context msContext;

	public abstract void processMsg(Object[] params);

	/** A message needs its Integer type first and no null parameter after it. */
	protected boolean checkMsgParams(Object[] params) {
		if (params == null || params.length == 0 || !(params[0] instanceof Integer)) {
			return false;
		}
		for (Object param : params) {
			if (param == null) {
				return false;
			}
		}
		return true;
	}
}

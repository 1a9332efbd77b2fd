package com.belritia.arrow.support;

import android.content.Context;

/**
 * In-process broadcast hub of the IM core, one per application (the support library's
 * LocalBroadcastManager does the delivery).
 */
public class LocalBroadcastManager {

	private static LocalBroadcastManager inst;

	private final android.support.v4.content.LocalBroadcastManager manager;

	private LocalBroadcastManager(Context context) {
		manager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (inst == null) {
			inst = new LocalBroadcastManager(context.getApplicationContext());
		}
		return inst;
	}
}

package com.ralrebex.flow;

/**
 * Mobile data counts of the app, in bytes.
 */
public class FlowStatistics {

	/** Received by the application updater for new versions. */
	public static long DownLoad_APK = 0;
}

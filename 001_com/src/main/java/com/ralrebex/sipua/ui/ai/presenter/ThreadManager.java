package com.ralrebex.sipua.ui.ai.presenter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The assistant's background pool: the speech and listening tasks run here, one at a time, so a
 * queued task can still be taken back (remove) before it starts.
 */
public class ThreadManager {
	private static ThreadPoolExecutor sNormalPool;

	public static synchronized ThreadPoolExecutor getNormalPool() {
		if (sNormalPool == null) {
			sNormalPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		return sNormalPool;
	}
}

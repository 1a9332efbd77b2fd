package com.belritia.arrow.core.buf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pool for cache and database work of the IM service.
 */
public class ThreadPool {

	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}

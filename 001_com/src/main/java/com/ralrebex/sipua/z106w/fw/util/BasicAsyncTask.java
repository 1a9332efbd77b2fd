/*
 * AsyncTask base whose background step does nothing, plus a static hook that replaces the
 * rejection policy of the shared AsyncTask thread pool.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BasicAsyncTask extends AsyncTask<Void, Void, Void>{
	
	public static void setDefaultThreadPoolRejectedExecutionPolicy(){
    	// The cast assumes THREAD_POOL_EXECUTOR is a ThreadPoolExecutor. The handler set here
    	// applies to every AsyncTask in the process that uses this executor, and a rejected task
    	// is dropped only once the pool has shut down.
    	ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    	threadPoolExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
			
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				if (!executor.isShutdown()) {
					// 主线程中另起线程执行，其它线程中直接执行
					if (Thread.currentThread().getId() == 1) {
						new Thread(r).start();
					}else{
						r.run();
					}
				}
			}
		});
    }
	
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

}

/*
 * Runs a Runnable once, 60 seconds after start, on a Handler bound to the Looper of the thread
 * that built the Timer. stop removes any pending post, so a stopped timer does not fire.
 */
package com.ralrebex.ptt;

import android.os.Handler;
import android.util.Log;

class Timer{

	public static final  String TAG = "pttEventHandleTrace";
	
	private Handler mHandler = new Handler();
	private Runnable mRunnable;
	
	private long delay = 60 * 1000;//60s
	
	public Timer(Runnable runnable){
		mRunnable = runnable;
	}
	
	public boolean start(){
		boolean result ;
		if(mRunnable != null){
			Log.i(TAG, "Timer#start() mRunnable!=null,start");
			mHandler.postDelayed(mRunnable, delay);
			result = true;
		}else{
			Log.i(TAG, "mRunnable==null,not start");
			result = false;
		}
		return result;
	}
	
	public void stop(){
		Log.i(TAG, "Timer#stop() mRunnable==null,not start");
		mHandler.removeCallbacks(mRunnable);
	}
}

/*
 * Runs one posted Runnable on this Handler after mDelayTime ms. It runs once when the max is 0, or
 * else up to the max number of times, one delay apart. mRunnable drives both modes, and postTask
 * ignores new tasks while one is still pending.
 */
package com.ralrebex.utils;

import android.os.Handler;

public class TaskManager extends Handler{

	private Runnable mRunner;
	private int mMaxExecuteTimes = 0;
	private int mDelayTime = 5000;
	private int mCurrentExecuteTimes;
	
	final Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			Zed3Log.i("TaskManager#postTask" + " current times = " + mCurrentExecuteTimes 
					+ " , max times = " + mMaxExecuteTimes + " , delay time = " + mDelayTime);
			// A max of 0 is the one-shot mode. mRunner is cleared before the run so the runner may
			// post a new task from inside its own run().
			if(mMaxExecuteTimes == 0) {
				TaskManager.this.removeCallbacks(this);
				Runnable runner = mRunner;
				mRunner = null;
				if(runner != null) {
					runner.run();
				}
			} else {
				// With a max of 3 and a delay of 5000, the runner runs at 5, 10 and 15 s, and the
				// 20 s tick clears mRunner. The max itself stays set for the next task.
				if(mCurrentExecuteTimes < mMaxExecuteTimes) {
					if(mRunner != null) {
						mRunner.run();
					}
					mCurrentExecuteTimes++;
					TaskManager.this.postDelayed(this, mDelayTime);
				} else {
					TaskManager.this.removeCallbacks(this);
					mRunner = null;
				}
			}
		} 
	};
	
	public void postTask(Runnable runner) {
		if(runner != null && mRunner == null) {
			mRunner = runner;
			mCurrentExecuteTimes = 0;
			postDelayed(mRunnable, mDelayTime);
		}
	}
	
	public void removeTask() {
		if(mRunner != null) {
			mRunner = null;
			mCurrentExecuteTimes = 0;
			mMaxExecuteTimes = 0;
			removeCallbacks(mRunnable);
		}
	}
	
	public TaskManager exeOnlyOne() {
		mMaxExecuteTimes = 0;
		return this;
	}
	
	public TaskManager setMaxTimes(int maxTimes) {
		mMaxExecuteTimes = maxTimes;
		return this;
	}
	
	public TaskManager setDelayTime(int delayTime) {
		mDelayTime = delayTime;
		return this;
	}
	
	public int getCurrentTimes() {
		return mCurrentExecuteTimes;
	}
}

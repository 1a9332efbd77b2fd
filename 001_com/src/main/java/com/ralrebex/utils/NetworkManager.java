/*
 * Probes a short list of public websites from a dedicated background thread until one accepts a
 * connection, then turns on the PTT service's speech recognizer. A singleton owns one
 * NetworkStateChecker, a HandlerThread, which init starts. startCheckNetworkState acts only when
 * isSupportSpeakRecognizer reports false. It has a TaskRunner on that thread's looper run the
 * probe up to ten times, five seconds apart. The chain ends on the first success or after the
 * tenth failed run, and stopCheckNetworkState cancels it early.
 */
package com.ralrebex.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class NetworkManager {

	NetworkStateChecker mNetworkStateChecker;
	private static final NetworkManager sInstance = new NetworkManager();

	private NetworkManager() {
	}

	public void init() {
		initNetworkStateChecker();
	}

	private void initNetworkStateChecker() {
		mNetworkStateChecker = new NetworkStateChecker("NetworkStateChecker");
		mNetworkStateChecker.start();
	}

	public static NetworkManager getInstance() {
		return sInstance;
	}

	public void startCheckNetworkState() {
		Zed3Log.debug("networkTrace", "NetworkManager#startCheckNetworkState() enter is support recognizer = " + PttManagerService.getDefault().isSupportSpeakRecognizer());
		if (!PttManagerService.getDefault().isSupportSpeakRecognizer()) {
			// Lets a check start even if init was never called.
			if (mNetworkStateChecker == null) {
				initNetworkStateChecker();
			}
			mNetworkStateChecker.startTask();
		}
	}

	public void stopCheckNetworkState() {
		Zed3Log.debug("networkTrace", "NetworkManager#stopCheckNetworkState() enter");
		if (mNetworkStateChecker != null) {
			mNetworkStateChecker.stopTask();
		}
	}

	private final class NetworkStateChecker extends HandlerThread {

		/**
		 * Tried in order on each run, and the first one that connects ends the run.
		 */
		final String[] REMOTE_URLS = new String[] { "http://www.baidu.com", "http://www.qq.com", "http://cn.bing.com" };

		public NetworkStateChecker(String name) {
			super(name);
		}

		final Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				isRunning = true;
				boolean result;
				try {
					// One run can block for up to three five-second connect timeouts, which is why
					// it executes on this thread and not on the caller's.
					for (int i = 0; i < REMOTE_URLS.length; i++) {
						Zed3Log.debug("networkTrace", "NetworkStateChecker#run() task runner = " + mTaskRunner + " , thread name = " + Thread.currentThread().getName());
						result = connectUrl(REMOTE_URLS[i]);
						Zed3Log.debug("networkTrace", "NetworkStateChecker#run() connect result = " + result);
						if (result) {
							onCheckSuccess();
							break;
						}
						// Copied to a local because stopTask, on this thread or another, may null
						// the field between the check and the call. A stopped runner ends the run
						// before the next URL is tried.
						TaskRunner runner = mTaskRunner;
						if (runner == null || runner.isStop()) {
							return;
						}
					}
				} finally {
					isRunning = false;
				}
			}
		};

		private void onCheckSuccess() {
			Zed3Log.debugSpeak("networkTrace", "check sucessed");
			// Called from inside a run, so TaskRunner still reposts once after the run returns.
			// That tick finds no runner and ends the chain.
			stopTask();
			PttManagerService.getDefault().enableSpeakRecognizer();
		}

		/**
		 * Nulling the runner makes the next startTask build a fresh one.
		 */
		public void stopTask() {
			if (mTaskRunner != null) {
				mTaskRunner.removeTask();
				mTaskRunner = null;
			}
		}

		private TaskRunner mTaskRunner;
		private boolean isRunning = false;

		public void startTask() {
			Zed3Log.debug("networkTrace", "NetworkStateChecker#start() task runner = " + mTaskRunner + " , is alive = " + this.isAlive() + " , thread state = " + getState());
			if (mTaskRunner == null) {
				// getLooper waits until the thread has prepared its looper, so the thread must
				// already have been started.
				mTaskRunner = new TaskRunner(getLooper());
			}
			// The limits are set before every post because removeTask zeroes the maximum. If a
			// chain is already pending, postTask ignores the new runnable and only the limits
			// change.
			mTaskRunner.setMaxTimes(10).setDelayTime(5 * 1000).postTask(mRunnable, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// Reached after the tenth run without a successful connection.
					stopTask();
					return true;
				}
			});
		}

		private boolean connectUrl(String remoteUrl) {
			// Any exception while opening or connecting counts as offline, and reaching the end of
			// connect() counts as online.
			boolean connected = true;
			URL infoUrl;
			URLConnection connection = null;
			try {
				infoUrl = new URL(remoteUrl);
				connection = infoUrl.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.connect();
			} catch (Exception e) {
				e.printStackTrace();
				connected = false;
			} finally {
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
			}
			return connected;
		}

	}

	/**
	 * Repeats one Runnable on its looper. With a maximum of zero it runs once and clears itself.
	 * With a maximum of n it runs n times, mDelayTime ms apart, and on the following tick clears
	 * itself and calls mCallback with an empty Message.
	 */
	private final class TaskRunner extends Handler {

		private Runnable mRunner;
		private int mMaxExecuteTimes = 0;
		private int mCurrentExecuteTimes;
		private int mDelayTime = 5 * 1000;
		private Callback mCallback;
		final Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				Zed3Log.i("TaskManager#postTask current times = " + mCurrentExecuteTimes + " , max times = " + mMaxExecuteTimes + " , delay time = " + mDelayTime + " , thread id = "
						+ Thread.currentThread().getId());
				// Reached when the runner was removed during a run that then reposted. This branch
				// zeroes the counters and ends the chain.
				if (mRunner == null) {
					mCurrentExecuteTimes = 0;
					mMaxExecuteTimes = 0;
					removeCallbacks(this);
				} else {
					if (mMaxExecuteTimes == 0) {
						mRunner.run();
						removeTask();
					} else {
						// With a maximum of 10, runs happen at counts 0 through 9, and the
						// eleventh tick sees 10 and stops.
						if (mCurrentExecuteTimes >= mMaxExecuteTimes) {
							removeTask();
							if (mCallback != null) {
								Message msg = Message.obtain();
								mCallback.handleMessage(msg);
							}
						} else {
							mRunner.run();
							mCurrentExecuteTimes++;
							postDelayed(this, mDelayTime);
						}
					}
				}
			}
		};

		public TaskRunner() {
		}

		public TaskRunner(Looper myLooper) {
			super(myLooper);
		}

		public void postTask(Runnable runner, Callback callback) {
			// Only one chain exists at a time, so a post made while a runner is set is ignored.
			if (runner != null && mRunner == null) {
				mRunner = runner;
				mCallback = callback;
				mCurrentExecuteTimes = 0;
				post(mRunnable);
			}
		}

		/**
		 * Also zeroes the maximum, so a later post made without setMaxTimes runs only once.
		 */
		public void removeTask() {
			if (mRunner != null) {
				mRunner = null;
				mCurrentExecuteTimes = 0;
				mMaxExecuteTimes = 0;
				removeCallbacks(mRunnable);
			}
		}

		public boolean isStop() {
			return mRunner == null;
		}

		public boolean isStarted() {
			return mRunner != null;
		}

		public TaskRunner exeOnlyOne() {
			mMaxExecuteTimes = 0;
			return this;
		}

		public TaskRunner setMaxTimes(int maxTimes) {
			mMaxExecuteTimes = maxTimes;
			return this;
		}

		public TaskRunner setDelayTime(int delayTime) {
			mDelayTime = delayTime;
			return this;
		}

		public int getCurrentTimes() {
			return mCurrentExecuteTimes;
		}
	}

}

package com.ralrebex.sipua.commom.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android process monitor. Registered process listeners are called back when
 * some process state changes.
 */
public class AndroidProcessMonitor {
	private static class ProcessListenerList {
		List<ProcessStateListener> listeners;

		boolean changed;

		public ProcessListenerList() {
			listeners = new ArrayList<ProcessStateListener>();
			changed = false;
		}

		public void addListener(ProcessStateListener listener) {
			if (listener == null) {
				throw new NullPointerException("listener == null");
			}
			synchronized (this) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}

		protected void clearChanged() {
			changed = false;
		}

		public synchronized void deleteListener(ProcessStateListener listener) {
			listeners.remove(listener);
		}

		public synchronized void deleteListeners() {
			listeners.clear();
		}

		public boolean hasChanged() {
			return changed;
		}

		public void notifyListeners(Intent intent) {
			ProcessStateListener[] activeLis = null;
			synchronized (this) {
				if (hasChanged()) {
					clearChanged();
					activeLis = new ProcessStateListener[listeners.size()];
					listeners.toArray(activeLis);
				}
			}
			if (activeLis != null) {
				String action = intent.getAction();
				int pid = intent.getIntExtra(
						ProcessMonitorIntent.EXTRA_PROCESS_PID, -1);
				int uid = intent.getIntExtra(
						ProcessMonitorIntent.EXTRA_PROCESS_UID, -1);
				boolean foreGround = intent.getBooleanExtra(
						ProcessMonitorIntent.EXTRA_PROCESS_FOREGROUND_ACTIVITY,
						false);
				int processState = intent.getIntExtra(
						ProcessMonitorIntent.EXTRA_PROCESS_STATE, -1);
				String packageName = intent
						.getStringExtra(ProcessMonitorIntent.EXTRA_PROCESS_PACKAGE_NAME);
				for (ProcessStateListener lis : activeLis) {
					if (ProcessMonitorIntent.ACTION_PROCESS_DIED.equals(action)) {
						lis.onProcessDied(pid, uid, packageName);
					} else if (ProcessMonitorIntent.ACTION_PROCESS_FOREGROUND_ACTIVITIES_CHANGED
							.equals(action)) {
						lis.onForegroundActivitiesChanged(pid, uid,
								foreGround, packageName);
					} else if (ProcessMonitorIntent.ACTION_PROCESS_STATE_CHANGED
							.equals(action)) {
						lis.onProcessStateChanged(pid, uid, processState,
								packageName);
					}
				}
			}
		}

		public void setChanged() {
			changed = true;
		}
	}

	public static class ProcessMonitorIntent {
		public static final String ACTION_PROCESS_DIED = "android.process.action.PROCESS_DIED";

		public static final String ACTION_PROCESS_FOREGROUND_ACTIVITIES_CHANGED = "android.process.action.FOREGROUND_ACTIVITIES_CHANGED";

		public static final String ACTION_PROCESS_STATE_CHANGED = "android.process.action.PROCESS_STATE_CHANGED";

		static final String EMTPY = "";

		public static final String EXTRA_PROCESS_FOREGROUND_ACTIVITY = "android.process.extra.PROCESS_FOREGROUND_ACTIVITY";

		public static final String EXTRA_PROCESS_PACKAGE_NAME = "android.process.extra.PACKAGE_NAME";

		public static final String EXTRA_PROCESS_PID = "android.process.extra.PROCESS_PID";

		public static final String EXTRA_PROCESS_STATE = "android.process.extra.PROCESS_STATE";

		public static final String EXTRA_PROCESS_UID = "android.process.extra.PROCESS_UID";

		private static Intent buildCommon(String action, int pid, int uid,
				String packageName) {
			Intent intent = new Intent(action);
			intent.putExtra(EXTRA_PROCESS_PID, pid);
			intent.putExtra(EXTRA_PROCESS_UID, uid);
			intent.putExtra(EXTRA_PROCESS_PACKAGE_NAME, packageName);
			return intent;
		}

		public static Intent buildForegroundActivityIntent(int pid, int uid,
				boolean foreground, String packageName) {
			Intent intent = buildCommon(
					ACTION_PROCESS_FOREGROUND_ACTIVITIES_CHANGED, pid, uid,
					packageName);
			intent.putExtra(EXTRA_PROCESS_FOREGROUND_ACTIVITY, foreground);
			return intent;
		}

		public static Intent buildProcessDiedIntent(int pid, int uid,
				String packageName) {
			return buildCommon(ACTION_PROCESS_DIED, pid, uid,
					packageName);
		}

		public static Intent buildProcessStateChangedIntent(int pid, int uid,
				int state, String packageName) {
			Intent intent = buildCommon(ACTION_PROCESS_STATE_CHANGED, pid, uid,
					packageName);
			intent.putExtra(EXTRA_PROCESS_STATE, state);
			return intent;
		}
	}

	public abstract static class ProcessStateListener {

		public void onForegroundActivitiesChanged(int pid, int uid,
				boolean forgound, String packageName) {
		}

		public void onProcessDied(int pid, int uid, String packageName) {
		}

		public void onProcessStateChanged(int pid, int uid, int state,
				String packageName) {
		}
	}

	public interface ProcessState {
		/** Process is a persistent system process. */
		public static final int PROCESS_STATE_PERSISTENT = 0;

		/** Process is a persistent system process and is doing UI. */
		public static final int PROCESS_STATE_PERSISTENT_UI = 1;

		/** Process is hosting the current top activities. */
		public static final int PROCESS_STATE_TOP = 2;

		/** Process is important to the user, and something they are aware of. */
		public static final int PROCESS_STATE_IMPORTANT_FOREGROUND = 3;

		/**
		 * Process is in the background running a backup/restore operation.
		 */
		public static final int PROCESS_STATE_BACKUP = 5;

		/**
		 * Process is in the background, but it can't restore its state so we want
		 * to try to avoid killing it.
		 */
		public static final int PROCESS_STATE_HEAVY_WEIGHT = 6;

		/**
		 * Process is in the background running a service. Unlike oom_adj, this
		 * level is used for both the normal running in background state and the
		 * executing operations state.
		 */
		public static final int PROCESS_STATE_SERVICE = 7;

		/**
		 * Process is in the background running a receiver. Note that from the
		 * perspective of oom_adj receivers run at a higher foreground level, but
		 * for our prioritization here that is not necessary and putting them
		 * below services means many fewer changes in some process states as they
		 * receive broadcasts.
		 */
		public static final int PROCESS_STATE_RECEIVER = 8;

		/**
		 * This process was once showing a UI, and is no kept around in case the
		 * user goes back to it.
		 */
		public static final int PROCESS_STATE_HOME = 9;

		/**
		 * Process is holding the last activity the user has been interacting
		 * with.
		 */
		public static final int PROCESS_STATE_LAST_ACTIVITY = 10;

		/** Process is holding a cached activity. */
		public static final int PROCESS_STATE_CACHED_ACTIVITY = 11;

		/**
		 * Process is being cached for later use and contains activities that are
		 * in stopped state *  and the client as requested to be told when they become
		 * hidden.
		 */
		public static final int PROCESS_STATE_CACHED_ACTIVITY_CLIENT = 12;

		/** Process is being cached for later use and is empty. */
		public static final int PROCESS_STATE_CACHED_EMPTY = 13;

		public static final int PROCESS_STATE_IMPORTANT_BACKGROUND = 4;
	}

	static AndroidProcessMonitor sDefault = new AndroidProcessMonitor();

	public static AndroidProcessMonitor getDefault() {
		return sDefault;
	}

	final ProcessListenerList mProcessListenerList = new ProcessListenerList();

	public void registerProcessListener(ProcessStateListener processListener) {
		mProcessListenerList.setChanged();
		mProcessListenerList.addListener(processListener);
	}

	public void startMonitor(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ProcessMonitorIntent.ACTION_PROCESS_DIED);
		filter.addAction(ProcessMonitorIntent.ACTION_PROCESS_STATE_CHANGED);
		filter.addAction(ProcessMonitorIntent.ACTION_PROCESS_FOREGROUND_ACTIVITIES_CHANGED);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mProcessListenerList.setChanged();
				mProcessListenerList.notifyListeners(intent);
			}
		};
		context.registerReceiver(receiver, filter);
	}

	public void unregisterAllProcessListeners() {
		mProcessListenerList.deleteListeners();
	}

	public void unregisterProcessListener(ProcessStateListener processListener) {
		mProcessListenerList.setChanged();
		mProcessListenerList.deleteListener(processListener);
	}

}

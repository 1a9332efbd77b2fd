package com.ralrebex.lifecycle;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The call and alarm screens that are open, registered on create and removed on destroy.
 */
public class ActivityRegistry {

	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	protected ActivityRegistry() {
	}

	private static final class InstanceCreater {
		public static ActivityRegistry sInstance = new ActivityRegistry();
	}

	public static ActivityRegistry getInstance() {
		return InstanceCreater.sInstance;
	}

	public synchronized void add(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public void addActivity(Activity activity) {
		add(activity);
	}

	public void register(Activity activity) {
		add(activity);
	}

	public synchronized void remove(Activity activity) {
		mActivities.remove(activity);
	}

	public void unregister(Activity activity) {
		remove(activity);
	}
}

package com.ralrebex.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice and recorder screens that are open.
 */
public class ActivityRegistry {

	private static final ActivityRegistry sInstance = new ActivityRegistry();

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static ActivityRegistry getInstance() {
		return sInstance;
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

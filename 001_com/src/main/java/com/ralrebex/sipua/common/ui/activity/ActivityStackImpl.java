/*
 * Tracks every ActivityRecord in one static Stack, reached through a single shared instance, with
 * the last element as the top. The finish methods both end the activity and drop its record, while
 * remove only drops it. Mutating methods are synchronized on that instance; top and find are not.
 */
package com.ralrebex.sipua.common.ui.activity;

import java.util.ArrayList;
import java.util.Stack;

/***
 * 
 * 管理应用程序中的所有Activity
 *
 */
public final class ActivityStackImpl extends ActivityStack {
	
	
	private final static Stack<ActivityRecord> sActivityStack;
	private static final ActivityStackImpl sDefault;
	
	static {
		sActivityStack = new Stack<ActivityRecord>();
		sDefault = new ActivityStackImpl();
	}

	public static ActivityStack defaultImpl() {
		
		return sDefault;
	}
	
	/***
	 * 返回当前Activity的个数
	 * @return
	 */
	public synchronized int getCount() {

		return sActivityStack.size();
	}

	@Override
	public synchronized void add(ActivityRecord activity) {
		
		sActivityStack.add(activity);
	}

	
	@Override
	public synchronized void remove(ActivityRecord activity) {
		
		if (null != activity) {
			// Stack.remove drops the first equal entry, and ActivityRecord keeps identity equals,
			// so only this exact record goes.
			sActivityStack.remove(activity);
		}
	}

	/**
	 * 返回当前栈顶的activity
	 * 
	 * @return
	 */
	@Override
	public ActivityRecord top() {

		if (null == sActivityStack) {

			throw new NullPointerException("Activity stack is Null");
		}

		return sActivityStack.isEmpty() ? null : sActivityStack.lastElement();
	}

	
	@Override
	public ActivityRecord find(Class<?> activityCls) {
		
		ActivityRecord activity = null;
		
		// Scanning from the bottom, the oldest record whose activity class matches exactly wins;
		// subclasses don't match, and no match gives null.
		for (ActivityRecord aty : sActivityStack) {

			if (aty.mActivity.getClass().equals(activityCls)) {

				activity = aty;
				break;
			}
		}
		
		return activity;
	}
	/**
	 * 结束当前Activity（栈顶Activity）
	 */
	public synchronized void finishActivity() {
		// lastElement throws NoSuchElementException on an empty stack.
		ActivityRecord activity = sActivityStack.lastElement();
		finish(activity);
	}

	/**
	 * 结束指定的Activity
	 * 
	 * @param activity
	 */
	public synchronized void finish(ActivityRecord activity) {
		if (null != activity) {
			sActivityStack.remove(activity);
			activity.mActivity.finish();
		}
	}
	
	/***
	 * 结束指定类的Activity
	 * @param cls
	 */
	public synchronized void finish(Class<?> cls) {

		// 遍历副本,因为finish会从栈中删除元素
		for (ActivityRecord aty : new ArrayList<ActivityRecord>(sActivityStack)) {

			if (aty.mActivity.getClass().equals(cls)) {
				finish(aty);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	@Override
	public synchronized void finishAll() {
		
		finishOneActivity(sActivityStack);
	}

	/**
	 * Finishes and removes the first non-null record, breaking out before the changed stack is
	 * iterated again, then recurses on the shared stack until it is empty.
	 */
	private synchronized void finishOneActivity(Stack<ActivityRecord> data) {

		if (null != data && data.size() > 0) {

			for (ActivityRecord activity : data) {
				if (null != activity) {
					

					activity.mActivity.finish();
					sActivityStack.remove(activity);
					break;
				}
			}

			finishOneActivity(sActivityStack);
		}
	}
	
	@Override
	public synchronized void finishToTop() {

		try {

			// Index size - 1 is the top, so with three records the loop finishes indices 0 and 1.
			final int size = sActivityStack.size();

			// Finishes all but the top activity. The top record is not finished, and the finally
			// block keeps it as the only entry on the stack.
			for (int i = 0; i < size - 1; ++i) {
				if (null != sActivityStack.get(i)) {
					sActivityStack.get(i).mActivity.finish();
				}
			}
		} finally {
			while (sActivityStack.size() > 1) {
				sActivityStack.remove(0);
			}
		}
	}

	
}

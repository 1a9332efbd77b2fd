/*
 * Bookkeeping entry for one activity on the activity stack: the activity itself, the intent it was
 * started with, its creation time and a lifecycle state.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.content.ComponentName;
import android.content.Intent;

/***
 * 一个activity的记录
 *
 */
public final class ActivityRecord {

	public BasicTerminalActivity mActivity;
	public ComponentName mActivityCN;
	public Intent mStartIntent;
	public long mCreateTime;
	
	public ActivityState mActivityState = ActivityState.UNKNOW;
	
	/**
	 * Fills every field except mActivityCN, which stays null.
	 */
	public static ActivityRecord create(BasicTerminalActivity activity) {
		
		ActivityRecord ac = new ActivityRecord();
		
		ac.mActivity = activity;
		ac.mStartIntent = activity.getIntent();
		ac.mCreateTime = System.currentTimeMillis();
		ac.mActivityState = ActivityState.CREATE;
		return ac;
	}
	
	
}

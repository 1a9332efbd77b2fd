/*
 * Contract for the app-wide activity stack; getDefault returns the one shared ActivityStackImpl
 * instance, so every caller sees the same records, with top being the most recently added.
 */
package com.ralrebex.sipua.common.ui.activity;

/***
 * Activity管理栈
 *
 */
public abstract class ActivityStack {

	public static ActivityStack getDefault() {
		
		return ActivityStackImpl.defaultImpl();
	}
	
	
	/**
	 * 添加一个Activity
	 */
	public abstract void add(ActivityRecord actRec);
	/***
	 * 删除一个Activity
	 */
	public abstract void remove(ActivityRecord actRec);
	
	/**
	 * 返回栈顶Activity
	 * @return
	 */
	public abstract ActivityRecord top();
	
	public abstract ActivityRecord find(Class<?> cls) ;

	/***
	 * 关掉所有Activity
	 */
	public abstract void finishAll();
	/**
	 * 关掉所有Activity,留一个Activity
	 */
	public abstract void finishToTop();
	
	
}

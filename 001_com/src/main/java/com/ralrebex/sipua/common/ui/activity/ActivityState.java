/*
 * Fixed set of lifecycle state constants, each a single instance of a class whose constructor is
 * private, so no other values exist. equals defers to Object, so states compare by identity;
 * ActivityRecord starts at UNKNOW and its create method sets CREATE.
 */
package com.ralrebex.sipua.common.ui.activity;

/***
 * 用户扩展的Activity状态
 *
 *
 */
public class ActivityState {

	private int mState; 
	private ActivityState(int state) {
		
		mState = state;
	}
	
	/***
	 * 未知状态,包括activity的start,stop, destroy以外的状态
	 */
	public static final ActivityState UNKNOW = new ActivityState(-1);
	
	/***
	 * 创建状态
	 */
	public static final ActivityState CREATE = new ActivityState(0);
	
	/**
	 * 启动状态
	 */
	public static final ActivityState START = new ActivityState(1);
	
	/**
	 * 重新启动状态
	 */
	public static final ActivityState RESTART = new ActivityState(2);
	
	/**
	 * 执行状态
	 */
	public static final ActivityState RESUME = new ActivityState(3);
	
	/**
	 * 暂停状态
	 */
	public static final ActivityState PAUSE = new ActivityState(4);
	
	/**
	 * 停止状态
	 */
	public static final ActivityState STOP = new ActivityState(5);
	
	/**
	 * 销毁状态
	 */
	public static final ActivityState DESTROY = new ActivityState(6);
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
}

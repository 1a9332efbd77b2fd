/*
 * Base activity that logs each framework lifecycle callback under the basicTrace tag and then
 * forwards it to an abstract onActivityXxx hook. In every callback the super call comes first, so
 * hooks run after the framework's own handling; subclasses implement the six hooks and
 * getContentViewId.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/***
 * 全部的Activiy包装类,所有的activity应该继承此类,作为应用程序的父类<br>
 * 提供activity的生命周期监听<br>
 * 可在子activity中重写onActivityXxx方法来做相应的操作,而不用重写onXxx方法<br>
 *
 */
public abstract class ActivityWrapper extends Activity {

	private Result mLifecycleResult = Result.SUCCESS;
	
	/**
	 * Overloads, rather than overrides, Activity.setResult(int), since it takes a Result.
	 */
	protected void setResult(Result result) {
		
		mLifecycleResult = result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("basicTrace", getSimpleName() + " onCreate ");
		
		onActivityCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i("basicTrace", getSimpleName() + " onResume ");
		onActivityResume();
	}
	
	/**
	 * Runtime class name, so log lines name the concrete subclass.
	 */
	protected String getSimpleName() {
		
		return getClass().getSimpleName();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("basicTrace", getSimpleName() + " onStart ");
		onActivityStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Log.i("basicTrace", getSimpleName() + " onPause ");
		onActivityPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("basicTrace", getSimpleName() + " onStop ");
		onActivityStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.i("basicTrace", getSimpleName() + " onDestroy ");
		onActivityDestroy();
	}
	
	/**
	 * The private constructor leaves SUCCESS as the only Result instance.
	 */
	public static final class Result {
		
		/**
		 * 成功完成
		 */
		public final static Result SUCCESS = new Result();
		
		@SuppressWarnings("unused")
		private Result() {}
		
	}
	
	
	/***
	 * activites 应该重写此方法,来进行activity生命周期的回调
	 * 
	 * @param savedInstanceState
	 */
	public abstract void onActivityCreate(Bundle savedInstanceState);
	public abstract void onActivityDestroy();
	public abstract void onActivityPause();
	public abstract void onActivityResume();
	public abstract void onActivityStart();
	public abstract void onActivityStop();
	
	public abstract int getContentViewId();
	
	/**
	 * Calls Activity.setContentView directly, skipping any override of setContentView in a
	 * subclass.
	 */
	public void setActivityContentView(int layoutResID) {
		
		super.setContentView(layoutResID);
	}
}

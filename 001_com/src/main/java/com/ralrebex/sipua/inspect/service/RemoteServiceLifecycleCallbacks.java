/*
 * Base class for callbacks on remote service start, stop and process death;
 * ServiceLifecycleDispatcher maps its three action strings to these methods.
 */
package com.ralrebex.sipua.inspect.service;

public abstract class RemoteServiceLifecycleCallbacks implements ServiceLifecycleCallbacks{

	static final String  SERVICE_STARTED =  "onServiceStarted";
	static final String  SERVICE_STOPED = "onServiceStoped" ;
	static final String  SERVICE_PROCESS_DIED = "onServiceProcessDied" ; 
	
	private boolean mCalled = false;
	
	
	public void onServiceStarted() {
		mCalled = true;
	}
	public void onServiceStoped() {
		mCalled = true;
	}
	public  void onServiceProcessDied() {
		mCalled = true;
	}
	
}

/*
 * Keeps a process-wide list of lifecycle callbacks, shared through the static sDefault, and
 * delivers service events to them. dispatch copies the list under the lock and then, outside it,
 * calls on each RemoteServiceLifecycleCallbacks the method whose name matches data.toString();
 * other callback types are skipped.
 */
package com.ralrebex.sipua.inspect.service;

import java.util.ArrayList;
import java.util.List;

class ServiceLifecycleDispatcher implements IServiceLifecycleDispatcher {
	

	/**
	 * Guarded by this; entries already present by equals are not added again.
	 */
	List<ServiceLifecycleCallbacks> mCallbacks = new ArrayList<ServiceLifecycleCallbacks>();

	boolean changed = false;

	private static ServiceLifecycleDispatcher sDefault = new ServiceLifecycleDispatcher() ;
	
	
	
	public static ServiceLifecycleDispatcher getDispatcher() {
		return sDefault;
	}



	public ServiceLifecycleDispatcher() {
		super() ;
	}
	 @Override
	public void addServiceLifecycleCallbacks(ServiceLifecycleCallbacks callbacks) {
		if (callbacks == null) {
			throw new NullPointerException("callbacks == null");
		}

		synchronized (this) {
			if (!mCallbacks.contains(callbacks)) {
				mCallbacks.add(callbacks);

			}
		}
	}

	protected void clearChanged() {
		changed = false;
	}

	public int countCallbacks() {
		return mCallbacks.size();
	}

	@Override
	public synchronized void removeServiceLifecycleCallbacks(ServiceLifecycleCallbacks cb) {
		mCallbacks.remove(cb);
	}

	public synchronized void deleteCallbacks() {
		mCallbacks.clear();
	}

	public boolean hasChanged() {
		return changed;
	}

	private void notifyAllCallbacks() {
		dispatch(null);
	}

	public void dispatch(Object data) {
		setChanged();

		ServiceLifecycleCallbacks[] arrays = null;

		// setChanged just before makes the copy always happen. Iterating the array copy lets
		// callbacks add or remove entries during dispatch without affecting this loop.
		synchronized (this) {
			if (hasChanged()) {
				clearChanged();
				arrays = new ServiceLifecycleCallbacks[mCallbacks.size()];
				mCallbacks.toArray(arrays);
			}
		}
		if(arrays != null){
			for (ServiceLifecycleCallbacks callbacks : arrays) {
				if(callbacks != null && callbacks instanceof RemoteServiceLifecycleCallbacks){
					RemoteServiceLifecycleCallbacks remoteServiceLifecycleCallbacks = (RemoteServiceLifecycleCallbacks)callbacks ;
					// The text is compared with the three action constants; for example
					// "onServiceStarted" calls onServiceStarted. Any other text calls nothing.
					String action = data.toString() ;
					if(action.equals( RemoteServiceLifecycleCallbacks.SERVICE_PROCESS_DIED)){
						remoteServiceLifecycleCallbacks.onServiceProcessDied() ;
					}else if(action.equals(RemoteServiceLifecycleCallbacks.SERVICE_STARTED)){
						remoteServiceLifecycleCallbacks.onServiceStarted() ;
					}else if(action.equals(RemoteServiceLifecycleCallbacks.SERVICE_STOPED)){
						remoteServiceLifecycleCallbacks.onServiceStoped() ;
					}
				}
				
				
			}
			}
		
	}

	protected void setChanged() {
		changed = true;
	}
	
}

/*
 * Holds a process-wide context and IGlobalService in static fields. init must run before
 * getService, which throws while no context is set, and recycle clears the context so getService
 * throws again.
 */
package com.ralrebex.sipua.inspect.service;

import android.content.Context;

public abstract class GlobalService {
	static Context sContext;
	static IGlobalService sService;


	private GlobalService() {
	}

	public static void init(Context context) {
		sContext = context;
		sService = new GlobalServiceImpl();
		InspectRemoteServiceControler.onAppReady(sContext);
	}

	public static void recycle() {
		sContext = null;
		if (null != sService)
			sService.recycle();
	}

	static Context getAppContext() {
		return sContext;
	}

	public static IGlobalService getService() {
		if (null == sContext) {
			throw new NullPointerException(
					"Could not call getService without init ");
		}
		return sService;
	}

}

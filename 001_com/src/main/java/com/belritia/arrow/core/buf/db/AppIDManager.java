/*
 * Eager singleton that passes an app id on to the bound service: it wraps the id in an AppIDParam
 * and hands it to ServiceBinder.getDBMessage.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.remote.param.AppIDParam;
import com.belritia.arrow.core.client.ServiceBinder;

public class AppIDManager {
	
	private static AppIDManager inst = new AppIDManager();
	
	public static AppIDManager instance() {
		return inst;
	}
	
	private AppIDManager() {
	}

	
	public void setAppId(Context context,String appId) throws ServiceNotBindException {
		AppIDParam param = new AppIDParam();    
		param.setAppId(appId);  
		ServiceBinder.getInstance().getDBMessage(param);
	}
	

}

/*
 * Holds one process-wide binding to the input method's service-provider service. appReady creates
 * the instance, and its constructor binds at once through ClientBinderTemplate. getService returns
 * null until appReady has run. The listener stores the proxy on connect and clears it on
 * disconnect, so mTransactService is null before connection and after loss.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Intent;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.binder.ClientBinderTemplate;

public class ImeServiceProvider {

	private static final String TAG = "ImeServiceProvider";
	private static ImeServiceProvider sProvider;
	private ClientBinderTemplate.TransactService mTransactService;

	/**
	 * Later calls keep the existing instance, so the bind is made only once.
	 */
	public static void appReady() {
		sProvider = (sProvider == null) ? new ImeServiceProvider() : sProvider;
	}

	public static ImeServiceProvider getService() {
		return sProvider;
	}

	private void init() {
		// The intent names a target package, so the bind is aimed only at that package.
		final Intent intent = new Intent("com.ralrebex.inputmethod.SERVICE_PROVIDER");
		intent.setPackage("com.ralrebex.sipua.softkeyboard");
		ClientBinderTemplate mTemplate = new ClientBinderTemplate(
				SipUAApp.getAppContext());

		ClientBinderTemplate.OnBindServiceListener listener = new ClientBinderTemplate.OnBindServiceListener() {

			@Override
			public void onServiceDisconnected() {
				Log.i("imeServiceProvider", "GQT bind ime service provider disconnected");
				mTransactService = null;
			}

			@Override
			public void onServiceConnected(ClientBinderTemplate.TransactService serverProxy) {
				Log.i("imeServiceProvider", "GQT bind ime service provider Connected");
				mTransactService = serverProxy;
			}
		};
		mTemplate.bind(intent, listener);
	}

	private ImeServiceProvider() {
		init();
	}
}

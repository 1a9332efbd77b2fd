/*
 * Dispatches received broadcasts to handlers registered per action string. onReceive first hands
 * the action to KeyEventIntercepter.dispatch, and only if that returns false does it call every
 * handler in that action's list, in the order they were added. registerSelf registers the static
 * sDefault instance rather than the receiver it is called on. Handlers must therefore be added
 * through getService() to be reached by broadcasts that arrive through registerSelf.
 */
package com.ralrebex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Zed3IntentService extends BroadcastReceiver{
	private static final Zed3IntentService sDefault;
	final HashMap<String , List<IntentHandler>> mIntentHandlers;
	static {
		sDefault = new Zed3IntentService();
	}
	public Zed3IntentService() {
		mIntentHandlers = new HashMap<String , List<IntentHandler>>();
	}
	
	public static Zed3IntentService getService() {
		return sDefault;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Zed3Log.debug("pttTrace", "Zed3IntentService#onReceive enter intent = " + intent);
		String action = intent.getAction();
		Log.i("windowFocusTrace", "Zed3IntentService#onReceive action " + action);
		if(interceptAction(action)) {
			return;
		}
		Zed3Log.debug("pttTrace", "Zed3IntentService#onReceive enter action = " + action);
		List<IntentHandler> list = mIntentHandlers.get(action);
		if(list != null) {
			IntentHandler handler = null;
			// The size is read once before the loop, and the handlers run one after another on
			// whatever thread delivers the broadcast.
			int size = list.size();
			Zed3Log.i("Zed3IntentService#onReceive handler size = " + size);
			for(int i = 0 ; i < size ; i++) {
				handler = list.get(i);
				handler.handle(intent);
			}
		}
	}
	
	private boolean interceptAction(String action) {
		return KeyEventIntercepter.dispatch(action);
	}
	
	public void registerIntentHandler(String action , IntentHandler handler) {
		synchronized (mIntentHandlers) {
			List<IntentHandler> list = mIntentHandlers.get(action);
			if(list == null) {
				list = new ArrayList<IntentHandler>();
				mIntentHandlers.put(action, list);
			}
			// A repeated registration is ignored, as judged by equals via contains, so a handler
			// runs at most once per broadcast of an action.
			if(!list.contains(handler)) {
				list.add(handler);
			}
		}
	}
	
	public void unregisterIntentHandler(String action , IntentHandler handler) {
		synchronized (mIntentHandlers) {
			// Removing the last handler leaves an empty list under the action rather than deleting
			// the key. Unknown actions or handlers are ignored.
			List<IntentHandler> list = mIntentHandlers.get(action);
			if(list != null && list.contains(handler)) {
				list.remove(handler);
			}
		}
	}
	
	/**
	 * A null context is only logged. Exactly nine actions go into the filter, and the non-final
	 * ones are read at this call, so reassigning them afterwards does not change what is received.
	 */
	public void registerSelf(Context context) {
		if(context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Zed3Intent.ACTION_PTT_DOWN);
			filter.addAction(Zed3Intent.ACTION_PTT_UP);
			filter.addAction(Zed3Intent.ACTION_SWITCH_PTT_GROUP);
			filter.addAction(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN);
			filter.addAction(Zed3Intent.ACTION_ALARM_EMERGENCY_UP);
			filter.addAction(Zed3Intent.ACTION_CUSTOM_DOWN);
			filter.addAction(Zed3Intent.ACTION_CUSTOM_UP);
			filter.addAction(Zed3Intent.ACTION_EXIT_JQT);
			filter.addAction(Zed3Intent.ACTION_DISABLE_SPEACH);
			context.registerReceiver(getService(), filter);
			Log.i("testtrace","Zed3IntentService#registerSelf exit");
		}else {
			Log.i("testtrace","Zed3IntentService#registerSelf context is null");
		}
	}
	
	public void unregisterSelf(Context context) {
		if(context != null) {
			context.unregisterReceiver(getService());
		}
	}
	
	public static abstract class IntentHandler {
		public abstract void handle(Intent intent);
	}
}

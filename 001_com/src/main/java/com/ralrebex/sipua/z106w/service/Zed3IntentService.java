/*
 * Receives the app's custom key and control broadcasts and fans each one out to the handlers
 * registered for its action. registerSelf registers the shared sDefault instance with a context.
 * Handlers are added per action string with registerIntentHandler. On each broadcast,
 * KeyEventIntercept gets the first chance to consume the intent; otherwise every handler listed
 * under that action runs in registration order.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ralrebex.sipua.keyevent.KeyEventIntercept;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 统一广播管理类。
 * 
 * 注册到IntentService的广播将都会被Zed3IntentService接收
 */
public class Zed3IntentService extends BroadcastReceiver {
	/**
	 * Maps an action string to its handlers; registration and removal lock on this map.
	 */
	final HashMap<String, List<IntentHandler>> mIntentHandlers;
	private static final Zed3IntentService sDefault = new Zed3IntentService();
	private boolean mEnableHandlePttKeyBroadcast = true; //是否响应ptt键的键盘广播，默认响应的（true）

	public Zed3IntentService() {
		mIntentHandlers = new HashMap<String, List<IntentHandler>>();
	}

	public void removeAllHandlers() {
		if (mIntentHandlers == null || mIntentHandlers.size() <= 0) {
			return;
		}

		mIntentHandlers.clear();
	}

	public static Zed3IntentService getService() {
		return sDefault;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Zed3Log.debug("pttTrace", "Zed3IntentService#onReceive enter intent = " + intent);
		String action = intent.getAction();
		// When KeyEventIntercept reports it handled the intent, no registered handler sees it.
		if (interceptAction(intent)) {
			Zed3Log.debug("pttTrace", "Zed3IntentService#onReceive interceptAction true");
			return;
		}

		Zed3Log.debug("pttTrace", "Zed3IntentService#onReceive enter action = " + action);
		List<IntentHandler> list = null;
		list = mIntentHandlers.get(action);

		if (null != list) {
			int size = list.size();
			Zed3Log.i("Zed3IntentService#onReceive handler size = " + size);
			for (int i = 0; i < size; i++) {
				IntentHandler handler = list.get(i);
				handler.handle(intent);
			}
		}
	}

	/**
	 * 
	 * @param action
	 * 
	 *            这个方法主要是判断当前的广播是否要被自己相应而处理，如果是则返回true ，不进行广播接受和处理
	 * @return
	 */
	private boolean interceptAction(Intent intent) {
		return KeyEventIntercept.getInstance().dispatch(intent);
	}

	public void registerIntentHandler(String action, IntentHandler handler) {
		synchronized (mIntentHandlers) {
			List<IntentHandler> list = null;
			list = mIntentHandlers.get(action);
			if (null == list) {
				list = new ArrayList<IntentHandler>();
				mIntentHandlers.put(action, list);
			}
			// The same handler added twice under one action is stored once, so it runs once per
			// broadcast.
			if (!list.contains(handler)) {
				list.add(handler);
			}
		}
	}

	public void unregisterIntentHandler(String action, IntentHandler handler) {
		synchronized (mIntentHandlers) {
			List<IntentHandler> list = null;
			list = mIntentHandlers.get(action);

			if (null != list) {
				if (list.contains(handler)) {
					// The action's list is kept even when it becomes empty, so later registrations
					// reuse it.
					list.remove(handler);
				}
			}
		}
	}

	/**
	 * Registers the shared default instance, not this one, so handlers must be added through
	 * getService() to be reached. The PTT up/down actions are included only while the flag is on,
	 * and the flag starts true.
	 */
	public void registerSelf(Context context) {
		if (null != context) {
			IntentFilter intentFilter = new IntentFilter();
			if(isEnableHandlePttKeyBroadcast()) {
				intentFilter.addAction(Zed3Intent.ACTION_PTT_DOWN);
				intentFilter.addAction(Zed3Intent.ACTION_PTT_UP);
			}
			intentFilter.addAction(Zed3Intent.ACTION_SWITCH_PTT_GRUOP_DOWN);
			intentFilter.addAction(Zed3Intent.ACTION_SWITCH_PTT_GRUOP_UP);
			intentFilter.addAction(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN);
			intentFilter.addAction(Zed3Intent.ACTION_ALARM_EMERGENCY_UP);
			intentFilter.addAction(Zed3Intent.ACTION_SWITCH_PTT_GROUP);
			
			intentFilter.addAction(Zed3Intent.ACTION_CUSTOM_DOWN);
			intentFilter.addAction(Zed3Intent.ACTION_CUSTOM_UP);
			intentFilter.addAction(Zed3Intent.ACTION_EXIT_JQT);
			intentFilter.addAction(Zed3Intent.ACTION_HEADSET_BUTTON_DOWN);
			intentFilter.addAction(Zed3Intent.ACTION_HEADSET_BUTTON_UP);
			intentFilter.addAction(Zed3Intent.ACTION_EXIT_JQT);
			context.registerReceiver(getService(), intentFilter);
			Log.i("testtrace", "Zed3IntentService#registerSelf exit");
		} else {
			Log.i("testtrace", "Zed3IntentService#registerSelf context is null");
		}
	}

	public void unregisterSelf(Context context) {
		if (null != context) {
			try {
				// unregisterReceiver throws if the receiver is not registered; the exception is
				// swallowed, so repeated calls do nothing.
				context.unregisterReceiver(getService());
			} catch (Exception e) {

			}
		}
	}

	public static abstract class IntentHandler {
		public abstract void handle(Intent intent);
	}
	
	public boolean isEnableHandlePttKeyBroadcast() {
		return mEnableHandlePttKeyBroadcast;
	}

}

/*
 * Drives device indicator lights by posting and cancelling notifications that carry only light
 * settings, in response to broadcast actions. A static block runs only when Build.MODEL is SHX9400
 * or DeviceInfo.DEVICEMODEL is ALK8916. It creates the filter, the receiver, the
 * NotificationManager and one Notification, then registers through startReceive. onReceive maps
 * each action to a colour, blink timing and notification ID. Every helper mutates and reposts that
 * one shared Notification, so each light inherits whatever fields the previous call left, and
 * startReceive and stopReceiver rely on the fields the static block sets only for those models.
 */
package com.ralrebex.sipua.t190.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class NotificationReceiver extends BroadcastReceiver {
	public static String ACTION_STANDBY_GREEN = "standby_green";
	public static String ACTION_TALKING_RED = "talking_red";
	public static String ACTION_RECEIVE_GREEN = "receive_green";
	public static String ACTION_SINGLECALL_RED = "singlecall_red";
	public static String ACTION_TEMPORARY_INTERCOM_INITIATE_RED = "temporary_intercom_initiate_red";
	public static String ACTION_TEMPORARY_INTERCOM_RECEIVE_GREEN = "temporary_intercom_receive_green";
	public static String ACTION_CANCEL_LIGHT = "cancel_light";
	public static String ACTION_CANCEL_STANDBY_GREEN = "cancel_standby_green";

	/**
	 * Used directly as notification IDs, so each light state is a separate notification that can
	 * be cancelled on its own; none of them is 0, which closeLight treats as cancel-everything.
	 */
	public static int ID_STANDBY_GREEN = 1;
	public static int ID_TALKING_RED = 2;
	public static int ID_RECEIVE_GREEN = 3;
	public static int ID_SINGLECALL_RED = 4;
	public static int ID_TEMPORARY_INTERCOM_INITIATE_RED = 5;
	public static int ID_TEMPORARY_INTERCOM_INITIATE_GREEN = 6;

	private static IntentFilter intentFilter;
	private static NotificationReceiver noReceiver;
	private static NotificationManager nm;
	/**
	 * Shared by every light call: a field set by one call, such as ledOnMS or priority, persists
	 * into the next unless it is overwritten.
	 */
	private static Notification notification;
	/**
	 * Guards registration so the actions are added to the filter and the receiver is registered at
	 * most once until stopReceiver resets the flag.
	 */
	private static boolean isStarted;

	static {
		String model = Build.MODEL;
		if (model.equalsIgnoreCase("SHX9400") || DeviceInfo.DEVICEMODEL.equalsIgnoreCase("ALK8916")) {
			intentFilter = new IntentFilter();
			noReceiver = new NotificationReceiver();
			nm = (NotificationManager) SipUAApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			startReceive(SipUAApp.mContext);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e("notification", "action===== " + action);

		if (ACTION_STANDBY_GREEN.equals(action)) {
			openStandbyGreenLight();
		} else if (ACTION_TALKING_RED.equals(action)) {
			// Each state except standby and cancel first removes the standby green light, so the
			// standby blink does not stay posted alongside the new state.
			closeLight(ID_STANDBY_GREEN);
			openTalkingRedLight();
			// Reposts ID 2 with flags reset to FLAG_SHOW_LIGHTS only. ledonms -1 keeps the
			// previous ledOnMS (500 if the standby light was shown earlier), so red shows with 0
			// ms off.
			setLightColorAndTime(Color.RED, 0, -1, ID_TALKING_RED);
		} else if (ACTION_RECEIVE_GREEN.equals(action)) {
			closeLight(ID_STANDBY_GREEN);
			setLightColorAndTime(Color.GREEN, 0, -1, ID_RECEIVE_GREEN);
		} else if (ACTION_SINGLECALL_RED.equals(action)) {
			closeLight(ID_STANDBY_GREEN);
			setLightColorAndTime(Color.RED, 0, -1, ID_SINGLECALL_RED);
		} else if (ACTION_TEMPORARY_INTERCOM_INITIATE_RED.equals(action)) {
			closeLight(ID_STANDBY_GREEN);
			setLightColorAndTime(Color.RED, 0, -1, ID_TEMPORARY_INTERCOM_INITIATE_RED);

		} else if (ACTION_TEMPORARY_INTERCOM_RECEIVE_GREEN.equals(action)) {
			closeLight(ID_STANDBY_GREEN);
			setLightColorAndTime(Color.GREEN, 0, -1, ID_TEMPORARY_INTERCOM_INITIATE_GREEN);

		} else if (ACTION_CANCEL_LIGHT.equals(action)) {
			// A missing lightID extra defaults to 0, which closeLight turns into cancelling every
			// notification before the standby light is reposted.
			int lightID = intent.getIntExtra("lightID", 0);
			closeLight(lightID);
			openStandbyGreenLight();
		} else if (ACTION_CANCEL_STANDBY_GREEN.equals(action)) {
			closeLight(ID_STANDBY_GREEN);
			// Posts a red light under the standby ID 1 that blinks 500 ms on and 3000 ms off,
			// replacing the green one just cancelled.
			setLightColorAndTime(Color.RED, 3000, 500, ID_STANDBY_GREEN);
		}

	}

	private void openStandbyGreenLight() {
		Log.e("notification", "notify  openStandbyGreenLight");
		// OR-ing keeps any flags already on the shared notification, unlike setLightColorAndTime,
		// which overwrites them.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.priority = Notification.PRIORITY_HIGH;
		notification.ledARGB = Color.GREEN;
		notification.ledOffMS = 3000;
		notification.ledOnMS = 500;
		nm.notify(ID_STANDBY_GREEN, notification);
	}

	private void openTalkingRedLight() {
		Log.e("notification", "notify  openTalkingRedLight");
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.RED;
		// Only the off time is set, so the on time is whatever an earlier call left.
		notification.ledOffMS = 0;
		nm.notify(ID_TALKING_RED, notification);
	}

	private void setLightColorAndTime(int color, int ledoffms, int ledonms, int notifyId) {
		Log.e("notification", " setLightColorAndTime   " + "ledoffms:" + ledoffms + " ;" + "ledon:" + ledonms + " ;" + "id:" + notifyId);
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = color;
		// a negative value keeps the previous timing
		if (ledoffms > -1)
			notification.ledOffMS = ledoffms;
		if (ledonms > -1)
			notification.ledOnMS = ledonms;
		nm.notify(notifyId, notification);
	}

	private void closeLight(int id) {
		Log.e("notification", "cancel: " + id);
		nm.cancel(id);
		// ID 0, the lightID default, additionally triggers cancelAll after the single cancel.
		if (id == 0)
			nm.cancelAll();
	}

	public static void startReceive(Context context) {
		if (!isStarted) {
			isStarted = true;
			Log.i("notification", "register");
			intentFilter.addAction(ACTION_STANDBY_GREEN);
			intentFilter.addAction(ACTION_TALKING_RED);
			intentFilter.addAction(ACTION_RECEIVE_GREEN);
			intentFilter.addAction(ACTION_SINGLECALL_RED);
			intentFilter.addAction(ACTION_TEMPORARY_INTERCOM_INITIATE_RED);
			intentFilter.addAction(ACTION_TEMPORARY_INTERCOM_RECEIVE_GREEN);
			intentFilter.addAction(ACTION_CANCEL_LIGHT);
			intentFilter.addAction(ACTION_CANCEL_STANDBY_GREEN);
			context.registerReceiver(noReceiver, intentFilter);
		}
		// Runs on every call, even when already registered: reposts the shared notification in red
		// under ID 10000, keeping its current flags and timing.
		if (null != notification) {
			Log.i("notification", " register set light color ");
			notification.ledARGB = Color.RED;
			nm.notify(10000, notification);
		}
	}

	public static void stopReceiver(Context context) {
		if (null != notification) {
			Log.i("notification", " unregister set light color ");
			notification.ledARGB = Color.RED;
			nm.notify(10000, notification);
		}
		// The red ID 10000 notification just posted is removed by cancelAll only when the receiver
		// was registered; otherwise it stays posted.
		if (isStarted) {
			isStarted = false;
			Log.i("notification", "unregister");
			nm.cancel(ID_STANDBY_GREEN);
			nm.cancelAll();
			context.unregisterReceiver(noReceiver);
		}
	}
}

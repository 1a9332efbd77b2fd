/*
 * Turns an incoming SMS broadcast into a MessageInfoBean and publishes it on the app's event bus.
 * register installs one shared receiver instance for SMS_RECEIVED at priority 100, and
 * unregisterReceiver removes that same instance, so the two calls should be paired on the same
 * context. onReceive joins the bodies of all parts and stamps the bean with the receive time and
 * an unread flag. It then looks up the sender's display name on a worker thread before dispatching
 * a dataset-changed event, while a plain "receive_system_sms" broadcast goes out at once without
 * waiting for that lookup.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.Tools;

//系统短信广播接收器
public class SystemSmsReceiver extends BroadcastReceiver {

	/**
	 * Event id taken from EventType when the class loads and sent with every event this receiver
	 * dispatches.
	 */
	public static final int SYSTEM_MSG_SENDSTATUS_CHANGED = EventType
			.getDatasetCode();

	private static SystemSmsReceiver mReceiver = new SystemSmsReceiver();

	private String tag = "Z106WMainActivity";

	public static void register(Context context) {
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		intentFilter.setPriority(100);
		context.registerReceiver(mReceiver, intentFilter);
	}

	public static void unregisterReceiver(Context context) {
		context.unregisterReceiver(mReceiver);
	}

	public SystemSmsReceiver() {}

	@Override
	public void onReceive(final Context context, Intent intent) {

		// When Tools.isNeed2CheckDefSmsApp() returns true, the message is not processed at all.
		if (Tools.isNeed2CheckDefSmsApp()) {
			return;
		}
		String action = intent.getAction();
		if (!action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			return;
		}
		// Each PDU is one part of a possibly multi-part message, and the sender is read from the
		// first part only, so every part is treated as coming from one address.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");

		SmsMessage[] messages = new SmsMessage[pdus.length];

		for (int i = 0; i < messages.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}

		final String address = messages[0].getOriginatingAddress();
		// The date is the local receive time in milliseconds, not the timestamp carried in the
		// SMS.
		final String date = String.valueOf(System.currentTimeMillis());

		StringBuilder contentBuilder = new StringBuilder();

		for (SmsMessage sms : messages) {

			String msg = sms.getMessageBody();

			// A part without a body adds nothing, rather than the text "null".
			if (msg == null) {
				msg = "";
			}

			contentBuilder.append(msg);
		}

		final MessageInfoBean bean = new MessageInfoBean();
		bean.setBody(contentBuilder.toString());
		bean.setAddress(address);
		bean.setDate(date);
		bean.setRead("0");

		// The name lookup runs off the receiving thread, and the event carries the same bean once
		// the name has been set on it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String personName = SystemMessageManager.getNameByPersonOrAddress(context, null, address);
				bean.setPersonName(personName);
				
				//更新UI
				EventDispatcher
				.getDefault()
				.dispatch(
						Event.obtain(SYSTEM_MSG_SENDSTATUS_CHANGED,
								bean,
								EventType.CONTENT_DATASET_CHANGED_EVENT));
			}
		}).start();

		// Sent immediately, so it can arrive before the event dispatched by the thread above.
		context.sendBroadcast(new Intent("receive_system_sms"));
		Logger.debug(tag, "onReceive");
	}
}

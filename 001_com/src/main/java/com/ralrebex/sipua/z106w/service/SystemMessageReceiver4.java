/*
 * Handles an incoming SMS broadcast. When DeviceInfo reports system messages as supported, it
 * rebuilds the message from its PDUs, plays the incoming tone, writes one unread inbox row and
 * publishes the result. Malformed extras make it return before anything is stored or played. The
 * contact name for the new bean is looked up on a background thread before the event is
 * dispatched, while a RECEIVER_SYS_SMS broadcast goes out right away.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ralrebex.media.TipSoundPlayer;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class SystemMessageReceiver4 extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
	    
	    if(!DeviceInfo.IS_SYSTEM_MESSAGESUPPORTED)
	    {
            return;
        }

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// The method continues only when pdus is a non-empty array of byte arrays that each parse
		// into an SmsMessage.
		Object pdusExtra = bundle.get("pdus");
		if (!(pdusExtra instanceof Object[])) {
			return;
		}
		Object[] pdus = (Object[]) pdusExtra;
		if (pdus.length == 0) {
			return;
		}

		// pdu转换为字符
		SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < messages.length; i++) {
			if (!(pdus[i] instanceof byte[])) {
				return;
			}
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			if (messages[i] == null) {
				return;
			}
		}

		TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.MESSAGE_ACCEPT);

		// The sender comes from the first part only. The bodies of all parts are joined in order,
		// with a null body counted as empty, so parts "Hel" and "lo" store "Hello".
		final String address = messages[0].getOriginatingAddress();// 短信发件人地址
		// The date is the time of receipt on this device, not the sender's timestamp.
		String date = String.valueOf(System.currentTimeMillis());
		StringBuilder fullMessage = new StringBuilder();
	
		for (SmsMessage message : messages) {
			String msgBody = message.getMessageBody();
			if (msgBody == null)
				msgBody = "";

			fullMessage.append(msgBody);

		}
		ContentResolver mResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", date);
		values.put("type", "1");
		values.put("body", fullMessage.toString());
		values.put("read", "0");

		Uri uri = mResolver.insert(Uri
				.parse(SystemMessageManager.SMS_URI_INBOX), values);
		// The row ID is the last path segment of the inserted URI.
		String result = uri.toString();
		String[] result1 = result.split("/");
		String _id = result1[result1.length - 1];

		final MessageInfoBean msgBean = new MessageInfoBean();
		msgBean.set_id(_id);
		msgBean.setBody(fullMessage.toString());
		msgBean.setAddress(address);
		msgBean.setDate(date);
		msgBean.setRead("0");

		// The bean is final so that this runnable can fill in the name after onReceive has
		// returned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				String name = SystemMessageManager.getNameByPersonOrAddress(context, null, address);
				msgBean.setPersonName(name);
				EventDispatcher.getDefault().dispatch(
						Event.obtain(SystemSmsReceiver.SYSTEM_MSG_SENDSTATUS_CHANGED,
								msgBean, EventType.CONTENT_DATASET_CHANGED_EVENT));

			}
		}).start();
		// This broadcast can reach listeners before the dispatched event, because the thread above
		// may not have run yet.
		context.sendBroadcast(new Intent(SystemMessageManager.RECEIVER_SYS_SMS));
		

	}

}

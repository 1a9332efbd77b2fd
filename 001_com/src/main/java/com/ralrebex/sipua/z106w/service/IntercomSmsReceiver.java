/*
 * Listens for broadcasts about intercom text messages and turns them into work for
 * IntercomMessageManger. An incoming-message broadcast is forwarded as an INTERCOM_MSG_RECEIVED
 * event unless its sequence matches the last one recorded in MemoryMg. Send-failure and
 * send-timeout broadcasts mark the message's send column 1, and send-success marks it 0, keyed by
 * the E_id in extra "0". register must be called before unregisterReceiver.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class IntercomSmsReceiver extends BroadcastReceiver {
	/**
	 * One static instance is used for both registering and unregistering, because Android only
	 * unregisters the exact receiver object it registered.
	 */
	private static IntercomSmsReceiver mReceiver = new IntercomSmsReceiver();
	private static IntentFilter mFilter = new IntentFilter();
	public static String RECEIVE_TEXT_MESSAGE = "com.ralrebex.sipua.ui_receive_text_message";
	static{
		mFilter.addAction(RECEIVE_TEXT_MESSAGE);
	}
	public static String SEND_TEXT_FAIL = "com.ralrebex.sipua.ui_send_text_message_fail";
	public static String SEND_TEXT_SUCCEED = "com.ralrebex.sipua.ui_send_text_message_succeed";
	public static String SEND_TEXT_TIMEOUT = "com.ralrebex.sipua.ui_send_text_message_timeout";
	static{
		mFilter.addAction(SEND_TEXT_FAIL);
		mFilter.addAction(SEND_TEXT_SUCCEED);
		mFilter.addAction(SEND_TEXT_TIMEOUT);
	}
	private static String  tag = IntercomSmsReceiver.class.getSimpleName();
	
	public static void register(Context context){
		context.registerReceiver(mReceiver, mFilter);
		Logger.debug(tag, "register");
	}
	
	/**
	 * Android throws IllegalArgumentException if the receiver is not currently registered with
	 * this context.
	 */
	public static void unregisterReceiver(Context context){
		context.unregisterReceiver(mReceiver);
		Logger.debug(tag, "unregisterReceiver");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Extra "0" carries the E_id that sendMsg stored with the outgoing row. It is only logged
		// here, and it is used by the send-status branches below.
		String 	mE_id = intent.getStringExtra("0");
		if (mE_id != null) {
			Logger.debug(tag, "onReceive$mE_id="+mE_id);
		}
		if(intent.getAction().equalsIgnoreCase(RECEIVE_TEXT_MESSAGE)){//收到信息
			Logger.debug(tag, "RECEIVE_TEXT_MESSAGE");
			String strSeq = intent.getExtras().getString("2");
			// A broadcast whose sequence in extra "2" equals MemoryMg's LastSeq is dropped, so the
			// same incoming message is not announced twice in a row. The received bean is
			// forwarded as-is without being stored here.
			if(!strSeq.equals(MemoryMg.getInstance().LastSeq))
			{
				Object bean = intent.getExtras().get("bean");
				EventDispatcher.getDefault().dispatch(Event.obtain(IntercomMessageManger.INTERCOM_MSG_RECEIVED, bean, EventType.CONTENT_DATASET_CHANGED_EVENT));
			}
		}else if(intent.getAction().equalsIgnoreCase(SEND_TEXT_FAIL)){	//发送信息失败
			Logger.debug(tag, "SEND_TEXT_FAIL");
			// Without an E_id there is no row to update, so the status broadcast is ignored.
			if (!TextUtils.isEmpty(mE_id)) {
				IntercomMessageManger.getInstance().updateMsgStatus4Send(context, mE_id, 1);
			}
		}else if(intent.getAction().equalsIgnoreCase(SEND_TEXT_SUCCEED)){	//发送信息成功
			Logger.debug(tag, "SEND_TEXT_SUCCEED");
			if (!TextUtils.isEmpty(mE_id)) {
				IntercomMessageManger.getInstance().updateMsgStatus4Send(context, mE_id, 0);
			}
		}else if(intent.getAction().equalsIgnoreCase(SEND_TEXT_TIMEOUT)){	//发送信息超时
			Logger.debug(tag, "SEND_TEXT_TIMEOUT");
			if (!TextUtils.isEmpty(mE_id)) {
				IntercomMessageManger.getInstance().updateMsgStatus4Send(context, mE_id, 1);
			}
		}
	}
}

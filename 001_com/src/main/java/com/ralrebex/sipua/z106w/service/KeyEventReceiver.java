/*
 * Turns a POUND_DOWN broadcast into a POUND_DOWN_EVENT on the default EventDispatcher, then
 * answers with a POUND_ACK broadcast; any other action is ignored.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

public class KeyEventReceiver extends BroadcastReceiver {
	
	public static final String POUND_DOWN = "com.ralrebex.action.POUND_DOWN";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("KeyEventReceiver", "onReceive$$ Action = "+intent.getAction());
		if (intent != null) {
			final String action = intent.getAction();

			if (POUND_DOWN.equals(action)) {

				EventDispatcher.getDefault().dispatch(Event.obtain(EventType.POUND_DOWN_EVENT));
				// The acknowledgement goes out only after dispatch returns, so the sender hears
				// back once listeners have been handed the event.
				context.sendBroadcast(new Intent("com.ralrebex.action.POUND_ACK"));
			}	
		}
	}

}

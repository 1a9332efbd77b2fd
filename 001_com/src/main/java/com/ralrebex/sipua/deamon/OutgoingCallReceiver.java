/*
 * Clears the ordered broadcast's result data, and for an outgoing-call broadcast a null result
 * means no call is placed.
 */
package com.ralrebex.sipua.deamon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutgoingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		setResultData(null);
	}

}

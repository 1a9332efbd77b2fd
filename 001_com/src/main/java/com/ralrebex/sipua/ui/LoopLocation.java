/*
 * A broadcast receiver that hands every intent it receives straight to OneShotLocation.receive.
 */
package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoopLocation extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
			OneShotLocation.receive(context, intent);
	}
}

package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A location report when its alarm fires (also through {@link LoopLocation}): the engine's
 * location service is started if it isn't running, and it reports the next fix.
 */
public class OneShotLocation extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		receive(context, intent);
	}

	public static void receive(Context context, Intent intent) {
		if (Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered(true)) {
			Receiver.getInstance().startLocation();
		}
	}
}

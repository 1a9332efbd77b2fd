/*
 * Builds and sends a broadcast announcing an app state. The constructor stores a context and a
 * state code, and send() puts the state in an extra. Only STATE_APP_UPDATING adds a package name
 * and an updating tip and broadcasts, so other codes send nothing.
 */
package com.ralrebex.sipua;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

public class AppStateBroadcastSender {
	
	public static final int STATE_APP_UPDATING = 0;
	
	private Context context;
	private int state = -1;
	
	public AppStateBroadcastSender(Context context, int state) {
		this.context = context;
		this.state = state;
	}
	
	public void send() {
		Intent intent = new Intent("com.ralrebex.action.GQT_APP_STATE_CHANGED");
		intent.putExtra("com.ralrebex.extra.STATE", state);
		Resources resource = context.getResources();
		switch (state) {
		
		case STATE_APP_UPDATING:
			intent.putExtra("com.ralrebex.extra.PACKAGE_NAME", "com.ralrebex.sipua");
			intent.putExtra("com.ralrebex.extra.TIP_INFO", resource.getString(R.string.tip_info_gqt_updating));
			context.sendBroadcast(intent);
			break;
		}
	}
}

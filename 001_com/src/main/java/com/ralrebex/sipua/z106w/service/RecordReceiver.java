/*
 * Keeps a process-wide static flag set from the "state" boolean extra of RECORD_STATE broadcasts;
 * other actions leave it unchanged.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RecordReceiver extends BroadcastReceiver {
	public static final String RECORD_RECEIVER="com.ralrebex.sipua.RECORD_STATE";
	/**
	 * A RECORD_STATE broadcast without the extra resets this to false; it starts false until the
	 * first such broadcast.
	 */
	public static boolean isRecorder=false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(RECORD_RECEIVER.equals(intent.getAction())){
			Log.d("RecordReceiver", " RecordReceiver getAction = com.ralrebex.sipua.RECORD_STATE, =intent.getBooleanExtr "+intent.getBooleanExtra("state", false));
			isRecorder = intent.getBooleanExtra("state", false);
		}

	}

}

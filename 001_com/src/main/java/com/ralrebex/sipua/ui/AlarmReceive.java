/*
 * Broadcast receiver for the heartbeat alarm that starts AlarmService on each delivery, so the
 * service runs one heartbeat cycle.
 */
package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceive extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// 心跳任务调度
		Log.e("xintiao:", "启动心跳服务 ");
		Intent service = new Intent(context, AlarmService.class);// 启动服务新建服务intent
		context.startService(service);
	}

}

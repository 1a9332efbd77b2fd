/*
 * Shows a state's LED pattern by posting a notification with light settings under one fixed id.
 * setState stores the wanted state, and run, posted through a handler, applies it only when it
 * differs from the last state applied. Each applied change first cancels the earlier LED
 * notification, then posts a new one unless the state asks for no light.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;

/**
 * 状态灯控runnable，
 * 在组件使用状态灯灯控时，由于控制指示灯耗时较长，为了提升性能，将状态灯灯控方法放在Handler的post方法上，
 * 但同时也有一个缺点就是，当handler队列中已有该runnable，说明已有runnable存在，这时将只会使用最后一次灯控
 * 指令，而放弃之前的灯控指令，由于状态灯显示的特殊性，只显示状态的最后一种变化即可。
 */
class LightRunnable implements Runnable{

	final private int NOTIFACTION_LED_ID = 10001;
	final private String LED_CHANNEL_ID = "led_channel";
	private NotificationManager mNm;
	private SoundLedControler.State mState;
	private SoundLedControler.State mLastState;
	
	public void setState(SoundLedControler.State state){
		mState = state;
	}
	
	@Override
	public void run() {
		try {
			// 点亮灯和关灯
			if (mLastState == null || mLastState != mState) {
				mLastState = mState;
				
				if (mNm == null) {
					mNm = (NotificationManager) SipUAApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
				}
				
				mNm.cancel(NOTIFACTION_LED_ID);
				// A color of "NO", or a state marked as off, leaves the light off after the cancel
				// above.
				if (!mState.color().equals("NO") && !mState.isOffLed()) {
					Notification n = getNotificationBuilder().build();
					// color() must be a string that Color.parseColor accepts; otherwise the
					// exception is caught and printed and no light is shown.
					n.ledARGB = Color.parseColor(mState.color());
					n.ledOnMS = buildOnMs(mState.duration());
					n.ledOffMS = buildOffMs(mState.delay());
					n.flags = Notification.FLAG_SHOW_LIGHTS;
					mNm.notify(NOTIFACTION_LED_ID, n);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * 灯打开时间
	 * @param time
	 *            单位:毫秒
	 */
	private int buildOnMs(int time) {
		// 500 ms is stretched to 800 ms, and any other value passes through unchanged; for
		// example, 300 stays 300.
		return time == 500 ? 800 : time;
	}

	/**
	 * 灯关闭时间
	 * @param time
	 *            单位:毫秒
	 */
	private int buildOffMs(int time) {
		return time == 500 ? 800 : time;
	}
	
	// 生成构建器
	private Notification.Builder getNotificationBuilder() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(LED_CHANNEL_ID, "LED", NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableLights(true);
			channel.setSound(null, null);
			// Creating a channel whose id already exists is allowed, so this can run on every
			// light change.
			mNm.createNotificationChannel(channel);
			builder = new Notification.Builder(SipUAApp.getAppContext(), LED_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(SipUAApp.getAppContext());
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_more);
		return builder;
	}
}

/*
 * Reacts to the USB_STATE broadcast, but only on devices whose configuration lets the app drive
 * the LED. On connect it marks the device as charging and USB-attached, and clears SystemService's
 * recorded battery map. On disconnect it clears the attached flag and asks PttManagerService to
 * update the LED.
 */
package com.ralrebex.sipua.z106w.fw.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

/**
 * Usb状态监听广播
 */
public class UsbStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both a non-null action and a loaded device configuration are required; when either is
		// missing the broadcast is ignored.
		if (intent.getAction() != null && ButtonBroadcastConfig.getDeviceConfiguration() != null) {
			boolean isSupportAppControlLed = ButtonBroadcastConfig.getDeviceConfiguration().isSupportAppControlLed();
			if (isSupportAppControlLed) {
				if ("android.hardware.usb.action.USB_STATE".equals(intent.getAction())) {

					if (intent.getExtras().getBoolean("connected")) {

						Logger.info("stateTrace", "USB_STATE connected.");

						// 充电状态
						PttManagerService.getDefault().setRecordIsCharging(true);
						// USB是否发送状态
						PttManagerService.getDefault().setUsbAttached(true);

						// 清空电量变化通知灯控
						SystemService.getDefault();
						SystemService.recordBatteryMap.clear();
						Logger.info("stateTrace", "[UsbStateReceiver] recordBatteryMap.clear");
					} else {
						Logger.info("stateTrace", "USB_STATE disconnected.");

						// USB是否发送状态
						PttManagerService.getDefault().setUsbAttached(false);
						// 指示灯控制
						PttManagerService.getDefault().sendLedControl();
					}
				}
			}
		}
	}
}

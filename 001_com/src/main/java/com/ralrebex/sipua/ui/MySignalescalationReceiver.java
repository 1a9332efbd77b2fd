package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

/**
 * Terminal report ("signal escalation") when the alarm fires: device identity, account, current
 * group and battery go to the report server (AihttpInterface.addSignal). Log-out cancels it with
 * Receiver.alarm(0, MySignalescalationReceiver.class).
 */
public class MySignalescalationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		UserAgent ua = Receiver.GetCurUA();
		PttGrp grp = ua == null ? null : ua.GetCurGrp();
		String battery = SipUAApp.getInstance() == null ? "" : SipUAApp.getInstance().getBatterySize();
		AihttpInterface.addSignal(Tools.getToken(), DeviceInfo.IMEI, Build.MODEL,
				AutoLoginService.getDefault().getUsername(), AutoLoginService.getDefault().getCompanyname(),
				DeviceInfo.IMSI, DeviceInfo.IMEI, Settings.getUserName(), grp == null ? "" : grp.grpName,
				battery == null ? "" : battery, "", "");
	}
}

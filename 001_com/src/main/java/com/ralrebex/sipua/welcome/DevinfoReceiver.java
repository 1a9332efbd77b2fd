/*
 * Collects device identifiers (IMEI and SIM ICCID) from three broadcast actions and keeps the
 * latest value both in the static DeviceInfo fields and in the app's private preferences under
 * LC_IMEI and LC_SIMNUM. register() and unregister() share the single static mInstance, so only
 * one receiver is attached to the application context at a time. Each action has its own parsing
 * path in onReceive, and exceptions are caught so a bad payload leaves the stored values
 * unchanged.
 */
package com.ralrebex.sipua.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

public class DevinfoReceiver extends BroadcastReceiver {
	private static final String KEY_DATA = "data";
	
	private static final String ACTION_RETURN_IMEI = "pri.intent.action.RETURN_IMEI";
	private static final String ACTION_RETURN_ICCID = "pri.intent.action.RETURN_ICCID";
	private static DevinfoReceiver mInstance;
	
    private static final String acceptImei = "android.intent.action_imei_iccid";
    
    public static final String LC_IMEI = "localimei";
    public static final String LC_IMSI = "localimsi";
    public static final String LC_MACADDRESS = "localmacaddress";
	public static final String LC_SIMNUM = "localsimnum";
	public static final String LC_PHONENUM = "localphoneNum";
	
	/**
	 * Does nothing if a receiver is already registered; it registers on the application context,
	 * so the receiver outlives any single activity.
	 */
	public static void register() {
		if(mInstance == null) {
			mInstance = new DevinfoReceiver();
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_RETURN_IMEI);
			filter.addAction(ACTION_RETURN_ICCID);
            filter.addAction(acceptImei);

			SipUAApp.getAppContext().registerReceiver(mInstance, filter);
		}
	}
	
	/**
	 * Safe to call without a prior register(); clearing mInstance lets a later register() attach a
	 * fresh receiver.
	 */
	public static void unregister() {
		if(mInstance != null) {
			SipUAApp.getAppContext().unregisterReceiver(mInstance);
			mInstance = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int mode = intent.getIntExtra("PTT_STATUS", 0);
		String data = intent.getStringExtra(KEY_DATA);

		if(action.equals(ACTION_RETURN_IMEI)) {
			try{
				Log.e("20240229","收到IMEI---"+data);
				// Keeps only the text before the first comma, e.g. " 8612,8613 " becomes "8612"; a
				// null data throws and is caught below.
				DeviceInfo.IMEI = data.trim().split(",")[0];
				Log.e("20240229","DeviceInfo.IMEI---"+DeviceInfo.IMEI);
				// The same preferences file is read elsewhere; commit() writes synchronously
				// before returning.
				SharedPreferences prefs = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(LC_IMEI, DeviceInfo.IMEI);
				editor.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		if (action.equals(ACTION_RETURN_ICCID)) {
			Log.e("20240229","收到ICCID---"+data);
			// An empty or missing ICCID returns early so the stored SIMNUM is not overwritten with
			// nothing.
			if(TextUtils.isEmpty(data)){
					return;
			}
			try{
				DeviceInfo.SIMNUM = data.trim().split(",")[0];
				Log.e("20240229","DeviceInfo.SIMNUM---"+DeviceInfo.SIMNUM);
				SharedPreferences prefs = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(LC_SIMNUM, DeviceInfo.SIMNUM);
				editor.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

        if (action.equals(acceptImei)) {
            try {
                Bundle bundle = intent.getExtras();
                if(bundle!=null) {
                    // "id_info" carries the IMEI and optionally the ICCID as "IMEI:...ICCID:..." segments
                    String idInfo = bundle.getString("id_info");
                    Log.e("20240229","localTime---"+idInfo);
                    // "IMEI:" is consumed, while the lookahead splits just before "ICCID:" without
                    // removing it, so "IMEI:123ICCID:456" gives ["", "123", "ICCID:456"].
                    String[] parts = idInfo.trim().split("IMEI:|(?=ICCID:)");
                    DeviceInfo.IMEI = parts[1];
                    SharedPreferences prefs = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(LC_IMEI, DeviceInfo.IMEI);
                    editor.commit();
                    Log.e("20240229"," DeviceInfo.SIMNUM---"+DeviceInfo.IMEI);

                    Log.e("20240229","str[2]---"+parts[2]);
                    // Without an ICCID segment the last part is the IMEI itself, so the ICCID is
                    // taken only when the marker is present.
                    if(parts[parts.length - 1].trim().contains("ICCID")){
                    	// "ICCID:456" splits into ["", "456"], so index 1 holds the ICCID.
                    	String[] iccidParts = parts[parts.length - 1].trim().split("ICCID:");
						Log.e("20240229","str2[1]---"+iccidParts[0]);
                        DeviceInfo.SIMNUM = iccidParts[1];

						Log.e("20240229","str2[1]---"+iccidParts[1]);
                        // Reuses the editor already committed above; only a non-empty ICCID is
                        // saved.
                        if(!TextUtils.isEmpty(DeviceInfo.SIMNUM)){
							editor.putString(LC_SIMNUM, DeviceInfo.SIMNUM);
							editor.commit();
						}

                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

        }
	}

}

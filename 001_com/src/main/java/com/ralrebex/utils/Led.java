package com.ralrebex.utils;

import android.os.IRService;
import android.os.ServiceManager;
import android.util.Log;

/**
 * The infrared light and light sensor of the device's IR control service: night mode turns the
 * infrared light on and moves the IR-cut filter out, day mode the other way round.
 */
public class Led implements ILed {

	private static final String TAG = "Led";
	private static final int MIN_LIGHT_THRESHOLD = 10;
	private static final int MAX_LIGHT_THRESHOLD = 50;
	private static Led sInstance;

	public static synchronized Led getInstance() {
		if (sInstance == null) {
			sInstance = new Led();
		}
		return sInstance;
	}

	@Override
	public int getMaxLightThreshold() {
		return MAX_LIGHT_THRESHOLD;
	}

	@Override
	public int getMinLightThreshold() {
		return MIN_LIGHT_THRESHOLD;
	}

	/** The reading of the service's light sensor; the high threshold (daylight) when there is none. */
	@Override
	public int getLightValue() {
		IRService service = IRService.Stub.asInterface(ServiceManager.getService("IRCtrlService"));
		try {
			if (service != null) {
				return (int) service.IRLightSensor();
			}
		} catch (Exception e) {
			Log.e(TAG, "getLightValue " + e);
		}
		return MAX_LIGHT_THRESHOLD;
	}

	@Override
	public void setInfraredLedOn() {
		LightManagers.IRCUTReverse();
		LightManagers.setInfrared(255);
	}

	@Override
	public void setInfraredLedOff() {
		LightManagers.setInfrared(0);
		LightManagers.IRCUTForward();
	}
}

package com.ralrebex.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ralrebex.sipua.SipUAApp;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The handset's infrared lamp (with its IR-cut filter, both through their sysfs switches) and its
 * light sensor, whose last reading is kept.
 */
public class Led implements ILed, SensorEventListener {
	static String PATH_INFRARED = "/sys/bus/platform/devices/cam_ir_cut/enable";
	static String PATH_INFRARED_LIGHT = "/sys/bus/platform/devices/light_ir/enable";
	private static final int MAX_LIGHT = 50;
	private static final int MIN_LIGHT = 10;
	private static Led sInstance;

	private volatile int mLight = MAX_LIGHT;

	public static synchronized Led getInstance() {
		if (sInstance == null) {
			sInstance = new Led();
		}
		return sInstance;
	}

	private Led() {
		SensorManager sm = (SensorManager) SipUAApp.getAppContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor light = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (light != null) {
			sm.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public int getMaxLightThreshold() {
		return MAX_LIGHT;
	}

	@Override
	public int getMinLightThreshold() {
		return MIN_LIGHT;
	}

	@Override
	public int getLightValue() {
		return mLight;
	}

	@Override
	public void setInfraredLedOn() {
		write(PATH_INFRARED, "1");
		write(PATH_INFRARED_LIGHT, "1");
	}

	@Override
	public void setInfraredLedOff() {
		write(PATH_INFRARED, "0");
		write(PATH_INFRARED_LIGHT, "0");
	}

	private static void write(String path, String value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(value.getBytes());
		} catch (IOException e) {
			// no such lamp on this handset
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// already closed
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mLight = (int) event.values[0];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

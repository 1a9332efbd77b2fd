package com.ralrebex.video;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Runs while a video call shows the camera: watches which way up the device is held and asks the
 * video screens to restart the camera when that changes, so the picture is sent upright.
 */
public class SensorCheckService extends Service implements SensorEventListener {

	public static final String ACTION_RESTART_CAMERA = "com.ralrebex.siupa.ui.restartcamera";

	private SensorManager mSensorManager;
	/** 0, 90, 180 or 270 degrees; -1 before the first reading. */
	private int mOrientation = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onDestroy() {
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		int orientation;
		if (Math.abs(y) >= Math.abs(x)) {
			orientation = y >= 0 ? 0 : 180;
		} else {
			orientation = x >= 0 ? 90 : 270;
		}
		if (mOrientation != -1 && orientation != mOrientation) {
			sendBroadcast(new Intent(ACTION_RESTART_CAMERA).putExtra("orientation", orientation));
		}
		mOrientation = orientation;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

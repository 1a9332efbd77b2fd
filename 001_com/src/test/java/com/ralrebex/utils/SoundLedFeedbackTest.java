package com.ralrebex.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.ui.InfraredLedService;
import com.ralrebex.sipua.ui.IntentHandleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The LED and spoken feedback of the app's states, and the infrared lamp by the light sensor. */
@RunWith(RobolectricTestRunner.class)
public class SoundLedFeedbackTest {

	@Test
	public void talkKeyWithoutNetworkLightsRedAndSaysSo() {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		IntentHandleService.getService().onHandleIntent(app, new Intent("com.ralrebex.action.PTT_DOWN"));

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent led = sent.get(sent.size() - 1);
		assertEquals(SoundLedControler.ACTION_CONTROL_LED, led.getAction());
		assertEquals(SoundLedControler.LedColor.RED, led.getStringExtra(SoundLedControler.EXTRA_LED_COLOR));
		assertEquals("NETWORK_UNAVAILABLE", led.getStringExtra(SoundLedControler.EXTRA_STATE));
	}

	@Test
	public void infraredLampFollowsTheLightSensorAfterTwoReadings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sm);
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		File lamp = File.createTempFile("ir_cut", null);
		File light = File.createTempFile("ir_light", null);
		Led.PATH_INFRARED = lamp.getPath();
		Led.PATH_INFRARED_LIGHT = light.getPath();
		ServiceController<InfraredLedService> service = Robolectric.buildService(InfraredLedService.class).create().startCommand(0, 1);

		lux(sensors, sm, 5);
		second();
		assertEquals("", read(lamp)); // one dark reading is not enough
		second();
		assertEquals("1", read(lamp));
		assertEquals("1", read(light));

		lux(sensors, sm, 30);
		second();
		second();
		assertEquals("1", read(lamp)); // between the thresholds nothing changes

		lux(sensors, sm, 80);
		second();
		second();
		assertEquals("0", read(lamp));
		service.destroy();
	}

	private static void lux(ShadowSensorManager sensors, SensorManager sm, float value) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_LIGHT))
				.setValues(new float[] {value}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	private static void second() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}
}

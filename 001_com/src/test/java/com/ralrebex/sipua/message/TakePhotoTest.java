package com.ralrebex.sipua.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.peltanex.datang.BackgroundRecorderServices;
import com.ralrebex.sipua.PhotoSqlite;
import com.ralrebex.sipua.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The photo screen previews a USB camera through the background recorder service and saves the
 * raw frame it takes as the message's photo file.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

	@Test
	public void usbCameraFrameIsSavedForTheMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a UVC (class 14) camera is plugged in and may be used
		UsbDevice camera = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(camera, "mName", "/dev/bus/usb/001/002");
		ReflectionHelpers.setField(camera, "mClass", 14);
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);
		// the service the screen binds by its action
		ServiceController<BackgroundRecorderServices> service = Robolectric.buildService(BackgroundRecorderServices.class).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.peltanex.datang.BackgroundRecorderServices").setPackage(app.getPackageName()),
				new ComponentName(app, BackgroundRecorderServices.class), service.get().onBind(null));

		TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
		shadowOf(Looper.getMainLooper()).idle();

		photo.findViewById(R.id.takephoto).performClick();
		for (int i = 0; i < 400 && !photo.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(photo.isFinishing());
		Uri saved = shadowOf(photo).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the frame's file is made for the message (Robolectric has no JPEG encoder for YuvImage, so it stays empty)
		assertTrue(saved.getPath().contains("/smsmms/"));
		assertTrue(new File(saved.getPath()).isFile());
		service.destroy();
	}

	/** The photo screen's stored record (name`plan`content) replaces every one stored under its name. */
	@Test
	public void aRecordReplacesTheOnesWithItsName() {
		PhotoSqlite records = new PhotoSqlite(RuntimeEnvironment.getApplication());
		records.insertDataTwo("Ann`Gate`old");
		records.insertDataTwo("Ann`Gate`older");
		records.insertData("Ann`Gate`new");
		assertEquals(Arrays.asList("Ann`Gate`new"), records.queryData());
	}
}

package com.calrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.AutoLoginService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.server.upload.PlatformServer;

/** A recording is sent to the live-video platform when it stops, and its row is marked uploaded. */
@RunWith(RobolectricTestRunner.class)
public class RecorderUploadTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = platformOnWifi();
	}

	/** The live-video platform stand-in that the app's settings name, with the handset on Wi-Fi. */
	public static PlatformServer platformOnWifi() throws Exception {
		PlatformServer server = new PlatformServer(0, Files.createTempDirectory("platform").toFile()).start();
		AutoLoginService.getDefault().saveServers(new JSONObject().put("aif", server.getBaseUrl()));
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		return server;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static String[] videoRow() {
		Cursor c = CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query(CallHistoryDatabase.Video_Table_Name, new String[] {"path", "status"}, null, null, null, null, null);
		try {
			return c.moveToLast() ? new String[] {c.getString(0), c.getString(1)} : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void stoppedRecordingIsUploaded() throws Exception {
		final TranscribeMainActivity activity = Robolectric.buildActivity(TranscribeMainActivity.class).setup().get();
		((CameraTexturePreview) activity.findViewById(R.id.camera_textureview)).setSurfaceTexture(new SurfaceTexture(0));
		waitFor(() -> videoRow() != null);
		// the encoder has no codec here: the camera's file is written for it
		Files.write(new File(videoRow()[0]).toPath(), new byte[] {0, 0, 0, 1, 0x67});

		activity.videoStart();
		waitFor(() -> "1".equals(videoRow()[1]));

		assertEquals("1", videoRow()[1]);
		assertEquals(1, server.evidence().size());
		assertEquals("video/mp4", server.evidence().get(0).get("file_type"));
	}

	/** The recorder keeps the screen lit while in front; a call answered while recording lights it only for a moment. */
	@Test
	public void screenIsKeptLitOnlyWhileNeeded() throws Exception {
		com.ralrebex.sipua.ui.Receiver.mContext = RuntimeEnvironment.getApplication(); // set by the engine at start
		ActivityController<TranscribeMainActivity> screen = Robolectric.buildActivity(TranscribeMainActivity.class).setup();
		PowerManager.WakeLock front = ShadowPowerManager.getLatestWakeLock();
		screen.pause().stop();
		assertFalse(front.isHeld());

		screen.start().resume();
		((CameraTexturePreview) screen.get().findViewById(R.id.camera_textureview)).setSurfaceTexture(new SurfaceTexture(0));
		waitFor(() -> videoRow() != null);
		screen.get().onCallIncoming("Bob", "1002");
		assertTrue(TranscribeMainActivity.wl.isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(TranscribeMainActivity.wl.isHeld());
		waitFor(() -> "1".equals(videoRow()[1])); // the stopped recording is sent before the next case
	}

	@Test
	public void switchingCameraKeepsRecording() throws Exception {
		final TranscribeMainActivity activity = Robolectric.buildActivity(TranscribeMainActivity.class).setup().get();
		((CameraTexturePreview) activity.findViewById(R.id.camera_textureview)).setSurfaceTexture(new SurfaceTexture(0));
		waitFor(() -> videoRow() != null);
		String recording = videoRow()[0];

		activity.switchCamera(null);
		waitFor(() -> CameraWrapper.getInstance().openCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
				|| !recording.equals(videoRow()[0]));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertFalse(activity.isFinishing());
		assertEquals(recording, videoRow()[0]);
		assertEquals("0", videoRow()[1]);
		CameraWrapper.getInstance().doStopCamera();
		CameraWrapper.getInstance().switchCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
	}
}

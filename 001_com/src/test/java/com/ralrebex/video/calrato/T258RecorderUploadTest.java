package com.ralrebex.video.calrato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.calrato.CameraTexturePreview;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.AutoLoginService;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.upload.PlatformServer;

/** The T258 recorder sends a stopped recording to the platform with its shooting times and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class T258RecorderUploadTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer(0, Files.createTempDirectory("platform").toFile()).start();
		AutoLoginService.getDefault().saveServers(new JSONObject().put("aif", server.getBaseUrl()));
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("fileAutoUpload", true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Receiver.mContext = context; // set by the engine at start
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** The path of the newest row of the recordings table. */
	private static String[] videoRow() {
		Cursor c = CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query(CallHistoryDatabase.Video_Table_Name, new String[] {"path"}, null, null, null, null, null);
		try {
			return c.moveToLast() ? new String[] {c.getString(0)} : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void stoppedRecordingIsUploadedAndDeleted() throws Exception {
		final TranscribeMainActivity activity = Robolectric.buildActivity(TranscribeMainActivity.class).setup().get();
		((CameraTexturePreview) activity.findViewById(R.id.camera_textureview)).setSurfaceTexture(new SurfaceTexture(0));
		waitFor(() -> videoRow() != null);
		// the encoder has no codec here: the camera's file is written for it
		final File video = new File(videoRow()[0]);
		Files.write(video.toPath(), new byte[] {0, 0, 0, 1, 0x67});
		String begin = video.getName().split("_")[0];

		activity.videoStart();
		waitFor(() -> !server.evidence().isEmpty() && !new File(videoRow()[0]).exists());

		assertEquals(1, server.evidence().size());
		assertEquals(begin, server.evidence().get(0).get("shoot_start"));
		assertEquals(new File(videoRow()[0]).getName().split("[_.]")[1], server.evidence().get(0).get("shoot_end"));
	}
}

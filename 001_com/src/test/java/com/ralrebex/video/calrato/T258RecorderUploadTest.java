package com.ralrebex.video.calrato;

import static com.calrato.RecorderUploadTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.os.Environment;

import com.calrato.CameraTexturePreview;
import com.calrato.RecorderUploadTest;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.upload.PlatformServer;

/** The T258 recorder sends a stopped recording to the platform with its shooting times and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class T258RecorderUploadTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = RecorderUploadTest.platformOnWifi();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("fileAutoUpload", true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Receiver.mContext = context; // set by the engine at start
	}

	@After
	public void tearDown() {
		server.stop();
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

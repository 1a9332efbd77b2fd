package com.ralrebex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.yuvwater.VideoYuvActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;

import stubs.server.upload.FtpStandIn;

/** Video recording: the screen records a segment once its preview is up; stopped on Wi-Fi, the segment goes to the FTP server. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordUploadTest {

	private FtpStandIn ftp;

	@After
	public void tearDown() {
		ftp.stop();
	}

	@Test
	public void recordedSegmentIsUploaded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File home = Files.createTempDirectory("ftphome").toFile();
		ftp = FtpUploadTest.onWifi(home);

		// the handset camera's 720p profile
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P,
				MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 4000000, 30, 1280, 720,
				MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		ActivityController<VideoYuvActivity> controller = Robolectric.buildActivity(VideoYuvActivity.class).setup();
		SurfaceView surface = controller.get().findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Cursor c = CallHistoryDatabase.getInstance(context).mQuery(CallHistoryDatabase.Video_Table_Name, "status=0");
		assertTrue(c.moveToFirst());
		String path = c.getString(c.getColumnIndex("path"));
		c.close();
		// the platform recorder writes no frames here: the segment's file gets its bytes from the test
		Files.write(new File(path).toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));

		// a second start request stops the recording
		controller.newIntent(new Intent());
		// the row turns uploaded once the server has the whole file
		for (int i = 0; i < 200 && !uploaded(context); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(uploaded(context));
		assertEquals(1, home.listFiles().length);
		assertEquals("video bytes", new String(Files.readAllBytes(home.listFiles()[0].toPath()), StandardCharsets.UTF_8));
	}

	private static boolean uploaded(Context context) {
		Cursor c = CallHistoryDatabase.getInstance(context).mQuery(CallHistoryDatabase.Video_Table_Name, "status=1");
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}

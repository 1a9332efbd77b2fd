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
import com.ralrebex.sipua.ui.yuvwater.monitor.CameraWrapper;
import com.ralrebex.utils.MyFtpClient;
import com.ralrebex.utils.MyFtpStatusImp;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.upload.FtpStandIn;

/**
 * Video recording: the screen records a segment once its preview is up; stopped on Wi-Fi, the segment goes to the FTP server,
 * on mobile data the screen asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordUploadTest {

	private FtpStandIn ftp;

	@Before
	public void setUp() {
		// the upload client and the recordings table are made anew for each test
		MyFtpStatusImp.initMyFtpStatusImp();
		MyFtpClient.initMyFtpClient();
		CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).releasCallHistoryDbObject();
	}

	@After
	public void tearDown() {
		if (ftp != null) {
			ftp.stop();
		}
	}

	@Test
	public void recordedSegmentIsUploaded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File home = Files.createTempDirectory("ftphome").toFile();
		ftp = FtpUploadTest.onWifi(home);

		ActivityController<VideoYuvActivity> controller = record();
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

	@Test
	public void segmentStopsItsRecordingBeforeTheNextStarts() {
		record();
		MediaRecorder first = ReflectionHelpers.getField(CameraWrapper.getInstance(), "mRecorder");
		// past 600 seconds the timer ends the segment and starts the next
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
		MediaRecorder next = ReflectionHelpers.getField(CameraWrapper.getInstance(), "mRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(next).getState());
	}

	@Test
	public void stoppedOnMobileDataAsksBeforeUploading() throws Exception {
		Tools.isFirstUpload = false;
		ActivityController<VideoYuvActivity> controller = record();
		// a second start request stops the recording; the screen closes once the segment is renamed
		controller.newIntent(new Intent());
		for (int i = 0; i < 50 && !controller.get().isFinishing(); i++) {
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Opens the screen; once its preview is up it records a segment. */
	private static ActivityController<VideoYuvActivity> record() {
		// the handset camera's 720p profile
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P,
				MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 4000000, 30, 1280, 720,
				MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		ActivityController<VideoYuvActivity> controller = Robolectric.buildActivity(VideoYuvActivity.class).setup();
		SurfaceView surface = controller.get().findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		return controller;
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

package com.ralrebex.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.yuvwater.VideoYuvActivity;
import com.ralrebex.sipua.z106w.ui.Ptt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;

/** Signed in as 1001, a local recording's file is named with the handset's own number. */
@RunWith(RobolectricTestRunner.class)
public class OwnNumberRecordingTest {

	@Rule
	public final Ptt ptt = new Ptt();

	@Test
	public void recordingIsNamedWithOwnNumber() throws Exception {
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P,
				MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 4000000, 30, 1280, 720,
				MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		VideoYuvActivity act = Robolectric.buildActivity(VideoYuvActivity.class).setup().get();
		SurfaceView surface = act.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Cursor c = CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication())
				.mQuery(CallHistoryDatabase.Video_Table_Name, "status=0");
		assertTrue(c.moveToFirst());
		String name = c.getString(c.getColumnIndex("name"));
		c.close();
		assertTrue(name, name.startsWith("UPLOAD_VIDEO-1001-1001-"));
	}
}

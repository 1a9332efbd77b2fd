package com.ralrebex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The t190 recorders' AMR recorder: one recording at a time, ended by the caller or by its time limit. */
@RunWith(RobolectricTestRunner.class)
public class AmrRecorderTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final int[] released = new int[1];
	private final RecordListener listener = new RecordListener() {
		@Override
		public void onCallIncoming(String dir, String src) {
		}

		@Override
		public void onRecorderRelease() {
			released[0]++;
		}
	};

	@Before
	public void setUp() {
		AmrRecorder.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		AmrRecorder.stop();
	}

	private String file(String name) {
		return dir.getRoot().getAbsolutePath() + "/" + name;
	}

	@Test
	public void busyWhileRecordingAndFreeAfterStop() {
		assertTrue(AmrRecorder.start(file("a.amr"), 60000, listener));
		assertFalse(AmrRecorder.startRecord(file("b.amr"), 60000, null));
		AmrRecorder.stop();
		assertEquals("stop by the caller is not a release", 0, released[0]);
		assertTrue(AmrRecorder.start(file("c.amr"), 60000, listener));
	}

	@Test
	public void timeLimitReleasesAndTellsListener() throws Exception {
		assertTrue(AmrRecorder.start(file("a.amr"), 1000, listener));
		Field f = AmrRecorder.class.getDeclaredField("sRecorder");
		f.setAccessible(true);
		MediaRecorder recorder = (MediaRecorder) f.get(null);
		assertEquals(1000, shadowOf(recorder).getMaxDuration());
		shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertEquals(1, released[0]);
		assertTrue(AmrRecorder.start(file("b.amr"), 1000, listener));
	}

	@Test
	public void refusedWhileACallHoldsTheMicrophone() {
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		assertFalse(AmrRecorder.start(file("a.amr"), 60000, listener));
		am.setMode(AudioManager.MODE_NORMAL);
		assertTrue(AmrRecorder.start(file("a.amr"), 60000, listener));
	}
}

package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.ralrebex.media.AmrRecorder;
import com.ralrebex.sipua.DbManager;
import com.ralrebex.state.RecordFlags;
import com.ralrebex.utils.MessageTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More → Recording: the screen records into the record folder and lists the file in the record history. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	@After
	public void tearDown() {
		AmrRecorder.stop();
		DbManager.getInstance(RuntimeEnvironment.getApplication()).delete("record_history", null);
	}

	@Test
	public void recordsIntoTheRecordFolderUntilStopped() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
		intent.putExtra("time", 600.0);
		RecordActivity screen = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();

		assertTrue(RecordFlags.recording);
		assertFalse("the microphone is taken", AmrRecorder.start(MessageTools.getRecordFilePath() + "/x.amr", 1000, null));
		Cursor c = DbManager.getInstance(screen).query("record_history", "录音", "begin_str desc");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String path = c.getString(c.getColumnIndex("path"));
		c.close();
		assertTrue(path, path.startsWith(MessageTools.getRecordFilePath() + "/") && path.endsWith(".amr"));

		screen.stopRecording();
		assertFalse(RecordFlags.recording);
		assertTrue(AmrRecorder.start(MessageTools.getRecordFilePath() + "/y.amr", 1000, null));
	}
}

package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ralrebex.media.AmrRecorder;
import com.ralrebex.sipua.DbManager;
import com.ralrebex.sipua.R;
import com.ralrebex.state.RecordFlags;
import com.ralrebex.state.RecordState;
import com.ralrebex.utils.MessageTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** More → Recording and Loudspeaker: recordings go into the record folder and the record history, and are listed, played and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends T190TestBase {
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void watchPlayers() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the memory card the recordings go to
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void clearRecordings() {
		AmrRecorder.stop();
		DbManager.getInstance(RuntimeEnvironment.getApplication()).delete("record_history", null);
	}

	/** Chooses entry item (Play, Delete) of the options a list row opens; a delete is confirmed. */
	private static void choose(ListView rows, int item) {
		rows.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		if (item == 1) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the screen's Back key asks first: stop and leave. */
	private static void leave(android.app.Activity recorder) {
		press(recorder, KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView listed(android.app.Activity list, int count) throws Exception {
		ListView rows = list.findViewById(R.id.record_jilu_listview);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		return rows;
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

	@Test
	public void aRecordingIsListedPlayedAndDeleted() throws Exception {
		RecordDetailsActivity details = Robolectric.buildActivity(RecordDetailsActivity.class).setup().get();
		details.findViewById(R.id.recording_tv).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		leave(opened(RecordActivity.class));
		assertFalse(RecordFlags.recording);
		details.findViewById(R.id.recordedlist_tv).performClick();
		RecordJiLuActivity list = opened(RecordJiLuActivity.class);
		ListView rows = listed(list, 1);
		File file = new File((String) ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("path"));
		assertTrue(file.createNewFile()); // what the handset's recorder writes

		choose(rows, 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		choose(rows, 1);
		listed(list, 0);
		assertFalse(file.exists());
	}

	@Test
	public void deletingAnotherRecordingOfThePlaylistKeepsThePlayingOneGoing() throws Exception {
		for (String time : new String[] {"2026-01-01 10:00:01", "2026-01-01 10:00:00"}) {
			File file = new File(MessageTools.getRecordFilePath(), time.replaceAll("\\D", "") + ".amr");
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
			ContentValues row = new ContentValues();
			row.put("path", file.getPath());
			row.put("name", "录制");
			row.put("number", "");
			row.put("begin_str", time);
			row.put("type", "GroupIntercom");
			DbManager.getInstance(app).insert("record_history", row);
		}
		PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
		ListView rows = listed(playlist, 2);
		choose(rows, 0);
		rows.performItemClick(null, 1, 0); // the other row: Delete, confirmed
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		listed(playlist, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}

	@Test
	public void theLoudspeakerRecorderStopsWhenClosedAndListsNothingWhileTheMicrophoneIsBusy() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranscribeActivity.class).putExtra("time", 600.0);
		ActivityController<TranscribeActivity> transcribe = Robolectric.buildActivity(TranscribeActivity.class, intent).setup();
		assertTrue(RecordState.isRecording);
		transcribe.pause().stop().destroy(); // closed without its exit question
		assertFalse(RecordState.isRecording);
		assertTrue("the microphone is free", AmrRecorder.start(MessageTools.getRecordFilePath() + "/x.amr", 1000, null));

		Robolectric.buildActivity(TranscribeActivity.class, intent).setup().pause().stop().destroy();
		Cursor c = DbManager.getInstance(RuntimeEnvironment.getApplication()).query("record_history", "录制", "begin_str desc");
		assertEquals("only the first screen recorded", 1, c.getCount());
		c.close();
	}

	@Test
	public void theLoudspeakerRecordsAndPlaysItsPlaylist() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_Loudspeaker_tv).performClick();
		LoudSpeakerActivity speaker = opened(LoudSpeakerActivity.class);
		speaker.findViewById(R.id.transcribe_tv).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		TranscribeActivity transcribe = opened(TranscribeActivity.class);
		assertTrue(RecordState.isRecording);
		leave(transcribe);
		assertFalse(RecordState.isRecording);

		speaker.findViewById(R.id.playlist_tv).performClick();
		choose(listed(opened(PlaylistActivity.class), 1), 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}
}

package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import android.app.Activity;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import android.os.Environment;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.utils.PhotoTransferUtil;
import com.ralrebex.sipua.z106w.ui.phototransfer.CustomCameraActivity;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferEditActivity;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferHistoryMainActivity;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferMessageEditActivity;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferSelectPhotoAlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A picture picked from the album, with a text, sent to 1002 while logged in as 1001, then in the sent history. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTransferMainActivityTest {
	@Rule
	public final Ptt ptt = new Ptt(true);
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pickedPictureWithATextIsSent() throws Exception {
		PhotoTransferEditActivity edit = pickPicture();

		// menu: add a text
		Keys.press(edit, KeyEvent.KEYCODE_MENU);
		Keys.choose(edit, app.getString(R.string.phototransfer_edict_add_message));
		PhotoTransferMessageEditActivity text = Robolectric.buildActivity(PhotoTransferMessageEditActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		((EditText) text.findViewById(R.id.phototransfer_message_et)).setText("Gate 3 is open");
		Keys.press(text, KeyEvent.KEYCODE_MENU);
		assertEquals("Gate 3 is open", ((TextView) edit.findViewById(R.id.phototransfer_message_tv)).getText().toString());

		send(edit, "1002");
		// the server's answer marks it uploaded
		Ptt.waitFor(() -> new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 0").getCount() == 1);

		// the history tab's outbox entry (as PhotoTransferHistoryActivity opens it) lists the sent picture
		PhotoTransferHistoryMainActivity history = Robolectric.buildActivity(PhotoTransferHistoryMainActivity.class,
				new Intent(app, PhotoTransferHistoryMainActivity.class).putExtra("com.ralrebex.extra.TAB_INDEX", 1))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		ListView sent = shownSentList(history.getWindow().getDecorView());
		assertEquals(1, sent.getAdapter().getCount());
		View row = sent.getAdapter().getView(0, null, sent);
		assertEquals("1002", ((TextView) row.findViewById(R.id.item_transfer_tv_num)).getText().toString());
		assertEquals("Gate 3 is open", ((TextView) row.findViewById(R.id.item_transfer_tv_content)).getText().toString());

		// the outbox menu's first entry sends it again
		Keys.press(history, KeyEvent.KEYCODE_MENU);
		Keys.choose(history, app.getString(R.string.phototransfer_history_reupload));
		Ptt.waitFor(() -> new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 0").getCount() == 2);
	}

	/** Once the server has answered, the next picture goes out at once; one it refuses (no such number) shows failed. */
	@Test
	public void eachAnswerFreesTheChannelAndARefusalShowsFailed() throws Exception {
		send(pickPicture(), "1002");
		Ptt.waitFor(() -> new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 0").getCount() == 1);
		send(pickPicture(), "1003");
		Ptt.waitFor(() -> new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 0").getCount() == 2);
		send(pickPicture(), "1009");
		// the stored send state: 1, failed (the drafts list shows it so)
		Ptt.waitFor(() -> new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 1 and address = '1009'")
				.getCount() == 1);
	}

	/** A failed upload whose picture has since been deleted stays in the drafts when it is sent again. */
	@Test
	public void draftWhosePictureIsGoneIsKept() throws Exception {
		send(pickPicture(), "1009");
		Ptt.waitFor(() -> new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 1").getCount() == 1);
		android.database.Cursor row = new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 1");
		row.moveToFirst();
		PhotoTransferMessageBean draft = new PhotoTransferMessageBean();
		draft.setMessageType(1);
		draft.setMessageSendState(1);
		draft.setMessageEId(row.getString(row.getColumnIndex("E_id")));
		draft.setMessageTime(row.getString(row.getColumnIndex("date")));
		draft.setMessagePhotoPath(new File(Environment.getExternalStorageDirectory(), "DCIM/gate.jpg").getPath());
		row.close();
		assertTrue(new File(draft.getMessagePhotoPath()).delete());

		assertFalse(PhotoTransferUtil.upload(app, draft, false, "1009"));
		assertEquals(1, new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 1").getCount());
	}

	/** The upload tab's camera entry: the picture taken goes to the handset's storage and is sent. */
	@Test
	public void pictureTakenWithTheCameraIsSent() throws Exception {
		Thread.sleep(600); // at a user's pace: the list takes taps within 500 ms as one
		StandIns.mountStorage(app);
		PhotoTransferMainActivity main = Robolectric.buildActivity(PhotoTransferMainActivity.class).setup().get();
		ListView entries = main.findViewById(R.id.list);
		entries.performItemClick(entries.getAdapter().getView(1, null, entries), 1, 1);
		PhotoTransferEditActivity edit = Robolectric.buildActivity(PhotoTransferEditActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		CustomCameraActivity shot = Robolectric.buildActivity(CustomCameraActivity.class, camera).setup().get();
		shot.findViewById(R.id.video_new_img).performClick();
		shadowOf(edit).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		File picture = new File(camera.getStringExtra("takepath"));
		assertTrue(picture.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));

		send(edit, "1002");
		Ptt.waitFor(() -> new SmsMmsDatabase(app).query("message_talk", "type = 'mms' and send = 0").getCount() == 1);
		assertTrue(picture.length() > 0);
	}

	/** A picture the camera cannot write (its folder is missing) is not handed back as taken. */
	@Test
	public void pictureThatCannotBeWrittenIsNotReportedAsTaken() throws Exception {
		Intent camera = new Intent(app, CustomCameraActivity.class)
				.putExtra("takepath", new File(app.getCacheDir(), "missing/shot.jpg").getPath());
		CustomCameraActivity shot = Robolectric.buildActivity(CustomCameraActivity.class, camera).setup().get();
		shot.findViewById(R.id.video_new_img).performClick();
		assertTrue(shot.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(shot).getResultCode());
	}

	/** On the recipient row the centre soft key (Message book) opens the contact picker once. */
	@Test
	public void messageBookKeyOpensTheContactPickerOnce() throws Exception {
		PhotoTransferEditActivity edit = pickPicture();
		edit.findViewById(R.id.edtInputMsger).requestFocus();
		TextView key = edit.findViewById(R.id.commonui_neutral_center);
		assertEquals(app.getString(R.string.msg_book), key.getText().toString());
		key.performClick();
		int pickers = 0;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			pickers += MessageToContact.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
		}
		assertEquals(1, pickers);
	}

	/** The upload tab's first entry (a new upload), then menu: choose a file, from the album. */
	private PhotoTransferEditActivity pickPicture() throws Exception {
		Thread.sleep(600); // at a user's pace: the list takes taps within 500 ms as one
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the handset's card
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/gate.jpg");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);

		PhotoTransferMainActivity main = Robolectric.buildActivity(PhotoTransferMainActivity.class).setup().get();
		ListView entries = main.findViewById(R.id.list);
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoTransferEditActivity.class.getName(), opened.getComponent().getClassName());
		PhotoTransferEditActivity edit = Robolectric.buildActivity(PhotoTransferEditActivity.class, opened).setup().get();

		Keys.press(edit, KeyEvent.KEYCODE_MENU);
		Keys.choose(edit, app.getString(R.string.select_files));
		Keys.choose(edit, app.getString(R.string.phototransfer_edict_select_photo_frome_album));
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(PhotoTransferSelectPhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("PATH", picture.getPath()));
		return edit;
	}

	private void send(PhotoTransferEditActivity edit, String number) throws Exception {
		((EditText) edit.findViewById(R.id.edtInputMsger)).setText(number);
		Keys.press(edit, KeyEvent.KEYCODE_MENU);
		Keys.choose(edit, app.getString(R.string.phototransfer_edict_sand));
		// the screen closes only once the upload has been accepted (no "uploading" prompt)
		Ptt.waitFor(edit::isFinishing);
	}

	private static ListView shownSentList(View v) {
		if (v.getId() == R.id.transfer_sent_list && v.isShown()) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = shownSentList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

package com.ralrebex.sipua.z106w.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.SmsMmsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An intercom message written and kept in the drafts box from the menu. */
@RunWith(RobolectricTestRunner.class)
public class WriteNewMessageTest {

	@Test
	public void saveDraftsKeepsTheMessage() {
		WriteNewMessage screen = Robolectric.buildActivity(WriteNewMessage.class).setup().get();
		((EditText) screen.findViewById(R.id.edtInputMsger)).setText("1002");
		((EditText) screen.findViewById(R.id.message)).setText("meet at gate 3");

		screen.onSelected(2, screen.getString(R.string.saveDrafts));

		Cursor drafts = new SmsMmsDatabase(screen).mQuery("message_draft", null, null, null);
		assertTrue(drafts.moveToFirst());
		assertEquals("1002", drafts.getString(drafts.getColumnIndex("address")));
		assertEquals("meet at gate 3", drafts.getString(drafts.getColumnIndex("body")));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRefusedDraftKeepsTheScreenOpen() throws InterruptedException {
		WriteNewMessage screen = Robolectric.buildActivity(WriteNewMessage.class).setup().get();
		((EditText) screen.findViewById(R.id.edtInputMsger)).setText("1002#");
		((EditText) screen.findViewById(R.id.message)).setText("meet at gate 3");

		screen.onSelected(2, screen.getString(R.string.saveDrafts));

		Thread.sleep(500); // the page closes from a thread once the menu is gone
		assertFalse(screen.isFinishing());
	}
}

package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.ui.message.WriteNewSystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** Job 8: a phone SMS written on the keypad goes out through the platform's SMS manager and into the sent box. */
@RunWith(RobolectricTestRunner.class)
public class WriteNewSystemMessageTest {

	/** The handset's SMS and contacts stores, which Robolectric does not have: keep what is written, list nothing. */
	public static class SmsStore extends ContentProvider {
		static final List<ContentValues> ROWS = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ROWS.add(values);
			return ContentUris.withAppendedId(Uri.parse("content://sms"), ROWS.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void sendGoesThroughTheSmsManagerAndIsKeptAsSent() throws Exception {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		Robolectric.setupContentProvider(SmsStore.class, "com.android.contacts");
		WriteNewSystemMessage write = Robolectric.buildActivity(WriteNewSystemMessage.class).setup().get();
		((EditText) write.findViewById(R.id.edtInputMsger)).setText("13800001002");
		((EditText) write.findViewById(R.id.message)).setText("Gate 3 is open");
		Keys.press(write, KeyEvent.KEYCODE_MENU);
		Keys.choose(write, write.getString(R.string.send));

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (int i = 0; i < 100 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("13800001002", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Gate 3 is open", sms.getLastSentTextMessageParams().getText());
		assertEquals("2", SmsStore.ROWS.get(0).getAsString("type"));
	}
}

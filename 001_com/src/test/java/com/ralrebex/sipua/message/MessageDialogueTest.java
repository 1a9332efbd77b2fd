package com.ralrebex.sipua.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.Ptt;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the chat screen a contact's "message" opens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MessageDialogueTest {
	@Rule
	public final Ptt ptt = new Ptt();

	@Test
	public void textTypedInTheDialogueIsSentAndDelivered() throws Exception {
		DeviceInfo.CONFIG_SUPPORT_IM = false;
		Context app = RuntimeEnvironment.getApplication();
		// as the address book's member menu opens it
		Intent open = new Intent(app, MessageDialogueActivity.class).putExtra("userName", "Bob")
				.putExtra("type", "shortcut").putExtra("address", "1002");
		MessageDialogueActivity chat = Robolectric.buildActivity(MessageDialogueActivity.class, open).setup().get();

		((EditText) chat.findViewById(R.id.edtInputMsg)).setText("hello Bob");
		chat.findViewById(R.id.send_button).performClick();

		String status = null;
		for (int i = 0; i < 100 && !String.valueOf(ZedMessageManager.SEND_STATUS_SUCCESS).equals(status); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			Cursor c = ZedMessageManager.query(app, "address = '1002'");
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("hello Bob", c.getString(c.getColumnIndex("txtbody")));
			status = c.getString(c.getColumnIndex("status"));
			c.close();
		}
		assertEquals(String.valueOf(ZedMessageManager.SEND_STATUS_SUCCESS), status);
		assertTrue(((EditText) chat.findViewById(R.id.edtInputMsg)).getText().toString().isEmpty());
	}

	@After
	public void tearDown() {
		DeviceInfo.CONFIG_SUPPORT_IM = true;
	}
}

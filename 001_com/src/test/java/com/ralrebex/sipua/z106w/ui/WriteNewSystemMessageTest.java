package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.z106w.ui.message.WriteNewSystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Job 8: a phone SMS written on the keypad goes out through the platform's SMS manager and into the sent box. */
@RunWith(RobolectricTestRunner.class)
public class WriteNewSystemMessageTest {

	@Test
	public void sendGoesThroughTheSmsManagerAndIsKeptAsSent() throws Exception {
		StandIns.registerPhoneStores();
		WriteNewSystemMessage write = Robolectric.buildActivity(WriteNewSystemMessage.class).setup().get();
		((EditText) write.findViewById(R.id.edtInputMsger)).setText("13800001002");
		((EditText) write.findViewById(R.id.message)).setText("Gate 3 is open");
		Keys.press(write, KeyEvent.KEYCODE_MENU);
		Keys.choose(write, write.getString(R.string.send));

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (int i = 0; i < 400 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("13800001002", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Gate 3 is open", sms.getLastSentTextMessageParams().getText());
		assertEquals("2", StandIns.SmsStore.ROWS.get(0).getAsString("type"));
	}
}

package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.DebugModeActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The hidden diagnostic screens behind *#0n#* on the dial pad. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticCodesTest {

	@Test
	public void debugModeCodeEditsTheDebugConfigOnTheCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File config = new File(Environment.getExternalStorageDirectory(), "debug_config.ini");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "locale=zh\r\ndebug=0\r\n".getBytes(StandardCharsets.UTF_8));
		// the standby screen opens the dial pad with the first key, "*"
		Intent dial = new Intent(RuntimeEnvironment.getApplication(), CallHistoryMainActivity.class)
				.putExtra(BasicTabActivity.EXTRA_TAB_INDEX, 1).putExtra("keyNum", "*");
		CallHistoryMainActivity pad = Robolectric.buildActivity(CallHistoryMainActivity.class, dial).setup().get();

		Keys.press(pad, KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_STAR);

		Intent next = shadowOf(pad).getNextStartedActivity();
		assertEquals(DebugModeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(pad.isFinishing());
		DebugModeActivity debug = Robolectric.buildActivity(DebugModeActivity.class, next).setup().get();
		assertEquals("zh", ((EditText) debug.findViewById(R.id.et_locale)).getText().toString());
		((EditText) debug.findViewById(R.id.et_debug)).setText("1");

		Keys.press(debug, KeyEvent.KEYCODE_MENU);

		String saved = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("locale=zh\r\n") && saved.contains("debug=1\r\n"));
		assertTrue(debug.isFinishing());
	}

	/** A saved address with a query (and a name in it) comes back whole, and is saved back whole. */
	@Test
	public void debugModeKeepsAnAddressWithAQuery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File config = new File(Environment.getExternalStorageDirectory(), "debug_config.ini");
		config.getParentFile().mkdirs();
		String url = "http://127.0.0.1:8080/login?org=总部";
		Files.write(config.toPath(), ("auto_login_url=" + url + "\r\n").getBytes("GBK"));
		DebugModeActivity debug = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
		assertEquals(url, ((EditText) debug.findViewById(R.id.et_auto_login_url)).getText().toString());

		Keys.press(debug, KeyEvent.KEYCODE_MENU);

		String saved = new String(Files.readAllBytes(config.toPath()), "GBK");
		assertTrue(saved, saved.contains("auto_login_url=" + url + "\r\n"));
	}
}

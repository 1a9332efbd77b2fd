package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.ui.filemanager.FileManagerActivity;
import com.ralrebex.sipua.z106w.ui.filemanager.PictureViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tools tile's list, the file manager and the dispatcher's Bluetooth tag file (saved and read back). */
@RunWith(RobolectricTestRunner.class)
public class SystemToolSActivityTest {

	@Test
	public void toolsListOpensTheFileManagerWhichShowsAPicture() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/gate.jpg");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), new byte[] { 1 });

		Z106WMainActivity home = Robolectric.buildActivity(Z106WMainActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.main_function_list);
		int tools = FunctionItemManager.getInstance().mainMenuList.size() - 1;
		grid.performItemClick(null, tools, tools);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(SystemToolSActivity.class.getName(), opened.getComponent().getClassName());

		SystemToolSActivity list = Robolectric.buildActivity(SystemToolSActivity.class, opened).setup().get();
		ListView entries = list.findViewById(R.id.system_tool_listview);
		assertEquals(list.getString(R.string.main_file), ((TextView) entries.getAdapter().getView(1, null, entries)
				.findViewById(R.id.tv_app_name)).getText().toString());
		Keys.press(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		opened = shadowOf(home).getNextStartedActivity();
		assertEquals(FileManagerActivity.class.getName(), opened.getComponent().getClassName());

		// pictures (1), then the picture itself
		FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, opened).setup().get();
		ListView categories = files.findViewById(R.id.z106w_file_list);
		for (int i = 0; i < 400 && categories.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(categories.getAdapter().getItem(0).toString().contains("1"));
		Keys.press(files, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		opened = shadowOf(files).getNextStartedActivity();
		assertEquals(PictureViewerActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void bluetoothTagsAreSavedToTheDispatcherFile() throws Exception {
		SystemToolSActivity list = Robolectric.buildActivity(SystemToolSActivity.class).setup().get();
		list.findViewById(R.id.z106w_settings_blue_clock).performClick();
		InitiatetemDispatcherActivity blue = Robolectric.buildActivity(InitiatetemDispatcherActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		blue.findViewById(R.id.commonui_neutral_left).performClick();
		((EditText) blue.findViewById(R.id.et_name)).setText("Gate 3");
		((EditText) blue.findViewById(R.id.container_attendees).findViewById(R.id.et_phone)).setText("AA:BB");
		blue.findViewById(R.id.commonui_neutral_center).performClick();

		String saved = new String(Files.readAllBytes(new File(blue.getFilesDir(), "blue_config.ini").toPath()));
		assertTrue(saved, saved.startsWith("blue_management=") && saved.contains("Gate 3") && saved.contains("AA:BB"));
		assertTrue(blue.isFinishing());

		// opened again, it shows the saved tag
		InitiatetemDispatcherActivity again = Robolectric.buildActivity(InitiatetemDispatcherActivity.class).setup().get();
		assertEquals("Gate 3", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
	}
	@Test
	public void aDeletedLastTagStaysDeleted() throws Exception {
		InitiatetemDispatcherActivity blue = Robolectric.buildActivity(InitiatetemDispatcherActivity.class).setup().get();
		blue.findViewById(R.id.commonui_neutral_left).performClick();
		((EditText) blue.findViewById(R.id.et_name)).setText("Gate 3");
		((EditText) blue.findViewById(R.id.container_attendees).findViewById(R.id.et_phone)).setText("AA:BB");
		blue.findViewById(R.id.commonui_neutral_center).performClick();

		InitiatetemDispatcherActivity again = Robolectric.buildActivity(InitiatetemDispatcherActivity.class).setup().get();
		again.findViewById(R.id.btn_delete).performClick();
		again.findViewById(R.id.commonui_neutral_center).performClick();

		InitiatetemDispatcherActivity last = Robolectric.buildActivity(InitiatetemDispatcherActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) last.findViewById(R.id.container_attendees)).getChildCount());
	}

	@Test
	public void whatIsTypedOnTheDispatcherClockScreensIsSaved() throws Exception {
		for (Class<? extends Activity> cls : Arrays.asList(InitiatetemDispatcherActivity.class,
				InitiatetemDispatcherTwoActivity.class)) {
			Activity screen = Robolectric.buildActivity(cls).setup().get();
			screen.findViewById(R.id.commonui_neutral_left).performClick(); // Add
			List<String> typed = new ArrayList<>();
			typeIntoEveryField(screen.getWindow().getDecorView(), typed);
			screen.findViewById(R.id.commonui_neutral_center).performClick(); // Save and exit
			String saved = screen.getSharedPreferences("com.ralrebex.sipua_preferences", 0)
					.getString("signal_detect_threshold", "");
			for (String file : new String[] { "blue_config.ini", "admin_config.ini" }) {
				File f = new File(screen.getFilesDir(), file);
				saved += f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
			}
			for (String text : typed) {
				assertTrue(cls.getSimpleName() + " " + text + " " + saved, saved.contains(text));
			}
		}
	}

	private static void typeIntoEveryField(View v, List<String> typed) {
		if (v instanceof EditText) {
			typed.add(String.valueOf(7100 + typed.size()));
			((EditText) v).setText(typed.get(typed.size() - 1));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			typeIntoEveryField(((ViewGroup) v).getChildAt(i), typed);
		}
	}
}

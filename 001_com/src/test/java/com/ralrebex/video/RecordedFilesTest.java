package com.ralrebex.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.Tools;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recorded-file browser lists the recordings of the chosen kind and opens one in a viewer. */
@RunWith(RobolectricTestRunner.class)
public class RecordedFilesTest {

	@Test
	public void recordingsAreListedByKindAndOpened() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(Tools.getRecordpath(SipUAApp.mContext), "ZedUploadFiles");
		new File(dir, "Video").mkdirs();
		new File(dir, "Image").mkdirs();
		new File(dir, "Video/rec1.mp4").createNewFile();
		new File(dir, "Image/shot1.jpg").createNewFile();
		new File(dir, "Image/shot2.jpg").createNewFile();
		new File(dir, "Audio").mkdirs();
		// named as LocalVideoRecordActivity's audio mode names its recording once stopped
		new File(dir, "Audio/UPLOAD_VIDEO-100-100-1700000000-20231114221320--ip_address-ALL-3gpp.3gpp").createNewFile();

		FilesListActivity files = Robolectric.buildActivity(FilesListActivity.class).setup().get();
		files.findViewById(R.id.settings_files_video).performClick();
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class,
				shadowOf(files).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.filelistview);
		assertEquals(1, rows.getAdapter().getCount());

		list.findViewById(R.id.tv_image).performClick();
		rows = list.findViewById(R.id.filelistview);
		assertEquals(2, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_videolist).performClick();
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		list.findViewById(R.id.tv_video).performClick();
		assertEquals("rec1.mp4", ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.tv_device_name)).getText().toString());
		list.findViewById(R.id.tv_audio).performClick();
		assertEquals(1, rows.getAdapter().getCount());
	}
}

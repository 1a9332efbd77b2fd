package com.ralrebex.sipua.ui.cyt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ralrebex.sipua.welcome.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A canteen point's records: after the screen is recreated (a rotation) and the records come again, one record shows. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiningRecordActivityTest {

	@Test
	public void recreatedScreenShowsOneRecord() {
		DeviceInfo.APN_PUBLIC_MURL_NEW = "127.0.0.1"; // the server the config names at login
		ActivityController<DiningRecordActivity> screen = Robolectric.buildActivity(DiningRecordActivity.class,
				new Intent().putExtra("r_id", 5).putExtra("r_name", "后厨地面")).setup();
		answer(screen.get());
		screen.recreate();
		answer(screen.get());
		int shown = 0;
		for (Fragment record : screen.get().getSupportFragmentManager().getFragments()) {
			shown += record.isHidden() ? 0 : 1;
		}
		assertEquals(1, shown);
	}

	/** The server's two records, as its reply hands them to the screen. */
	private static void answer(DiningRecordActivity activity) {
		for (String name : new String[] {"张三", "李四"}) {
			DiningRecordActivity.Form record = activity.new Form();
			record.setName(name);
			activity.mList.add(record);
		}
		activity.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

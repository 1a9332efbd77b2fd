package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.customgroup.EventManageActivity;
import com.ralrebex.customgroup.EventUploadActivity;
import com.ralrebex.customgroup.EventissuedActivity;
import com.ralrebex.customgroup.LimitedAccessActivity;
import com.ralrebex.sipua.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** 随手拍: a field report with a photo is uploaded and listed among the user's reported events. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FieldReportTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn();

	@Test
	public void reportWithPhotoIsAReportedEvent() throws Exception {
		LimitedAccessActivity report = Robolectric.buildActivity(LimitedAccessActivity.class).setup().get();
		File photo = File.createTempFile("snap", ".jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		report.findViewById(R.id.pick_photo).performClick();
		Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		report.findViewById(R.id.submit).performClick();
		assertFalse("no name, nothing sent", report.isFinishing());
		((EditText) report.findViewById(R.id.event_subject)).setText("路灯损坏");
		report.findViewById(R.id.submit).performClick();
		BizStandIn.waitFor(report::isFinishing);

		EventUploadActivity mine = Robolectric.buildActivity(EventUploadActivity.class).setup().get();
		final ListView events = mine.findViewById(R.id.jl_List);
		BizStandIn.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1);
		View row = events.getAdapter().getView(0, null, events);
		assertEquals("路灯损坏", ((TextView) row.findViewById(R.id.jl_title)).getText().toString());

		// they are not another user's reports
		standIn.signIn("1002");
		final ListView bobs = Robolectric.buildActivity(EventUploadActivity.class).setup().get().findViewById(R.id.jl_List);
		BizStandIn.waitFor(() -> bobs.getAdapter() != null && bobs.getAdapter().getCount() == 0);
	}

	@Test
	public void incidentsForMeToHandleInTheLastWeekAreListed() throws Exception {
		// the seeded incident (type 1, for the user to handle) happened today
		File seed = File.createTempFile("biz", ".json");
		Files.write(seed.toPath(), new String(Files.readAllBytes(Paths.get("stubs/servers/data/biz.json")), "UTF-8")
				.replace("\"epEventtime\": \"1700000000\"", "\"epEventtime\": \"" + System.currentTimeMillis() / 1000 + "\"")
				.getBytes("UTF-8"));
		standIn.restart(seed);
		EventManageActivity mine = Robolectric.buildActivity(EventManageActivity.class).setup().get();
		final ListView events = mine.findViewById(R.id.jl_List);
		BizStandIn.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1);
		View row = events.getAdapter().getView(0, null, events);
		assertEquals("仓库漏水", ((TextView) row.findViewById(R.id.jl_title)).getText().toString());
		// it opens with its details
		row.findViewById(R.id.event_sls).performClick();
		Activity details = Robolectric.buildActivity(EventissuedActivity.class, shadowOf(mine).getNextStartedActivity())
				.setup().get();
		assertEquals("二号仓库屋顶漏水", ((TextView) details.findViewById(R.id.transfer_edit_content)).getText().toString());

		// it was handed to Alice (1001), not to Bob
		standIn.signIn("1002");
		final ListView bobs = Robolectric.buildActivity(EventManageActivity.class).setup().get().findViewById(R.id.jl_List);
		BizStandIn.waitFor(() -> bobs.getAdapter() != null && bobs.getAdapter().getCount() == 0);
	}
}

package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.ai.polling.DiningHomeActivity;
import com.ralrebex.sipua.ui.randomly.ui.ShotrecordActivity;
import com.ralrebex.sipua.ui.randomly.ui.ShotrecordetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * AI inspection submit and the shot records: the inspection's photos are uploaded as a report,
 * which the record list and its details then show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AiInspectionRecordsTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn();

	@Test
	public void submittedPhotoIsAReportWithItsFile() throws Exception {
		final DiningHomeActivity inspection = Robolectric.buildActivity(DiningHomeActivity.class).setup().get();
		File photo = File.createTempFile("point5_", ".jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		DiningHomeActivity.stringList.put("5", photo);
		inspection.findViewById(R.id.start_meet).performClick();
		BizStandIn.waitFor(inspection::isFinishing);
		assertTrue(!photo.exists());

		ShotrecordActivity list = Robolectric.buildActivity(ShotrecordActivity.class).setup().get();
		final ListView reports = list.findViewById(R.id.jl_List);
		BizStandIn.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 1);
		View row = reports.getAdapter().getView(0, null, reports);
		assertEquals("AI巡检", ((TextView) row.findViewById(R.id.up_title)).getText().toString());

		row.findViewById(R.id.img).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		ShotrecordetailsActivity details = Robolectric.buildActivity(ShotrecordetailsActivity.class, opened).setup().get();
		final RecyclerView files = details.findViewById(R.id.recycler);
		BizStandIn.waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
		assertEquals("AI巡检", ((TextView) details.findViewById(R.id.photo_name)).getText().toString());
	}

	@Test
	public void screenClosesOnlyOnceEveryQueuedPhotoIsSubmitted() throws Exception {
		final DiningHomeActivity inspection = Robolectric.buildActivity(DiningHomeActivity.class).setup().get();
		File first = File.createTempFile("point5_", ".jpg");
		File second = File.createTempFile("point6_", ".jpg");
		Files.write(first.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		Files.write(second.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 4, 5, 6});
		DiningHomeActivity.stringList.put("5", first);
		DiningHomeActivity.stringList.put("6", second);
		inspection.findViewById(R.id.start_meet).performClick();
		BizStandIn.waitFor(inspection::isFinishing);
		assertFalse(first.exists());
		assertFalse(second.exists());
		assertTrue(DiningHomeActivity.stringList.isEmpty());
	}
}

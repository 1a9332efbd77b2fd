package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.cyt.ui.DiningHomeActivity;
import com.ralrebex.sipua.ui.randomly.ShotrecordTwoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Canteen inspection: the day's points are listed (also when they come after the screen stopped); the records screen lists a
 * month's check-ins, and a picked month, and shows the item a later intent brings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CanteenAndShotRecordsTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn();

	@Test
	public void pointsAndMonthRecordsAreListed() throws Exception {
		DiningHomeActivity canteen = Robolectric.buildActivity(DiningHomeActivity.class).setup().get();
		final ListView points = canteen.findViewById(R.id.mListview);
		BizStandIn.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);

		// a check-in of this month, stored as the attendance screen stores it
		SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月");
		ContentValues row = new ContentValues();
		row.put("month", month.format(Calendar.getInstance().getTime()));
		row.put("address", "东区");
		row.put("time", "09:00:00");
		CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).insert("record_history", row);

		ShotrecordTwoActivity records = Robolectric.buildActivity(ShotrecordTwoActivity.class).setup().get();
		ListView list = records.findViewById(R.id.jl_List);
		assertEquals(1, list.getAdapter().getCount());

		// the previous month, picked in the date picker, has none
		records.findViewById(R.id.sc_click_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		Calendar previous = Calendar.getInstance();
		previous.add(Calendar.MONTH, -1);
		((DatePicker) root.getChildAt(1)).updateDate(previous.get(Calendar.YEAR), previous.get(Calendar.MONTH), 1);
		((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
		assertEquals(month.format(previous.getTime()), ((TextView) records.findViewById(R.id.sc_time)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pointsAnsweredAfterTheScreenStoppedAreListed() throws Exception {
		ActivityController<DiningHomeActivity> canteen = Robolectric.buildActivity(DiningHomeActivity.class);
		synchronized (standIn.server) { // the stand-in answers once the user has left the screen
			canteen.setup().pause().stop();
		}
		final ListView points = canteen.get().findViewById(R.id.mListview);
		BizStandIn.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
	}

	@Test
	public void aNewIntentWithExtrasFillsTheHeader() {
		ActivityController<ShotrecordTwoActivity> records = Robolectric.buildActivity(ShotrecordTwoActivity.class).setup();
		records.newIntent(new Intent().putExtra(ShotrecordTwoActivity.JINGBAO_LOCATION, "东区"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("位置: 东区", ((TextView) records.get().findViewById(R.id.jb_loca)).getText().toString());
	}
}

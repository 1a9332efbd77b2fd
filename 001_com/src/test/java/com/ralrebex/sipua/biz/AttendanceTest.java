package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.hoot.clocking.ClockingMainActivity;
import com.ralrebex.sipua.hoot.clocking.ClockingrecordActivity;
import com.ralrebex.sipua.ui.AppGridActivity;
import com.ralrebex.sipua.ui.AttendanceActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.Ptt;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Attendance: the punch screen checks the fix against the template and punches; the records show it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AttendanceTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn();
	@Rule
	public final Ptt ptt = new Ptt(); // a punch of the check-in tab also goes out as a check-in message

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void punchInRangeIsRecordedAndListed() throws Exception {
		final ActivityController<ClockingMainActivity> screen = Robolectric.buildActivity(ClockingMainActivity.class).setup();
		final ClockingMainActivity activity = screen.get();
		final TextView state = activity.findViewById(R.id.dak_txt);
		BizStandIn.waitFor(() -> "打卡".equals(state.getText().toString()));

		// 50 m from the template point (range 200 m)
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9154);
		fix.setLongitude(116.404);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// the fix reaches the screen after the address look-up on a background thread; until then a tap only toasts
		final android.view.View punch = activity.findViewById(R.id.qiandao_button);
		BizStandIn.waitFor(() -> {
			ShadowToast.reset();
			punch.performClick();
			return ShadowToast.shownToastCount() == 0;
		});
		screen.pause(); // the user leaves before the server's time comes: the punch goes on with its fix
		BizStandIn.waitFor(() -> "已打卡".equals(state.getText().toString()));

		assertEquals(1, standIn.server.getAttendanceRecords().size());
		JsonObject record = standIn.server.getAttendanceRecords().get(0).getAsJsonObject();
		assertEquals("1001", record.get("rnumber").getAsString());
		assertEquals(0, record.get("rresult").getAsInt());

		// the records list asks up to the handset's idea of the server's time (the SIP Date, in whole seconds, less the
		// answer's delay), which may lag the punch by a second or more on a loaded machine: a user opens it later
		final long punched = record.get("rtime").getAsLong();
		BizStandIn.waitFor(() -> com.ralrebex.utils.Tools.getServerTimeNowL() / 1000 >= punched);
		ClockingrecordActivity records = Robolectric.buildActivity(ClockingrecordActivity.class).setup().get();
		final ListView list = records.findViewById(R.id.record_list);
		BizStandIn.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(list.getAdapter().getItem(0).toString().endsWith(records.getString(R.string.biz_clock_in_range)));
	}

	/** The punch screen's clock runs while it is in front: it stops when the user leaves and starts again on return. */
	@Test
	public void clockStopsWhenThePunchScreenIsLeft() throws Exception {
		ActivityController<ClockingMainActivity> screen = Robolectric.buildActivity(ClockingMainActivity.class).setup();
		TextView clock = screen.get().findViewById(R.id.current_time);
		screen.pause();
		BizStandIn.waitFor(() -> clockThreads(clock) == 0);
		screen.resume();
		BizStandIn.waitFor(() -> clockThreads(clock) == 1);
		screen.pause().stop().destroy();
		BizStandIn.waitFor(() -> clockThreads(clock) == 0);
	}

	private static long clockThreads(TextView clock) {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof ClockingMainActivity.TimeThread && ((ClockingMainActivity.TimeThread) t).tvDate == clock).count();
	}

	/** From the phone UI's app grid: the check-in tab punches at the current fix. */
	@Test
	public void checkInFromTheAppGrid() throws Exception {
		DeviceInfo.CONFIG_ATTENDANCE = true;
		// the check-in map locates with Baidu, which Google location (the app's start mode when none is saved) leaves off
		com.ralrebex.location.MemoryMg.getInstance().GpsLocationModel = 2;
		AppGridActivity grid = Robolectric.buildActivity(AppGridActivity.class).setup().get();
		RecyclerView tiles = grid.findViewById(R.id.recycler_view);
		tiles.measure(0, 0);
		tiles.layout(0, 0, 480, 800);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			TextView name = tiles.getChildAt(i).findViewById(R.id.app_item_name);
			if ("考勤签到".equals(name.getText().toString())) {
				tiles.getChildAt(i).performClick();
			}
		}
		android.content.Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(AttendanceActivity.class.getName(), open.getComponent().getClassName());
		AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class, open).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9154);
		fix.setLongitude(116.404);
		fix.setTime(System.currentTimeMillis());
		final android.view.View punch = attendance.findViewById(R.id.qiandao_button);
		final android.view.View done = attendance.findViewById(R.id.map_tab_show2);
		BizStandIn.waitFor(() -> {
			shadowOf((LocationManager) attendance.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			ShadowToast.reset();
			punch.performClick();
			return ShadowToast.shownToastCount() == 0;
		});
		BizStandIn.waitFor(() -> done.getVisibility() == android.view.View.VISIBLE);
		assertEquals("1001", standIn.server.getAttendanceRecords().get(0).getAsJsonObject().get("rnumber").getAsString());
	}

	/** 300 m north of the template point (range 200 m) the check-in tab asks first; the punch is then listed. */
	@Test
	public void punchOutOfRangeAsksAndIsListedInTheRecords() throws Exception {
		com.ralrebex.location.MemoryMg.getInstance().GpsLocationModel = 2;
		AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		ListView records = attendance.findViewById(R.id.attendance_page_list);
		int before = records.getAdapter().getCount();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9177);
		fix.setLongitude(116.404);
		fix.setTime(System.currentTimeMillis());
		final android.view.View punch = attendance.findViewById(R.id.qiandao_button);
		BizStandIn.waitFor(() -> {
			shadowOf((LocationManager) attendance.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			ShadowToast.reset();
			punch.performClick();
			return ShadowToast.shownToastCount() == 0;
		});
		// the question: message, then Cancel / OK
		ViewGroup question = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("不在考勤范围是否继续打卡？", ((TextView) question.getChildAt(1)).getText().toString());
		((ViewGroup) question.getChildAt(2)).getChildAt(1).performClick();
		BizStandIn.waitFor(() -> attendance.findViewById(R.id.map_tab_show2).getVisibility() == android.view.View.VISIBLE);
		assertEquals(1, standIn.server.getAttendanceRecords().get(0).getAsJsonObject().get("rresult").getAsInt());

		attendance.findViewById(R.id.tab_chat).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(before + 1, records.getAdapter().getCount());
	}
}

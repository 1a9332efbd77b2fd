package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.message.SmsMmsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Check-in with the position, its record, and the group members' locations, registered at the PTT stand-in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class T190AttendanceLocationTest extends T190TestBase {

	@Test
	public void checkInSendsThePositionAndListsTheRecord() throws Exception {
		app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putInt("Attendance_type", 1).commit();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.3);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		LiteAttendanceActivity attendance = Robolectric.buildActivity(LiteAttendanceActivity.class).setup().get();
		attendance.findViewById(R.id.checking_sign).performClick();
		LiteAttendanceLocationActivity sign = opened(LiteAttendanceLocationActivity.class);
		// the locating answers from another thread (the address look-up): send once the screen shows it
		waitUntil(() -> !text(sign, R.id.location_text).isEmpty());
		sign.findViewById(R.id.operation_tv).performClick();

		// a fix without a street address (no geocoder here) goes out as "no position"
		String shown = ((TextView) sign.findViewById(R.id.location_text)).getText().toString();
		Cursor c = new SmsMmsDatabase(app).mQuery("checking_in", null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(shown, c.getString(c.getColumnIndex("address")));
		c.close();
		attendance.findViewById(R.id.checking_record).performClick();
		LiteAttendanceDocumentMainActivity records = opened(LiteAttendanceDocumentMainActivity.class);
		assertEquals(1, ((ListView) records.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void sendBeforeThePositionIsKnownKeepsTheScreenOpen() throws Exception {
		app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putInt("Attendance_type", 1).commit();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // no fix yet
		LiteAttendanceActivity attendance = Robolectric.buildActivity(LiteAttendanceActivity.class).setup().get();
		attendance.findViewById(R.id.checking_sign).performClick();
		LiteAttendanceLocationActivity sign = opened(LiteAttendanceLocationActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		sign.findViewById(R.id.operation_tv).performClick();

		assertFalse(sign.isFinishing()); // nothing went out, so the check-in is still to do
		Cursor c = new SmsMmsDatabase(app).mQuery("checking_in", null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void groupMembersAreListedAndOneOpensOnTheMapAndTheGroupOnTheRadar() throws Exception {
		LocationGroupActivity location = Robolectric.buildActivity(LocationGroupActivity.class).setup().get();
		ExpandableListView groups = location.findViewById(R.id.expandablelistview_location);
		waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2
				&& groups.getExpandableListAdapter().getChildrenCount(0) > 0);
		groups.expandGroup(0);
		shadowOf(groups).populateItems();
		groups.performItemClick(groups.getChildAt(1), 1, 0);
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(LiteLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("location", map.getStringExtra("location_type"));

		groups.performItemClick(groups.getChildAt(0), 0, 0); // a double click on the group
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		RadarLocationActivity radar = opened(RadarLocationActivity.class);
		assertEquals(groups.getExpandableListAdapter().getChildrenCount(0),
				((java.util.List<?>) radar.getIntent().getSerializableExtra("grp_data")).size());
		assertNotNull(radar.findViewById(R.id.radarView));
	}
}

package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.ptt.PttServer;

/** Check-in with the position, its record, and the group members' locations, registered at the PTT stand-in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class T190AttendanceLocationTest {
	private PttServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		server.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(server.getPort()))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, "1234")).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		StandIns.installCompanion(app);
		Receiver.engine(app);
		waitUntil(() -> Receiver.mSipdroidEngine.isRegistered(true) && Receiver.GetCurUA().GetCurGrp() != null);
	}

	@After
	public void tearDown() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		server.stop();
	}

	private static void waitUntil(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}

	private <T extends Activity> T opened(Class<T> cls) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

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
		shadowOf(Looper.getMainLooper()).idle();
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
	public void groupMembersAreListedAndOneOpensOnTheMap() throws Exception {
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
	}
}

package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.hoot.HootMainActivity;
import com.ralrebex.sipua.hoot.NfcHootMainActivity;
import com.ralrebex.sipua.hoot.PatrollistActivity;
import com.ralrebex.sipua.hoot.bean.Patroldata;
import com.ralrebex.sipua.hoot.service.RouteService;
import com.ralrebex.sipua.z106w.ui.FunctionItemManager;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity.FunctionItem;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Patrol: the task list (from the keypad home's tile), then an NFC patrol of the task's points, uploaded as one record. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PatrolTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn();

	private static Intent tagIntent(String hexId) {
		byte[] id = new byte[hexId.length() / 2];
		for (int i = 0; i < id.length; i++) {
			id[i] = (byte) Integer.parseInt(hexId.substring(2 * i, 2 * i + 2), 16);
		}
		Tag tag = Tag.createMockTag(id, new int[0], new Bundle[0], 0);
		return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	@Test
	public void nfcPatrolOfTheListedTaskIsUploaded() throws Exception {
		// the keypad home's inspection tile opens the task list
		Z106WMainActivity home = Robolectric.buildActivity(Z106WMainActivity.class).setup().get();
		List<FunctionItem> tiles = FunctionItemManager.getInstance().mainMenuList;
		int tile = 0;
		while (!tiles.get(tile).getClasz().equals(PatrollistActivity.class.getName())) {
			tile++;
		}
		((GridView) home.findViewById(R.id.main_function_list)).performItemClick(null, tile, tile);
		PatrollistActivity list = Robolectric.buildActivity(PatrollistActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		final ListView tasks = list.findViewById(R.id.bottomLayout);
		BizStandIn.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		Patroldata task = (Patroldata) tasks.getAdapter().getItem(0);
		assertEquals("东区巡逻线", task.getTlineName());

		NfcHootMainActivity patrol = Robolectric.buildActivity(NfcHootMainActivity.class,
				new Intent().putExtra("Patroldata", task)).setup().get();
		final ListView points = patrol.findViewById(R.id.bottomLayout);
		BizStandIn.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);

		patrol.findViewById(R.id.start_inspection).performClick();
		patrol.onNewIntent(tagIntent("04A1B2C3"));
		patrol.onNewIntent(tagIntent("04d4e5f6"));
		patrol.findViewById(R.id.colse_img).performClick();
		BizStandIn.waitFor(() -> standIn.server.getPatrolRecords().size() == 1);

		JsonObject record = standIn.server.getPatrolRecords().get(0).getAsJsonObject();
		assertEquals("1", record.get("tid").getAsString());
		assertEquals("1", record.get("retype").getAsString());
		JsonArray punched = JsonParser.parseString(record.get("retrajectory").getAsString()).getAsJsonArray();
		assertEquals(2, punched.size());
		assertEquals(1, punched.get(0).getAsJsonObject().get("t").getAsInt());
		assertEquals(1, punched.get(1).getAsJsonObject().get("t").getAsInt());
	}

	/** A route patrol chosen in the task list records the walked track and uploads it when ended. */
	@Test
	public void routePatrolTrackIsUploaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		PatrollistActivity list = Robolectric.buildActivity(PatrollistActivity.class).setup().get();
		final ListView tasks = list.findViewById(R.id.bottomLayout);
		BizStandIn.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		tasks.performItemClick(null, 0, 0);
		HootMainActivity patrol = Robolectric.buildActivity(HootMainActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();

		patrol.findViewById(R.id.start_inspection).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		while (!RouteService.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app).getNextStartedService();
		}
		ServiceController<RouteService> route = Robolectric.buildService(RouteService.class, start).create().startCommand(0, 1);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (int i = 0; i < 8; i++) { // eight fixes, 5 m apart, going north
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(39.9150 + i * 0.000045);
			fix.setLongitude(116.404);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // one fix every 2 s
		}
		BizStandIn.waitFor(() -> route.get().routPointList.size() == 8);

		patrol.findViewById(R.id.colse_img).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.colse_task).performClick();
		BizStandIn.waitFor(() -> standIn.server.getPatrolRecords().size() == 1);
		JsonObject record = standIn.server.getPatrolRecords().get(0).getAsJsonObject();
		assertEquals("1", record.get("tid").getAsString());
		assertEquals(1, JsonParser.parseString(record.get("retrajectory").getAsString()).getAsJsonArray().size());
		route.destroy();
	}

	/** On a handset whose language writes decimals with a comma, the track is still recorded. */
	@Test
	public void routeIsRecordedUnderACommaDecimalLocale() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			ServiceController<RouteService> route = Robolectric.buildService(RouteService.class).create().startCommand(0, 1);
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			for (int i = 0; i < 3; i++) { // three fixes, 5 m apart, going north
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(39.9150 + i * 0.000045);
				fix.setLongitude(116.404);
				fix.setTime(System.currentTimeMillis());
				fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				shadowOf(lm).simulateLocation(fix);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
			BizStandIn.waitFor(() -> route.get().routPointList.size() == 3);
			assertEquals(3, route.get().routPointList.size());
			route.destroy();
		} finally {
			Locale.setDefault(locale);
		}
	}
}

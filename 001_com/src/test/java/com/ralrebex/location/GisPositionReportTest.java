package com.ralrebex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.BumpeopleFragment;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.googlemap.GoogleLocationOverlay;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.lite.ui.LiteGPSSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteGPSSettingsDetailActivity;
import com.ralrebex.sipua.t190.model.GpsPoint;
import com.ralrebex.sipua.t190.ui.LiteLocationActivity;
import com.ralrebex.sipua.t190.ui.RadarLocationActivity;
import com.ralrebex.sipua.t190.util.RadarView;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.ui.MyActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.SettingZHActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.GQTSettingsActivity;
import com.ralrebex.sipua.z106w.ui.GQTSettingsDetailActivity;
import com.ralrebex.utils.CryptAES;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import stubs.server.abook.AbookServer;
import stubs.server.ptt.PttServer;

/** A terminal's position goes through the report thread to the GIS stand-in and comes back from QueryPttGis. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GisPositionReportTest {
	private AbookServer server;
	private PttServer ptt;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = context;
		server = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		server.start();
		context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putString("username", CryptAES.AES_Encrypt(CryptAES.keyStr, "1002"))
				.putString("server", CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1")).commit();
		Settings.mUserName = null;
		DeviceInfo.http_port = String.valueOf(server.getPort());
	}

	@After
	public void tearDown() {
		// positions left for the next report stay in the app-wide store
		for (GpsInfo left : GPSInfoDataBase.getInstance().query(100)) {
			GPSInfoDataBase.getInstance().delete(new String[] {left.E_id});
		}
		server.stop();
		if (ptt != null) {
			GPSPacket.getDefault().stop();
			if (Receiver.mSipdroidEngine != null) {
				Receiver.mSipdroidEngine.halt();
				Receiver.mSipdroidEngine = null;
			}
			ptt.stop();
		}
	}

	/** 1001 logs in to the PTT stand-in (current group Team A: 1001, 1002, 1003). */
	private Context logIn1001() throws Exception {
		ptt = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		ptt.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putString("username", CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString("password", CryptAES.AES_Encrypt(CryptAES.keyStr, "1234"))
				.putString(Settings.PREF_PORT, String.valueOf(ptt.getPort())).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		Shadows.shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Receiver.engine(app);
		for (int i = 0; i < 200 && (Receiver.GetCurUA() == null || Receiver.GetCurUA().GetCurGrp() == null); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return app;
	}

	private void report() {
		MyHandlerThread t = MyHandlerThread.getMHThreadInstance();
		t.sendMessage(Message.obtain(t.mInnerHandler, 4));
	}

	/** The app has the server's acknowledgement of a sent report: marked so, or already dropped by a round as done. */
	@SuppressWarnings("unchecked")
	private static boolean acknowledged(String eid) throws Exception {
		Field sent = MyLocationManager.class.getDeclaredField("mMyLocationMap");
		sent.setAccessible(true);
		MyLocationManager manager = MyLocationManager.getDefault();
		synchronized (manager) {
			MyLocationManager.MyLocation report = ((Map<String, MyLocationManager.MyLocation>) sent.get(manager)).get(eid);
			return report == null || report.mSendSuccess;
		}
	}

	@Test
	public void reportedPositionIsAcknowledgedAndQueried() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.908722);
		fix.setLongitude(116.397499);
		fix.setTime(1700000000000L);
		GpsTools.onLocationChanged(fix);
		assertEquals(1, GPSInfoDataBase.getInstance().query(10).size());
		String eid = GPSInfoDataBase.getInstance().query(10).get(0).E_id;

		report();
		for (int i = 0; i < 400 && server.getPosition("1002") == null; i++) {
			Thread.sleep(50);
		}
		double[] stored = server.getPosition("1002");
		assertNotNull("the stand-in got no report", stored);
		assertEquals(116.397499, stored[0], 1e-6);
		// the acknowledgement marks the report sent; the next round deletes it from the store
		// (the stand-in stores the position before it answers, so the answer may still be on its way)
		for (int i = 0; i < 400 && !acknowledged(eid); i++) {
			Thread.sleep(50);
		}
		assertTrue("the acknowledgement did not arrive", acknowledged(eid));
		report();
		for (int i = 0; i < 400 && !GPSInfoDataBase.getInstance().query(10).isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertTrue(GPSInfoDataBase.getInstance().query(10).isEmpty());

		SoapObject rpc = new SoapObject("http://schemas.xmlsoap.org/soap/encoding/", "QueryPttGis");
		rpc.addProperty("AuthUser", "admin");
		rpc.addProperty("AuthPwd", "admin");
		rpc.addProperty("PttGroupNum", "9001");
		rpc.addProperty("PageSize", 200);
		rpc.addProperty("PageNum", 1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		new HttpTransportSE("http://127.0.0.1:" + DeviceInfo.http_port + "/nusoap/IGis.php").call(null, envelope);
		JSONObject answer = new JSONObject(envelope.getResponse().toString());
		assertEquals("1", answer.getString("TotalGIS"));
		JSONArray content = answer.getJSONArray("Content");
		assertEquals("1002", content.getJSONObject(0).getString("User"));
		assertEquals("39.908722", content.getJSONObject(0).getString("Latitude"));
		assertEquals("2023-11-14 22:13:20", content.getJSONObject(0).getString("Time"));
	}

	@Test
	public void fixFromThePlatformIsReportedAtTheConfiguredInterval() throws Exception {
		// the phone's own GPS (mode 0; the app starts in the saved mode, Google when none is saved)
		MemoryMg.getInstance().GpsLocationModel = 0;
		SharedPreferencesUtil.setGoogleLocationReportInterval(20);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		GPSPacket.getDefault().start();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.230416);
		fix.setLongitude(121.473701);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(lm).simulateLocation(fix);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		Thread.sleep(500);
		assertNull("reported before the interval", server.getPosition("1002"));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < 400 && server.getPosition("1002") == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("the fix was not reported", server.getPosition("1002"));
		assertEquals(121.473701, server.getPosition("1002")[0], 1e-6);
		GPSPacket.getDefault().stop();
	}

	@Test
	public void fixIsReportedAtTheIntervalChosenOnTheKeypad() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		GPSReportAlarmReceiver.initializeHandler(); // the report timer, as the location start runs it
		// the keypad's Settings > Position: 5 s
		GQTSettingsDetailActivity position = Robolectric.buildActivity(GQTSettingsDetailActivity.class, new Intent(app,
				GQTSettingsDetailActivity.class).putExtra("type", GQTSettingsActivity.GQT_POSITION_SETTING_POSITION_INTERVAL))
				.setup().get();
		((RadioButton) position.findViewById(R.id.z106w_gqt_position_setting_one)).setChecked(true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.230416);
		fix.setLongitude(121.473701);
		fix.setTime(System.currentTimeMillis());
		GpsTools.onLocationChanged(fix);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		for (int i = 0; i < 400 && server.getPosition("1002") == null; i++) {
			Thread.sleep(50);
		}
		GPSReportAlarmReceiver.stop();
		assertNotNull("the fix was not reported", server.getPosition("1002"));
	}

	/** Opening the keypad's Settings > Position and leaving it chooses nothing: the phone UI's 60 s interval stays. */
	@Test
	public void openingTheKeypadPositionSettingKeepsTheInterval() {
		SharedPreferencesUtil.setGoogleLocationReportInterval(60); // Me > Basic settings > GPS reporting interval
		Robolectric.buildActivity(GQTSettingsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GQTSettingsDetailActivity.class).putExtra("type", GQTSettingsActivity.GQT_POSITION_SETTING_POSITION_INTERVAL))
				.setup().get().onBackPressed();
		assertEquals(60, SharedPreferencesUtil.getGoogleLocationReportInterval());
	}

	@Test
	public void aGoogleFusedFixIsReportedAtTheConfiguredInterval() throws Exception {
		MemoryMg.getInstance().GpsLocationModel = 3;
		// a fix that an earlier test had accepted is no speed baseline for this one
		MyLocationManager.getDefault().resetLastLocaiton();
		Context app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SharedPreferencesUtil.setGoogleLocationReportInterval(20);
		try {
			GPSPacket.getDefault().start();
			// the client connects and the fused provider asks the platform's GPS
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(39.915);
			fix.setLongitude(116.404);
			fix.setTime(System.currentTimeMillis());
			Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
			for (int i = 0; i < 400 && server.getPosition("1002") == null; i++) {
				Thread.sleep(50);
			}
			assertNotNull("the fix was not reported", server.getPosition("1002"));
			assertEquals(116.404, server.getPosition("1002")[0], 1e-6);
		} finally {
			GPSPacket.getDefault().stop();
			MemoryMg.getInstance().GpsLocationModel = 0;
		}
	}

	@Test
	public void theLocationModeChosenInTheSettingsLocatesTheNextFix() throws Exception {
		// 1001 logs in; the app starts in the saved mode (none saved: Google, which takes only GPS fixes)
		MyLocationManager.getDefault().resetLastLocaiton();
		Context app = logIn1001();
		// My > basic settings > location mode > Baidu smart location (network and GPS)
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_jic).performClick();
		SettingZHActivity settings = Robolectric.buildActivity(SettingZHActivity.class,
				Shadows.shadowOf(my).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.locationmode).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OneText).performClick();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.543096);
		fix.setLongitude(114.057865);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SharedPreferencesUtil.getGoogleLocationReportInterval()));
		for (int i = 0; i < 400 && server.getPosition("1001") == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("the network fix was not reported", server.getPosition("1001"));
		assertEquals(114.057865, server.getPosition("1001")[0], 1e-6);
	}

	@Test
	public void fixIsReportedAtTheIntervalThePhoneSettingsShow() throws Exception {
		MyLocationManager.getDefault().resetLastLocaiton();
		Context app = logIn1001(); // in the mode of a first start, Google: GPS fixes
		SettingZHActivity settings = Robolectric.buildActivity(SettingZHActivity.class).setup().get();
		settings.findViewById(R.id.ji_sbjg).performClick(); // basic settings > GPS reporting interval
		View dialog = Shadows.shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView();
		((TextView) dialog.findViewById(R.id.gpssetuploadtime)).setText("10");
		dialog.findViewById(R.id.dw_yes).performClick();
		assertEquals("10" + app.getString(R.string.second), ((TextView) settings.findViewById(R.id.GPS_sb)).getText().toString());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		for (int i = 0; i < 400 && server.getPosition("1001") == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("the fix was not reported", server.getPosition("1001"));
	}

	/** 1002 reports a fix in the square, and the server holds it. */
	private void memberReportsThePosition() throws Exception {
		Location there = new Location(LocationManager.GPS_PROVIDER);
		there.setLatitude(39.908722);
		there.setLongitude(116.397499);
		there.setTime(System.currentTimeMillis());
		GpsTools.onLocationChanged(there);
		report();
		for (int i = 0; i < 400 && server.getPosition("1002") == null; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void theMapShowsHowFarAGroupMemberIsFromTheReportedPosition() throws Exception {
		memberReportsThePosition();
		// this handset stands about 1.1 km south of the member
		Context app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.898722);
		here.setLongitude(116.397499);
		here.setTime(System.currentTimeMillis());
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		LiteLocationActivity map = Robolectric.buildActivity(LiteLocationActivity.class, new Intent()
				.putExtra("location_type", "location").putExtra("location_grp_num", "9001")
				.putExtra("location_num", "1002")).setup().get();
		TextView distance = map.findViewById(R.id.text_distance);
		for (int i = 0; i < 400 && distance.getVisibility() != View.VISIBLE; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("1113M", distance.getText().toString());
	}

	@Test
	public void theGoogleMapOpenedFromTheAddressBookMarksTheGroupMembersAtTheirPositions() throws Exception {
		memberReportsThePosition();
		// 1001 logs in and looks at the map
		Context app = logIn1001();
		DeviceInfo.CONFIG_MAP_TYPE = 1;
		try {
			final String[] book = new String[1];
			AddressBookUtils.getNewAddressBookFor106(r -> book[0] = r);
			for (int i = 0; i < 200 && book[0] == null; i++) {
				Thread.sleep(100);
			}
			BumpeopleFragment department = Robolectric.buildActivity(BumpeopleFragment.class,
					new Intent().putExtra("mid", "11").putExtra("mname", "Field team")).setup().get();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			ListView members = department.findViewById(R.id.companymember_listview);
			for (int i = 0; i < members.getAdapter().getCount(); i++) {
				View row = members.getAdapter().getView(i, null, members);
				if ("1002".equals(((TextView) row.findViewById(R.id.contact_num)).getText().toString())) {
					row.findViewById(R.id.dingw_msg_btn).performClick();
				}
			}
			Intent opened = Shadows.shadowOf(department).getNextStartedActivity();
			assertEquals(GoogleLocationOverlay.class.getName(), opened.getComponent().getClassName());
			ActivityController<GoogleLocationOverlay> screen = Robolectric.buildActivity(GoogleLocationOverlay.class, opened).setup();
			ViewGroup map = (ViewGroup) screen.get().getSupportFragmentManager().findFragmentById(R.id.map).getView();
			List<String> shown = new ArrayList<>();
			for (int i = 0; i < 400 && !shown.contains("1002 39.908722,116.397499"); i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				shown.clear();
				for (int v = 0; v < map.getChildCount(); v++) {
					shown.add(((TextView) map.getChildAt(v)).getText().toString());
				}
			}
			// one marker for the member with a position, and the camera on the member asked for
			assertEquals("[Map at 39.908722,116.397499 zoom 18, 1002 39.908722,116.397499]", shown.toString());
			screen.pause().stop();
		} finally {
			GPSPacket.getDefault().stop();
			DeviceInfo.CONFIG_MAP_TYPE = 0;
			DataBaseService.getInstance().releaseDbObject();
		}
	}

	@Test
	public void theRadarDrawsAGroupMemberFromThePositionsQueriedOverHttps() throws Exception {
		server.startHttps(0);
		DeviceInfo.https_port = String.valueOf(server.getHttpsPort());
		// the handset trusts the stand-in's self-signed certificate, as if installed in its trust store
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		trusted.setCertificateEntry("gis", server.getCertificate());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			memberReportsThePosition();
			// the local user is not drawn: the radar is looked at by 1001
			RuntimeEnvironment.getApplication().getSharedPreferences("com.ralrebex.sipua_preferences",
					Context.MODE_PRIVATE).edit().putString("username", CryptAES.AES_Encrypt(CryptAES.keyStr, "1001")).commit();
			com.ralrebex.customgroup.GroupMember member = new com.ralrebex.customgroup.GroupMember();
			member.setNumber("1002");
			member.setName("Member 1002");
			member.setGroupNum("9001");
			java.util.ArrayList<com.ralrebex.customgroup.GroupMember> members = new java.util.ArrayList<>();
			members.add(member);
			Robolectric.buildActivity(RadarLocationActivity.class, new Intent().putExtra("grp_data", members)
					.putExtra("location_grp_num", "9001").putExtra("location_num", "1002")
					.putExtra("location_type", "location")).setup();
			for (int i = 0; i < 400 && RadarView.targets.isEmpty(); i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertEquals(1, RadarView.targets.size());
			assertEquals("Member 1002", ((GpsPoint) RadarView.targets.get(0)).getName());
			assertEquals(39.908722, RadarView.targets.get(0).getLatitude(), 1e-6);
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(before);
			DeviceInfo.https_port = "";
			RadarView.targets.clear();
		}
	}

	@Test
	public void theGpsSettingsStoreTheSignalThresholdTheValidatorUses() {
		float snrBefore = com.ralrebex.location.validator.GPSService.GPS_VALID_LOCATION_SNR;
		LiteGPSSettingActivity settings = Robolectric.buildActivity(LiteGPSSettingActivity.class).setup().get();
		settings.findViewById(R.id.gps_snr).performClick();
		LiteGPSSettingsDetailActivity snr = Robolectric.buildActivity(LiteGPSSettingsDetailActivity.class,
				Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
		android.widget.EditText field = snr.findViewById(R.id.gqt_position_snr_basicEditText);
		field.setText("12");
		field.requestFocus();
		// Robolectric keeps the activity's focus apart from the window's
		Shadows.shadowOf(snr).setCurrentFocus(field);
		for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
			// as the system delivers it: the views before the input method, then the screen
			android.view.KeyEvent key = new android.view.KeyEvent(0, 0, action, android.view.KeyEvent.KEYCODE_MENU, 0, 0,
					0, 0, android.view.KeyEvent.FLAG_FROM_SYSTEM);
			if (!snr.getWindow().getDecorView().dispatchKeyEventPreIme(key)) {
				snr.dispatchKeyEvent(key);
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(snr.isFinishing());
		assertEquals(12, com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil.getSNRValidate());
		assertEquals(12, com.ralrebex.location.validator.GPSService.GPS_VALID_LOCATION_SNR, 0);
		com.ralrebex.location.validator.GPSService.GPS_VALID_LOCATION_SNR = snrBefore;
	}
}

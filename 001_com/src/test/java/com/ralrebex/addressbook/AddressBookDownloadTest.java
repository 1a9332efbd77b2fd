package com.ralrebex.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.Ptt;
import com.ralrebex.utils.CryptAES;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.abook.AbookServer;

/** The enterprise address book fetched from the SOAP stand-in into DataBaseService. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AddressBookDownloadTest {
	private AbookServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = context;
		server = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		server.start();
		prefs = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		prefs.edit().putString("username", CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString("password", CryptAES.AES_Encrypt(CryptAES.keyStr, "1234"))
				.putString("server", CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1")).commit();
		Settings.mUserName = null;
		DeviceInfo.http_port = String.valueOf(server.getPort());
	}

	@After
	public void tearDown() {
		DataBaseService.getInstance().releaseDbObject();
		server.stop();
	}

	private String download() throws InterruptedException {
		final String[] result = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		AddressBookUtils.getNewAddressBookFor106(new AddressBookUtils.AddressBookrequestResult() {
			@Override
			public void afterRequest(String r) {
				result[0] = r;
				done.countDown();
			}
		});
		assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
		return result[0];
	}

	@Test
	public void departmentsAndMembersAreStored() throws Exception {
		assertEquals("", download());
		DataBaseService db = DataBaseService.getInstance();
		assertEquals("1", db.getCompanyId());
		assertEquals("Field team", db.getTeamName("11"));
		assertEquals("11", db.getPid("1001"));
		assertEquals("Dave", db.getNameByNum("1004"));
		assertEquals("Console", db.getMemberType("1004"));
		assertEquals(3, db.getMembersByPid("11").size());
		assertEquals(5, db.getMembersNumber()); // with the 11-digit trial account in Dispatch
		// the caller (1001) has just called the service, so the book shows it online
		for (Map<String, String> m : db.getMembersByPid("11")) {
			assertEquals(m.get("number"), "1001".equals(m.get("number")) ? "1" : "0", m.get("state"));
		}
		// an unchanged book is not sent again and the stored one stays
		assertEquals("", download());
		assertEquals(5, db.getMembersNumber());
		assertEquals("1", db.getAlversion());
	}

	@Test
	public void encryptedServiceGivesTheSameBook() throws Exception {
		prefs.edit().putBoolean("1001" + DeviceInfo.CONFIG_SOAP_KEY, true).commit();
		assertEquals("", download());
		assertEquals("Dispatch", DataBaseService.getInstance().getTeamName("10"));
	}

	@Test
	public void wrongPasswordStoresNothing() throws Exception {
		prefs.edit().putString("password", CryptAES.AES_Encrypt(CryptAES.keyStr, "9999")).commit();
		assertEquals("0001", download());
		assertEquals("", DataBaseService.getInstance().getCompanyId());
	}

	@Test
	public void departmentScreenListsMembersOnlineFirstAndOpensOne() throws Exception {
		server.setOnline("1003", true);
		assertEquals("", download());
		BumpeopleFragment screen = Robolectric.buildActivity(BumpeopleFragment.class,
				new Intent().putExtra("mid", "11").putExtra("mname", "Field team")).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.findViewById(com.ralrebex.sipua.R.id.companymember_listview);
		List<String> names = new ArrayList<String>();
		View bob = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(com.ralrebex.sipua.R.id.contact_name)).getText().toString());
			bob = names.get(i).equals("Bob") ? row : bob;
		}
		// online members (the caller, and Carol) come before the offline ones
		assertEquals("[Alice, Carol, Bob]", names.toString());
		bob.findViewById(com.ralrebex.sipua.R.id.contact_image).performClick();
		Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(UserMinuteActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1002", opened.getStringExtra("number"));

		// a search result opens the member's department
		List<Member> found = DataBaseService.getInstance().searchByKeyword("Bob",
				DataBaseService.getInstance().queryMembersByKeyword(screen));
		ListView results = new ListView(screen);
		new SearchMembersAdapter(screen, found).getView(0, null, results).performClick();
		assertEquals("11", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("mid"));

		// the company header's member screen lists the same members
		CompanyMemberActivity members = Robolectric.buildActivity(CompanyMemberActivity.class,
				new Intent().putExtra("mid", "11").putExtra("mname", "Field team")).setup().get();
		assertEquals(3, ((ListView) members.findViewById(com.ralrebex.sipua.R.id.companymember_listview)).getAdapter().getCount());
	}

	@Test
	public void aMemberIsCalledFromTheDepartmentScreen() throws Exception {
		Ptt ptt = new Ptt();
		try {
			ptt.before();
			assertEquals("", download());
			BumpeopleFragment screen = Robolectric.buildActivity(BumpeopleFragment.class,
					new Intent().putExtra("mid", "11").putExtra("mname", "Field team")).setup().get();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			ListView list = screen.findViewById(com.ralrebex.sipua.R.id.companymember_listview);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if ("1002".equals(((TextView) row.findViewById(com.ralrebex.sipua.R.id.contact_num)).getText().toString())) {
					row.findViewById(com.ralrebex.sipua.R.id.call_voice_btn).performClick();
				}
			}
			// the first choice is the one-to-one call: the call screen opens for Bob
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent call = Shadows.shadowOf(screen).getNextStartedActivity();
			assertEquals("1002", call.getStringExtra(Receiver.USERNUMBER));
			assertEquals("com.ralrebex.sipua.z106w.ui.Z106wCallActivity", call.getComponent().getClassName());
		} finally {
			ptt.after();
		}
	}

	/** A row view first shown for a camera (usbtype 17) and reused for a member does not open the camera screen when tapped. */
	@Test
	public void aReusedCameraRowDoesNotOpenTheCameraScreen() throws Exception {
		assertEquals("", download());
		BumpeopleFragment screen = Robolectric.buildActivity(BumpeopleFragment.class,
				new Intent().putExtra("mid", "11").putExtra("mname", "Field team")).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Map<String, String> camera = new java.util.HashMap<String, String>();
		camera.put("number", "2001");
		camera.put("mname", "Gate");
		camera.put("usbtype", "17");
		camera.put("uregularphone", "34020000001320000001");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(camera);
		rows.addAll(DataBaseService.getInstance().getMembersByPid("11"));
		DepartmentAdapter adapter = new DepartmentAdapter(screen, "Field team");
		adapter.setData(rows);
		ListView list = new ListView(screen);
		View row = adapter.getView(0, null, list);
		row = adapter.getView(1, row, list);
		row.performClick();
		assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());
	}
}

package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.addressbook.DepartmentNemberListActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.DepartmentNumberSearchActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity;
import com.ralrebex.utils.CryptAES;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.abook.AbookServer;
import stubs.server.ptt.PttServer;

/** Job 6: the address book's department tab, a department's members and the search, logged in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class Z106WAddressbookTest {
	private PttServer ptt;
	private AbookServer abook;

	@Before
	public void setUp() throws Exception {
		ptt = new PttServer(0, "stubs/servers/data/ptt_accounts.properties");
		ptt.start();
		abook = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		abook.start();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, "127.0.0.1"))
				.putString(Settings.PREF_PORT, String.valueOf(ptt.getPort()))
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, "1001"))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, "1234")).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		DeviceInfo.http_port = String.valueOf(abook.getPort());
		StandIns.installCompanion(app);
		Receiver.engine(app);
		waitUntil(() -> Receiver.mSipdroidEngine.isRegistered(true));
	}

	@After
	public void tearDown() {
		if (Receiver.mSipdroidEngine != null) {
			Receiver.mSipdroidEngine.halt();
			Receiver.mSipdroidEngine = null;
		}
		DataBaseService.getInstance().releaseDbObject();
		abook.stop();
		ptt.stop();
	}

	private static void waitUntil(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}

	private static String rowText(ListView list, int position, int textId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	@Test
	public void departmentTabListsTheBookAndOpensADepartment() throws Exception {
		final String[] result = new String[1];
		AddressBookUtils.getNewAddressBookFor106(r -> result[0] = r);
		waitUntil(() -> result[0] != null);

		Z106WAddressbookActivity book = Robolectric.buildActivity(Z106WAddressbookActivity.class).setup().get();
		// groups, phone contacts, departments
		Keys.press(book, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		final ListView departments = book.findViewById(R.id.addressbook_bottom_listview);
		waitUntil(() -> departments.getAdapter() != null && departments.getAdapter().getCount() > 0);
		assertEquals("Demo company", rowText(departments, 0, R.id.tv_company_name));
		departments.performItemClick(null, 1, 1);
		Intent opened = shadowOf(book).getNextStartedActivity();
		assertEquals(DepartmentNemberListActivity.class.getName(), opened.getComponent().getClassName());

		DepartmentNemberListActivity members = Robolectric.buildActivity(DepartmentNemberListActivity.class, opened)
				.setup().get();
		final ListView memberList = members.findViewById(R.id.z106w_addressbook_groupcallmember_lstview_id);
		waitUntil(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() > 0);
		assertEquals(opened.getStringExtra("mname"), ((TextView) members.findViewById(R.id.commonui_basic_title)).getText());

		DepartmentNumberSearchActivity search = Robolectric.buildActivity(DepartmentNumberSearchActivity.class)
				.setup().get();
		((EditText) search.findViewById(R.id.msearch_view)).setText("Bob");
		final ListView found = search.findViewById(R.id.z106w_addressbook_department_member_lstview_id);
		waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
	}
}

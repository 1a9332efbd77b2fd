package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.Team;
import com.ralrebex.sipua.lite.ui.LanguageSettingActivity;
import com.ralrebex.sipua.R;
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

/** The T190 home screen and what its keys open, registered at the PTT stand-in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class T190HomeTest {
	private PttServer server;
	private Application app;
	private T190SplashActivity home;

	@Before
	public void setUp() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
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
		home = Robolectric.buildActivity(T190SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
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

	/** As the system delivers a key press: the focused views see it before the input method, then the activity. */
	private static void press(Activity a, int code) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent e = new KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
					KeyEvent.FLAG_FROM_SYSTEM);
			if (!a.getWindow().getDecorView().dispatchKeyEventPreIme(e)) {
				a.dispatchKeyEvent(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T opened(Class<T> cls) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void homeShowsTheCurrentGroupAndWhoTalks() throws Exception {
		String group = Receiver.GetCurUA().GetCurGrp().grpName;
		waitUntil(() -> group.equals(((TextView) home.findViewById(R.id.z106w_main_currentgroupname_txtview_id)).getText().toString()));
		assertEquals(home.getString(R.string.talking_none),
				((TextView) home.findViewById(R.id.z106w_main_currenttalker_txtview_id)).getText().toString());
	}

	@Test
	public void rightKeyListsTheTalkGroupsAndADoubleClickShowsTheMembers() throws Exception {
		press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		TalkBackGroupActivity groups = opened(TalkBackGroupActivity.class);
		ListView list = groups.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		Intent members = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupSearchContactsActivity.class.getName(), members.getComponent().getClassName());
		assertEquals("permanent", members.getStringExtra("grp_type"));
	}

	@Test
	public void downKeyOpensTheMenu() {
		press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		LauncherActivity menu = opened(LauncherActivity.class);
		menu.findViewById(R.id.setting_sim_sms_sub).performClick();
		assertEquals(CommonMessageMainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upKeySearchesTheContactsAndMenuOpensTheDetails() throws Exception {
		Team company = new Team("1", "Demo company");
		Team dispatch = new Team("10", "Dispatch");
		dispatch.setParent(company);
		company.getTeamList().add(dispatch);
		Member bob = new Member();
		bob.setNumber("1002");
		bob.setmName("Bob");
		bob.setParent(dispatch);
		dispatch.getMemberList().add(bob);
		DataBaseService.getInstance().saveAddressBook(company, "0", "1");

		press(home, KeyEvent.KEYCODE_DPAD_UP);
		EnterpriseSearchContactsActivity search = opened(EnterpriseSearchContactsActivity.class);
		ListView list = search.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		((EditText) search.findViewById(R.id.search_editText)).setText("Bob");
		waitUntil(() -> list.getAdapter().getCount() == 2); // the title row and Bob
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);

		press(search, KeyEvent.KEYCODE_MENU);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactsDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1002", ((org.dratevan.tools.GroupListInfo) details.getParcelableExtra("groupListInfo")).getGrpNum());
	}

	@Test
	public void leftKeyOpensTheSettings() {
		press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		LiteSettingsActivity settings = opened(LiteSettingsActivity.class);
		settings.findViewById(R.id.setting_language_ll).performClick();
		assertEquals(LanguageSettingActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

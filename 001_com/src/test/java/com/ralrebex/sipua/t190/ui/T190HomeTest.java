package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.sipua.lite.ui.LanguageSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteCoordinateSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteGPSSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteGPSSettingsDetailActivity;
import com.ralrebex.sipua.lite.ui.LiteGSM2GEdgeSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteIntercomCallSettingActivity;
import com.ralrebex.sipua.lite.ui.LitePTTUnlockScreenActivity;
import com.ralrebex.sipua.lite.ui.LiteSettingsAlarmMessageActivity;
import com.ralrebex.sipua.lite.ui.LiteSettingsDetailActivity;
import com.ralrebex.sipua.lite.ui.LiteSettingsLogActivity;
import com.ralrebex.sipua.lite.ui.LiteVoiceSettingActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.abook.AbookServer;

/** The T190 home screen and what its keys open, registered at the PTT stand-in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class T190HomeTest extends T190TestBase {
	private T190SplashActivity home;
	private AbookServer book;

	@Before
	public void openHome() throws Exception {
		// the address-book service, which the home's login end reads
		book = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		book.start();
		DeviceInfo.http_port = String.valueOf(book.getPort());
		home = Robolectric.buildActivity(T190SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopBook() throws Exception {
		waitUntil(() -> !AddressBookUtils.ISREQUEST); // the home's book request ends here, not in the next test
		book.stop();
	}

	@Test
	public void homeShowsTheCurrentGroupAndWhoTalks() throws Exception {
		String group = Receiver.GetCurUA().GetCurGrp().grpName;
		waitUntil(() -> group.equals(((TextView) home.findViewById(R.id.z106w_main_currentgroupname_txtview_id)).getText().toString()));
		assertEquals(home.getString(R.string.talking_none),
				((TextView) home.findViewById(R.id.z106w_main_currenttalker_txtview_id)).getText().toString());
	}

	@Test
	public void rightKeyListsTheTalkGroupsAndADoubleClickShowsTheMembersByName() throws Exception {
		waitUntil(() -> "Bob".equals(GroupListUtil.getUserName("1002"))); // the group's members, named by the book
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
		GroupSearchContactsActivity screen = Robolectric.buildActivity(GroupSearchContactsActivity.class, members)
				.setup().get();
		ListView rows = screen.findViewById(R.id.listView);
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		EditText search = screen.findViewById(R.id.search_editText);
		search.requestFocus();
		search.setText("Bob");
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("1002", ((CustomGroupMemberInfo) rows.getAdapter().getItem(0)).getMemberNum());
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
		// the book the home loaded when the login ended
		waitUntil(() -> DataBaseService.getInstance().getMembersNumber() > 0);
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

	/** Taps the settings row and opens the screen it starts. */
	private <T extends Activity> T entry(Activity settings, int row, Class<T> cls) {
		NoDoubleClickUtils.initLastClickTime();
		settings.findViewById(row).performClick();
		return opened(cls);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void leftKeyOpensTheSettingsAndEachEntrySavesTheChoice() throws Exception {
		press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		LiteSettingsActivity s = opened(LiteSettingsActivity.class);
		tap(entry(s, R.id.gsm_setting_ll, LiteGSM2GEdgeSettingActivity.class), R.id.close);
		assertFalse(SharedPreferencesUtil.getPTT2GEnabled());
		// Menu on a list of settings opens its first one
		press(entry(s, R.id.gps_setting_ll, LiteGPSSettingActivity.class), KeyEvent.KEYCODE_MENU);
		LiteGPSSettingsDetailActivity snr = opened(LiteGPSSettingsDetailActivity.class);
		EditText field = snr.findViewById(R.id.gqt_position_snr_basicEditText);
		shadowOf(snr).setCurrentFocus(field); // the field the screen focuses (Robolectric reports focus only so)
		field.setText("25");
		press(snr, KeyEvent.KEYCODE_MENU);
		assertEquals(25, SharedPreferencesUtil.getSNRValidate());
		press(entry(s, R.id.voice_call_setting_ll, LiteVoiceSettingActivity.class), KeyEvent.KEYCODE_MENU);
		tap(opened(LiteSettingsDetailActivity.class), R.id.z106w_gqt_amr_rate_setting_one);
		assertEquals("4.75", SettingsDataUtil.getStringGQTSetting(app, "amrMode", ""));
		press(entry(s, R.id.intercom_call_setting_ll, LiteIntercomCallSettingActivity.class), KeyEvent.KEYCODE_MENU);
		tap(opened(LiteSettingsDetailActivity.class), R.id.z106w_gqt_intercom_setting_prompt);
		assertEquals(0, SettingsDataUtil.getIntGQTSetting(app, "highPriority", -1));
		tap(entry(s, R.id.coordinate_system_setup_setting_ll, LiteCoordinateSettingActivity.class), R.id.gqt_coordinat_gaode);
		assertEquals("2", SettingsDataUtil.getStringGQTSetting(app, DeviceInfo.COORDINATE_SELECTION, ""));
		tap(entry(s, R.id.temp_group_call_ll, LiteSettingsDetailActivity.class), R.id.z106w_dymic_ptt_answer_setting_close);
		assertFalse(SettingsDataUtil.getPttAnswerSetting());
		tap(entry(s, R.id.alarm_message_set, LiteSettingsAlarmMessageActivity.class), R.id.gqt_alarm_setting_one);
		assertTrue(SettingsDataUtil.getBooleanGQTSetting(app, "alarm_message_mode", false));
		tap(entry(s, R.id.setting_ptt_unlock_ll, LitePTTUnlockScreenActivity.class), R.id.open);
		assertEquals(1, SharedPreferencesUtil.getPTTUnlock());
		tap(entry(s, R.id.setting_language_ll, LanguageSettingActivity.class), R.id.gqt_english);
		assertEquals(2, app.getSharedPreferences("com.ralrebex.sipua_preferences", 0).getInt("languageId", 0));
	}

	@Test
	public void aHeartbeatTooLargeForTheSettingKeepsTheOldOneAndBackStillLeaves() {
		app.getSharedPreferences("com.ralrebex.sipua_preferences", 0).edit().putInt("heartbeat_report", 30).commit();
		LiteHeartbeatTimeSettingActivity heartbeat = Robolectric.buildActivity(LiteHeartbeatTimeSettingActivity.class).setup().get();
		((EditText) heartbeat.findViewById(R.id.he_set_num_edt)).setText("99999999999");
		press(heartbeat, KeyEvent.KEYCODE_BACK);
		assertTrue(heartbeat.isFinishing());
		assertEquals(30, app.getSharedPreferences("com.ralrebex.sipua_preferences", 0).getInt("heartbeat_report", 0));
	}

	@Test
	public void aGpsThresholdTooLargeForANumberKeepsTheStoredOne() {
		int stored = SharedPreferencesUtil.getSNRValidate();
		LiteGPSSettingsDetailActivity snr = Robolectric.buildActivity(LiteGPSSettingsDetailActivity.class,
				new Intent(app, LiteGPSSettingsDetailActivity.class).putExtra("type", 18)).setup().get();
		EditText field = snr.findViewById(R.id.gqt_position_snr_basicEditText);
		shadowOf(snr).setCurrentFocus(field);
		field.setText("99999999999");
		press(snr, KeyEvent.KEYCODE_MENU);
		assertEquals(stored, SharedPreferencesUtil.getSNRValidate());
		assertTrue(snr.isFinishing());
	}

	@Test
	public void choosingChineseShowsTheSettingsInChinese() {
		press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		LiteSettingsActivity s = opened(LiteSettingsActivity.class);
		tap(entry(s, R.id.setting_language_ll, LanguageSettingActivity.class), R.id.gqt_setting_chinese);
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue("the screens of the old language close", s.isFinishing() && home.isFinishing());
		RuntimeEnvironment.setQualifiers("en"); // the system's language: only the stored choice makes the next screen Chinese
		press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		ViewGroup row = opened(LiteSettingsActivity.class).findViewById(R.id.setting_language_ll);
		assertEquals("语言设置", ((TextView) row.getChildAt(0)).getText().toString());
	}

	@Test
	public void fiveCentrePressesOnAboutOpenEngineeringModeAndItsLogSetting() throws Exception {
		press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		LiteSettingsActivity s = opened(LiteSettingsActivity.class);
		assertEquals(android.view.View.GONE, s.findViewById(R.id.log_switch).getVisibility());
		LiteAboutActivity about = entry(s, R.id.setting_about_ll, LiteAboutActivity.class);
		for (int i = 0; i < 5; i++) {
			press(about, KeyEvent.KEYCODE_DPAD_CENTER);
		}
		assertEquals(android.view.View.VISIBLE, s.findViewById(R.id.log_switch).getVisibility());
		tap(entry(s, R.id.log_switch, LiteSettingsLogActivity.class), R.id.gqt_log_one);
		assertTrue(SharedPreferencesUtil.getLogValue());
	}
}

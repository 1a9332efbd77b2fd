package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.PhoneBookFragment;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.lowsdk.AllPhoneFragment;
import com.ralrebex.sipua.ui.lowsdk.AllPhoneXqActivity;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.ui.splash.SplashActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.ui.Ptt;
import com.ralrebex.sipua.z106w.ui.STDTalkBackGroupActivity;

import org.dratevan.sip.provider.SipStack;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.server.abook.AbookServer;
import stubs.server.cms.CmsServer;

/** The phone UI's home: its tabs and its exit. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainActivityTest {
	private final Ptt ptt = new Ptt();

	private MainActivity start() {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void tabsSwitchFragmentsAndSecondTapTogglesDialPad() {
		MainActivity activity = start();
		assertTrue(current(activity) instanceof TalkBackNew);

		activity.findViewById(R.id.ui_main_tab_phone).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(MainActivity.TAB_PHONE, activity.getCurrentTab());
		assertTrue(current(activity) instanceof PhoneBookFragment);

		activity.findViewById(R.id.ui_main_tab_phone).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(MainActivity.ACTION_KEYBOARD_TOGGLE, sent.get(sent.size() - 1).getAction());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View dialPad = null; // "All calls", the Calls tab's first page, opens its dial pad
		for (Fragment f : current(activity).getChildFragmentManager().getFragments()) { // the Calls tab's own pages
			if (f instanceof AllPhoneFragment) {
				dialPad = f.getView().findViewById(R.id.call_keyboard);
			}
		}
		assertEquals(View.VISIBLE, dialPad.getVisibility());

		activity.findViewById(R.id.ui_main_tab_apps).performClick();
		assertEquals(AppGridActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.TAB_PHONE, activity.getCurrentTab());
	}

	@Test
	public void logOutBroadcastClosesTheHome() {
		MainActivity activity = start();
		activity.sendBroadcast(new Intent(MainActivity.ACTION_EXIT));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheLoginStateReachedBeforeItOpened() throws Exception {
		register();
		MainActivity activity = start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.ui_main_logged_in),
				((TextView) activity.findViewById(R.id.ui_main_login_state)).getText().toString());
	}

	/** The config server refuses the handset's account (1009, disabled) while the splash shows: the home says so. */
	@Test
	public void showsTheConfigFailureReachedBeforeItOpened() throws Exception {
		CmsServer cms = new CmsServer(0, 5070, new File("stubs/servers/data/cms_accounts.properties"),
				new File("stubs/servers/data/pttUpgrade"));
		cms.start();
		DeviceInfo.CONFIG_CONFIG_URL = "http://127.0.0.1:" + cms.getPort() + "/ptt_http_terminal.php";
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000001009");
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		try {
			Ptt.waitFor(() -> shadowOf((Application) app).peekNextStartedActivity() != null); // the home, after the splash
			MainActivity activity = start();
			waitForText((TextView) activity.findViewById(R.id.ui_main_login_state), activity.getString(R.string.account_disable));
		} finally {
			SipUAApp.isSplashActivityStarted = false; // its login ends with it
			splash.pause().stop().destroy();
			cms.stop();
		}
	}

	@Test
	public void pttButtonTalksInTheCurrentGroupUntilReleased() throws Exception {
		register();
		MainActivity activity = start();
		View ptt = activity.findViewById(R.id.talkback_ptt);
		PttGrp group = Receiver.GetCurUA().GetCurGrp();
		ptt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Ptt.waitFor(() -> group.state == PttGrp.E_Grp_State.GRP_STATE_TALKING);
		ptt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Ptt.waitFor(() -> group.state == PttGrp.E_Grp_State.GRP_STATE_IDLE);
	}

	@Test
	public void pttKeyTalksInTheCurrentGroupUntilReleased() throws Exception {
		register();
		start();
		PttGrp group = Receiver.GetCurUA().GetCurGrp();
		// the handset's PTT key, as its key profile broadcasts it
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralrebex.action.PTT_DOWN"));
		Ptt.waitFor(() -> group.state == PttGrp.E_Grp_State.GRP_STATE_TALKING);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralrebex.action.PTT_UP"));
		Ptt.waitFor(() -> group.state == PttGrp.E_Grp_State.GRP_STATE_IDLE);
	}

	/** A short press of the custom key calls the audio account the handset's configuration names. */
	@Test
	public void customKeyPressCallsTheConfiguredAudioAccount() throws Exception {
		register();
		start();
		LocalConfigSettings.SdcardConfig.pool().mAudioAccount = "1002";
		try {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralrebex.action.CUSTOM_KEY_DOWN"));
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralrebex.action.CUSTOM_KEY_UP"));
			Application app = RuntimeEnvironment.getApplication();
			boolean[] called = {false}; // the call screen of a call to 1002 opened
			Ptt.waitFor(() -> {
				for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
					called[0] |= "1002".equals(next.getStringExtra(Receiver.USERNUMBER));
				}
				return called[0];
			});
		} finally {
			LocalConfigSettings.SdcardConfig.pool().mAudioAccount = null;
		}
	}

	@Test
	public void languageChosenOnTheMyScreenReopensTheHomeInThatLanguage() throws Exception {
		register();
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_login).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.texttwo).performClick();
		Intent next = shadowOf(my).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(Locale.SIMPLIFIED_CHINESE, home.getResources().getConfiguration().getLocales().get(0));
		// the home it finished goes once the new one shows: the handset's PTT key still talks
		assertTrue(before.get().isFinishing());
		before.destroy();
		PttGrp group = Receiver.GetCurUA().GetCurGrp();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralrebex.action.PTT_DOWN"));
		Ptt.waitFor(() -> group.state == PttGrp.E_Grp_State.GRP_STATE_TALKING);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralrebex.action.PTT_UP"));
		Ptt.waitFor(() -> group.state == PttGrp.E_Grp_State.GRP_STATE_IDLE);
	}

	/** The language chosen on the My screen is what its row shows when the screen opens again. */
	@Test
	public void englishChosenOnTheMyScreenShowsAgainWhenItReopens() throws Exception {
		register();
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_login).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textthree).performClick();
		home.destroy();
		MyActivity again = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("English", ((TextView) again.findViewById(R.id.my_login_text)).getText().toString());
	}

	@Test
	public void lostNetworkShowsTheFailedRenewalAndTheReturnRegistersAgain() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
				.edit().putInt("regtime_expires", 2).commit(); // renewed after 1.6 s
		SipStack.transaction_timeout = 1500;
		try {
			register();
			MainActivity activity = start();
			TextView state = (TextView) activity.findViewById(R.id.ui_main_login_state);
			ptt.server.setReachable(false);
			network(false);
			waitForText(state, activity.getString(R.string.reg_timeout));
			ptt.server.setReachable(true);
			network(true);
			waitForText(state, activity.getString(R.string.ui_main_logged_in));
			assertTrue(Receiver.mSipdroidEngine.isRegistered());
		} finally {
			SipStack.transaction_timeout = 32000;
		}
	}

	@Test
	public void groupChosenInTheTalkGroupListBecomesCurrentAndStaysSelected() throws Exception {
		register();
		MainActivity activity = start();
		// as the splash does once registered: the group keys and lists are served from now on
		PttManagerService.getDefault().sendIntent(new Intent("com.ralrebex.action.REGISTER_SUCCESSED"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		ListView list = groupList();
		list.performItemClick(null, 1, 1);
		PttGrp second = Receiver.GetCurUA().GetAllGrps().GetGrpByIndex(1);
		for (int i = 0; i < 400 && Receiver.GetCurUA().GetCurGrp() != second; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(second, Receiver.GetCurUA().GetCurGrp());
		waitForText((TextView) activity.findViewById(R.id.talkback_group_name), second.grpName);
		// the talk-group lists select row (index - 1) when they open
		assertEquals(2, PttManagerService.getDefault().getCurrentTalkGroupIndex());
	}

	/** The first login fetches the address book: its company id is what the business requests carry (e_id). */
	@Test
	public void firstLoginFetchesTheCompanyId() throws Exception {
		AbookServer abook = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		abook.start();
		try {
			DeviceInfo.http_port = String.valueOf(abook.getPort());
			Settings.ISFIRST_LOGIN = true; // as after a log-out
			register();
			start();
			Ptt.waitFor(() -> "1".equals(DataBaseService.getInstance().getCompanyId()));
		} finally {
			DataBaseService.getInstance().releaseDbObject();
			abook.stop();
		}
	}

	private static ListView groupList() {
		STDTalkBackGroupActivity screen = Robolectric.buildActivity(STDTalkBackGroupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) screen.findViewById(R.id.listView);
	}

	@Test
	@Config(qualifiers = "h2000dp") // room for both rows
	public void callLogTabListsTheCallsAndItsMissedTabOnlyTheMissedOnes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (String[] call : new String[][] {{"1002", "CallUnak"}, {"1003", "CallOut"}}) {
			ContentValues row = new ContentValues();
			row.put("number", call[0]);
			row.put("type", call[1]);
			row.put("status", 0);
			row.put("begin_str", "2026-12-01 10:00:00");
			CallHistoryDatabase.getInstance(app).insert("call_history", row);
		}
		MainActivity activity = start();
		activity.findViewById(R.id.ui_main_tab_phone).performClick();
		View root = activity.getWindow().getDecorView();
		Ptt.waitFor(() -> shows(root, "1002") && shows(root, "1003"));
		TextView time = ((ViewGroup) activity.findViewById(R.id.call_history_list)).getChildAt(0).findViewById(R.id.call_history_time);
		assertTrue(time.isShown() && time.length() > 0); // each row shows when the call was
		assertTrue(time.getText().toString(), time.getText().toString().matches("\\d+ \\S.*")); // "2 weeks ago": one space
		activity.findViewById(R.id.phone_book_talkback).performClick(); // "Missed calls"
		Ptt.waitFor(() -> shows(root, "1002") && !shows(root, "1003"));
	}

	@Test
	public void aMemberWithoutAVideoFlagIsListedInBothCallLogTabs() throws Exception {
		ContentValues bob = new ContentValues();
		bob.put("number", "1002");
		bob.put("mname", "Bob");
		bob.put("mtype", "GQT"); // the address book gave no video flag
		DataBaseService.getInstance().insertMembers(bob);
		ContentValues row = new ContentValues();
		row.put("number", "1002");
		row.put("type", "CallUnak");
		row.put("status", 0);
		row.put("begin_str", "2026-12-01 10:00:00");
		CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).delete("call_history", null); // only this call
		CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).insert("call_history", row);
		MainActivity activity = start();
		activity.findViewById(R.id.ui_main_tab_phone).performClick();
		View root = activity.getWindow().getDecorView();
		Ptt.waitFor(() -> shows(root, "1002"));
		activity.findViewById(R.id.phone_book_talkback).performClick(); // "Missed calls"
		shadowOf(Looper.getMainLooper()).idle(); // the tab switch
		Ptt.waitFor(() -> shows(root, "1002"));
	}

	@Test
	public void aTalkersVoiceRecordsShowTheHandsetsOwn() {
		Context app = RuntimeEnvironment.getApplication();
		ContentValues row = new ContentValues();
		row.put("number", ""); // the handset's own voice record
		row.put("name", "Team A");
		row.put("path", "/sdcard/own.pcm");
		row.put("begin_str", "2026-12-01 10:00:00");
		CallHistoryDatabase.getInstance(app).insert("call_history", row);
		SipUAApp.mContext = app;
		// as a call log row's message action opens it
		View list = Robolectric.buildActivity(AllPhoneXqActivity.class,
				new Intent(app, AllPhoneXqActivity.class).putExtra("name", "Team A")).setup().get()
				.findViewById(R.id.phone_xq_reycler);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertTrue(shows(list, app.getString(R.string.host_me)));
	}

	@Test
	public void aVoiceRecordOverAMinuteShowsItsLengthWhateverTheTimeZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // UTC+05:30
		try {
			Context app = RuntimeEnvironment.getApplication();
			File pcm = File.createTempFile("own", ".pcm");
			pcm.deleteOnExit();
			try (RandomAccessFile f = new RandomAccessFile(pcm, "rw")) {
				f.setLength(75 * 16000); // 75 s at 16000 bytes a second
			}
			ContentValues row = new ContentValues();
			row.put("number", "");
			row.put("name", "Team B");
			row.put("path", pcm.getPath());
			row.put("begin_str", "2026-12-01 10:00:00");
			CallHistoryDatabase.getInstance(app).insert("call_history", row);
			SipUAApp.mContext = app;
			View list = Robolectric.buildActivity(AllPhoneXqActivity.class,
					new Intent(app, AllPhoneXqActivity.class).putExtra("name", "Team B")).setup().get()
					.findViewById(R.id.phone_xq_reycler);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			assertTrue(shows(list, "01'15''"));
		} finally {
			TimeZone.setDefault(zone);
			CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).delete("call_history", "name = 'Team B'");
		}
	}

	/** Whether a visible view shows the text. */
	private static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void network(boolean on) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static void waitForText(TextView view, String text) throws InterruptedException {
		for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(text, view.getText().toString());
	}

	/** Account 1001 registers at a stand-in PTT server, as the splash's login does. */
	private void register() throws Exception {
		halt(); // an engine an earlier test started has no account
		DeviceInfo.CONFIG_SUPPORT_IM = false; // the IM sign-in after registration is the IM tests' job
		ptt.before();
	}

	@After
	public void halt() {
		ptt.after();
		DeviceInfo.CONFIG_SUPPORT_IM = true;
	}

	private static Fragment current(MainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}
}

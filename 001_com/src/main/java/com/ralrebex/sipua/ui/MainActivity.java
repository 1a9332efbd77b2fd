package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belritia.im.kit.module.newsession.SessionFrag;
import com.ralrebex.addressbook.AddressBookSync;
import com.ralrebex.customgroup.PhoneBookFragment;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.login.LoginIm;
import com.ralrebex.customgroup.PhonePeopleFragment;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.exceptions.KillNotificationsService;
import com.ralrebex.sipua.message.NotificationPTTService;
import com.ralrebex.sipua.message.NotificationService;
import com.ralrebex.sipua.ui.basic.BasicMainActivity;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Zed3IntentService;

/**
 * The phone UI's home, opened by the splash once the auto-login has started. Its bottom tabs are
 * the talkback (PTT group) panel, the call log with the dial pad, and the contacts, each a
 * fragment kept in place by show/hide; the apps grid and the "My" screen open on top. Tapping the
 * call-log tab again toggles its dial pad. The title row shows the login state that the engine
 * reports. It also starts the keep-alive services that the log-out in MyActivity stops. The
 * "Messages" tab opens the IM home on top.
 */
public class MainActivity extends FragmentActivity implements EventListener, View.OnClickListener {
	private SessionFrag sessionFrag;
	/** Broadcast when a message has been read, so the unread counts are refreshed. */
	public static final String READ_MESSAGE = "com.ralrebex.action.READ_MESSAGE";
	/** Broadcast when the message screens must reload. */
	public static final String ACTION_UI_REFRESH = "com.ralrebex.action.UI_REFRESH";
	/** Sent by the log-out and password screens: every screen of the phone UI closes. */
	public static final String ACTION_EXIT = "com.ralrebex.sipua.exitActivity";
	/** Toggles the dial pad of the call-log tab; the second action always hides it. */
	public static final String ACTION_KEYBOARD_TOGGLE = "keyboardpopup";
	public static final String ACTION_KEYBOARD_HIDE = "keyboardpopupss";

	/** The safety-inspection screen showD opens (named, so the home does not need that module). */
	static final String SAFETY_INSPECT_SCREEN = "com.ralrebex.sipua.ui.safety.ui.SafetyInspectActivity";

	public static final int TAB_TALKBACK = 0;
	public static final int TAB_PHONE = 1;
	public static final int TAB_CONTACTS = 2;
	private static final int[] TAB_IDS = { R.id.ui_main_tab_talkback, R.id.ui_main_tab_phone,
			R.id.ui_main_tab_contacts };

	private static MainActivity instance;
	public final Handler h = new Handler();
	private TextView mLoginState;
	/** IM signed in with this login; a renewal does not sign in again (a kicked client stays out). */
	private boolean mImLogin;
	private final Fragment[] mTabs = new Fragment[TAB_IDS.length];
	private int mCurrentTab = -1;

	private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the language switch opens a new home before the one it finished is destroyed: that one's hooks stay
		boolean replacing = instance != null && instance.isFinishing();
		instance = this;
		LanguageChange.upDateLanguage(this); // the language chosen on the "My" screen
		setContentView(R.layout.ui_main_activity);
		mLoginState = (TextView) findViewById(R.id.ui_main_login_state);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.ui_main_tab_apps).setOnClickListener(this);
		findViewById(R.id.ui_main_tab_my).setOnClickListener(this);
		findViewById(R.id.ui_main_tab_im).setOnClickListener(this);
		findViewById(R.id.ui_main_tab_im).setVisibility(DeviceInfo.CONFIG_SUPPORT_IM ? View.VISIBLE : View.GONE);
		registerReceiver(mExitReceiver, new IntentFilter(ACTION_EXIT));
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, this);
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_FAIL, this);
		EventDispatcher.getDefault().addEventListener(EventType.LOGIN_EVENT, this); // the config's failure
		if (Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered(true)) {
			handle(Event.obtain(EventType.GQT_REGISTER_SUCCESS)); // registered while the splash showed
		} else if (EventType.LOGIN_EVENT.getObject() != null) {
			handle(Event.obtain(EventType.LOGIN_EVENT.getObject(), EventType.LOGIN_EVENT)); // failed meanwhile
		}
		setTab(TAB_TALKBACK);
		startServices();
		// the hardware keys' broadcasts (PTT, SOS, custom keys) reach the phone UI's key handler
		if (!replacing) {
			Zed3IntentService.getService().registerSelf(SipUAApp.getAppContext());
			IntentHandleService.getService().registerHandler();
			// the keypad UI's receiver would hand each key to PttManagerService a second time
			com.ralrebex.sipua.z106w.service.Zed3IntentService.getService().unregisterSelf(SipUAApp.getAppContext());
		}
	}

	/**
	 * The heartbeat loop, the PTT notification, the keep-alive services unless the keep-alive
	 * switch ("recodeflag") is off, and the floating PTT window when its switch is on.
	 */
	private void startServices() {
		startService(new Intent(this, AlarmService.class));
		startService(new Intent(this, NotificationPTTService.class));
		SharedPreferences prefs = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		// the sign-in again is done: a sign-out's "recode" is spent here, as the small keypad's splash spends it
		// (KillNotificationsService would take it for that splash's return and bring it to the front)
		prefs.edit().putBoolean("recode", false).commit();
		if (!prefs.getBoolean("recodeflag", DeviceInfo.CONFIG_BAOHUO)) {
			startService(new Intent(this, NotificationService.class));
			startService(new Intent(this, KillNotificationsService.class));
		}
		String user = new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName();
		if (prefs.getBoolean(user + "isSwitch", Settings.DEFAULT_SWITCH)) {
			startService(new Intent(this, PTTService.class));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ui_main_tab_apps) {
			startActivity(new Intent(this, AppGridActivity.class));
			return;
		}
		if (id == R.id.ui_main_tab_my) {
			startActivity(new Intent(this, MyActivity.class));
			return;
		}
		if (id == R.id.ui_main_tab_im) {
			// one IM home, which shows getSessionFrag()
			startActivity(new Intent(this, MainAct.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == id) {
				if (i == mCurrentTab && i == TAB_PHONE) {
					sendBroadcast(new Intent(ACTION_KEYBOARD_TOGGLE));
				} else {
					setTab(i);
				}
				return;
			}
		}
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	/** Shows the tab's fragment, creating it on first use, and hides the one shown before. */
	public void setTab(int index) {
		if (index == mCurrentTab) {
			return;
		}
		if (mCurrentTab == TAB_PHONE) {
			sendBroadcast(new Intent(ACTION_KEYBOARD_HIDE));
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			ft.hide(mTabs[mCurrentTab]);
			findViewById(TAB_IDS[mCurrentTab]).setSelected(false);
		}
		if (mTabs[index] == null) {
			mTabs[index] = createTab(index);
			ft.add(R.id.ui_main_content, mTabs[index]);
		} else {
			ft.show(mTabs[index]);
		}
		ft.commitAllowingStateLoss();
		findViewById(TAB_IDS[index]).setSelected(true);
		mCurrentTab = index;
	}

	private Fragment createTab(int index) {
		switch (index) {
		case TAB_PHONE:
			return new PhoneBookFragment();
		case TAB_CONTACTS:
			return new PhonePeopleFragment();
		default:
			return new TalkBackNew();
		}
	}

	/** The safety-inspection server accepted the login (token saved): open the inspection screen. */
	public void showD() {
		h.post(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent().setClassName(MainActivity.this, SAFETY_INSPECT_SCREEN));
			}
		});
	}

	/**
	 * The IM session list, shown by the IM main screen (MainAct); it also hears the IM sign-in. A
	 * list whose IM home has closed (it stops loading with it) is replaced by a new one.
	 */
	public SessionFrag getSessionFrag() {
		if (sessionFrag == null || sessionFrag.getSessionUnReadInterfac() instanceof Activity
				&& ((Activity) sessionFrag.getSessionUnReadInterfac()).isDestroyed()) {
			sessionFrag = new SessionFrag(this, null);
		}
		return sessionFrag;
	}

	@Override
	public boolean handle(final Event event) {
		h.post(new Runnable() {
			@Override
			public void run() {
				if (EventType.GQT_REGISTER_SUCCESS == event.getEventType()) {
					mLoginState.setText(R.string.ui_main_logged_in);
					EventType.LOGIN_EVENT.setObject(null);
					if (Settings.ISFIRST_LOGIN) {
						// the first login fetches the address book, whose top team is the company: its id is the
						// e_id / htxeid of the business requests (the contacts page fetched it only once opened)
						AddressBookSync.getInstance().sync();
					}
					if (DeviceInfo.CONFIG_SUPPORT_IM && !mImLogin) {
						mImLogin = true;
						// the IM account is the PTT account
						LoginIm.initServer(MainActivity.this);
						new LoginIm().login(Settings.getUserName(), Settings.getPassword(), "1", MainActivity.this,
								getSessionFrag());
					}
				} else if (event.getData() != null) {
					mLoginState.setText(BasicMainActivity.loginFailText(event.getData().toString()));
				}
			}
		});
		return true;
	}

	/** Back keeps the app running behind (the splash below it holds the login flow). */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, this);
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_FAIL, this);
		EventDispatcher.getDefault().deleteEventListener(EventType.LOGIN_EVENT, this);
		unregisterReceiver(mExitReceiver);
		if (instance == this) { // not the home a newer one replaced
			IntentHandleService.getService().unregisterHandler();
			Zed3IntentService.getService().unregisterSelf(SipUAApp.getAppContext());
			instance = null;
			if (PttManagerService.isPttManagerRegisteredSuccessed()) { // the keypad UI's receiver hears the keys again
				com.ralrebex.sipua.z106w.service.Zed3IntentService.getService().registerSelf(SipUAApp.getAppContext());
			}
		}
		super.onDestroy();
	}
}

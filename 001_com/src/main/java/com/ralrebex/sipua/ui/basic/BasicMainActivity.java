/*
 * Drives the device's automatic login and then relays custom-group change notices to the user.
 * onCreate admits one instance, starts the speech engine, and from its callback loads the terminal
 * config and posts mRegisterRunner. That runner checks connectivity and either posts an auto-login
 * or arms a delayed spoken warning and a connectivity receiver. Each auto-login starts a worker
 * thread with its own Looper that reads the phone identifiers and asks AutoConfigManager for the
 * config; the listener callbacks and the GQT register events turn outcomes into messages for hd,
 * which schedules retries or starts the SIP engine. Retry pacing depends on the shared counters
 * and on beginNetState, and after a register success the parse callbacks feed the second handler,
 * which builds toasts.
 */
package com.ralrebex.sipua.ui.basic;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.net.util.NetChecker;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.ui.splash.UnionLogin;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.IAutoConfigListener;
import com.ralrebex.sipua.z106w.fw.TermConfigManager;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.io.Serializable;
import java.util.List;

import org.dratevan.tools.MyLog;

public class BasicMainActivity extends BaseActivity implements
		IAutoConfigListener,EventListener{
	private static final String TAG = "customTrace";

	/**
	 * Starts true and is overwritten from DeviceInfo.CONFIG_SUPPORT_UNICOM_PASSWORD each time
	 * mRegisterRunner runs; the AutoLogin case of hd opens UnionLogin when it is true and
	 * MainActivity when it is false.
	 */
	private boolean ISUNLOGIN = true;

	/**
	 * The Looper of the current fetch thread, set on that thread once Looper.prepare has run;
	 * quitLooper quits it and sets it back to null.
	 */
	private Looper myLooper;
	Context mContext;
	// the handler of main thread
	final Handler mHandler = new Handler();

	Thread t_fetchInfo;
	/**
	 * Becomes true once the delayed network-unavailable runner has fired; the connectivity
	 * receiver then speaks a network-connected cue when the link returns and clears the flag.
	 */
	private static boolean mSpeakNetUnAble = false;
	Thread appInit;
	AutoConfigManager mManager;
	NotificationManager notificationManager;
	/**
	 * Static and registered on the application context, so it is not tied to this activity's
	 * lifetime; it is unregistered and nulled on a register success, and while it is non-null a
	 * second registration is skipped.
	 */
	static BroadcastReceiver mNetworkStateMonitor = null;
	public static final int REGISTER_SUCCESED_NOTIFY = EventType
			.getDatasetCode();
	public static boolean isMessage = false;
	public static boolean isGsm = false;
	public static boolean isConferenceVideo = false;
	/**
	 * Set in onCreate by the first instance only, because a duplicate instance finishes before
	 * reaching that assignment.
	 */
	private static BasicMainActivity instance;

	private static final String LOG_TAG = BasicMainActivity.class
			.getSimpleName();

	public static BasicMainActivity getInstance() {
		return instance;
	}

	/**
	 * Runs on the main thread after the terminal config has loaded, whether or not the load
	 * succeeded. It refreshes beginNetState so the receiver later compares against the state seen
	 * at this moment.
	 */
	Runnable mRegisterRunner = new Runnable() {
		@Override
		public void run() {
			ISUNLOGIN = DeviceInfo.CONFIG_SUPPORT_UNICOM_PASSWORD;
			beginNetState = NetChecker.check(BasicMainActivity.this, false);
			// With a link the login is posted at once; without one, a spoken warning is armed for
			// 25 s later and the receiver waits for connectivity before posting the login.
			if (beginNetState) {
				Log.i("loginTrace", "mRegisterRunner#run beginNetState true");
				postLogin();
			} else {
				postNetworkUnavailableNotifier();
				registerNetworkStateMonitor();
			}
			Zed3Log.debug("testtrace",
					"SplashActivity#onCreate registerReceiver net work state receiver");
		}
	};

	/**
	 * Fires 25 s after postNetworkUnavailableNotifier, unless a config success or a reconnect
	 * cancels it first. It checks the network again so the warning is spoken only if the link is
	 * still down, but it sets mSpeakNetUnAble either way.
	 */
	final Runnable mNetworkUnavailableRunner = new Runnable() {
		@Override
		public void run() {
			boolean currentState = NetChecker.check(SipUAApp.mContext, false);
			Log.i("loginTrace", "speak network unavailable , current network State = "
					+ currentState);
			mSpeakNetUnAble = true;
			mHandler.removeCallbacks(mNetworkUnavailableRunner);
			if (!currentState) {
				SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE
						.enableSpeak());
			}
		}
	};

	/**
	 * Is run directly by startFetchTask, so it executes on the caller's thread, usually the main
	 * thread through mAutoLoginRunner; only the inner thread does the slow work.
	 */
	Runnable mStartFetchTaskRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops the previous fetch thread's message loop first, so each login attempt leaves
			// at most one fetch thread looping.
			quitLooper();
			Log.i("loginTrace", "startFetchTask enter");
			// A new manager is created on each attempt and this activity is set as its fetch
			// listener; mManager then points at the newest attempt, which ParseConfigOK saves
			// from.
			mManager = new AutoConfigManager(BasicMainActivity.this);
			mManager.setOnFetchListener(BasicMainActivity.this);
			t_fetchInfo = new Thread(new Runnable() {
				@Override
				public void run() {
					// The thread prepares its own Looper and keeps it running after fetchInfo, so
					// it stays alive with a message queue until quitLooper ends the loop.
					Looper.prepare();
					myLooper = Looper.myLooper();
					try {
						// Waits 1.5 s before reading device identifiers and fetching; an interrupt
						// only cuts the wait short.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.i("loginTrace", "startFetchTask fetch info");
					try {
						fetchInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Looper.loop();
				}
			});
			t_fetchInfo.setName("T_login_fetch_info");
			t_fetchInfo.start();
		}
	};

	/**
	 * Quitting makes Looper.loop on the fetch thread return, so that thread can end; nulling the
	 * field makes a second call do nothing.
	 */
	private void quitLooper() {
		try {
			if (myLooper != null) {
				myLooper.quit();
				myLooper = null;
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	private void startFetchTask() {
		mStartFetchTaskRunnable.run();
	}

	/**
	 * Runs on the fetch thread. The first read makes one pass with no retries. If the manager's
	 * checkLocalInfo returns false, the read is repeated with up to 10 retries one second apart,
	 * so the thread can block for about 10 s before fetchConfig runs. The outcome of fetchConfig
	 * reaches this activity through the listener methods below.
	 */
	private void fetchInfo() {
		fetchLoacalInfo(0, false);
		boolean needNewLogin = mManager.checkLocalInfo();
		if (!needNewLogin) {
			fetchLoacalInfo(10, true);
		}

		Log.i("loginTrace",
				"fetchInfo net work state  = " + Tools.isConnect(mContext));
		mManager.fetchConfig();
	}

	/**
	 * get the imsi,phonenumber,..and save
	 */
	private void fetchLoacalInfo(int times, boolean needtoast) {
		// fetch imsi,imei,...
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The identifiers are stored in static DeviceInfo fields, where checklocalInfo and other
		// code read them.
		String deviceid = tm.getDeviceId();
		String imsi = tm.getSubscriberId();
		DeviceInfo.IMEI = deviceid;
		DeviceInfo.IMSI = imsi;

		DeviceInfo.PHONENUM = tm.getLine1Number();
		// Drops a leading +86 country code, so "+8613800000000" is stored as "13800000000";
		// replace removes every "+86" in the string, not only the leading one.
		if (DeviceInfo.PHONENUM != null && DeviceInfo.PHONENUM.startsWith("+86")) {
			DeviceInfo.PHONENUM = DeviceInfo.PHONENUM.replace("+86", "");
		}
		DeviceInfo.SIMNUM = tm.getSimSerialNumber();
		DeviceInfo.MACADDRESS = getLocalMacAddress();

		StringBuffer buffer = new StringBuffer();
		buffer.append("----DeviceInfo.IMEI---" + DeviceInfo.IMEI);
		buffer.append("----DeviceInfo.IMSI---" + DeviceInfo.IMSI);
		buffer.append("----DeviceInfo.PHONENUM---" + DeviceInfo.PHONENUM);
		buffer.append("----DeviceInfo.SIMNUM---" + DeviceInfo.SIMNUM);
		buffer.append("----DeviceInfo.MACADDRESS---" + DeviceInfo.MACADDRESS);
		Zed3Log.debug(LOG_TAG, buffer.toString());
		// Retries happen only while all identifiers are still empty. With times 10 the recursion
		// counts down, 10, 9 and so on, sleeping 1 s before each call until times reaches 0. With
		// times 0 there is no retry at all, since times1 becomes -1 and the times > 0 test fails.
		if (!checklocalInfo()) {
			int times1 = times - 1;
			if (times > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				fetchLoacalInfo(times1, true);
			}
		}
	}

	/**
	 * Returns false only when IMEI, IMSI, SIM serial and phone number are all empty. The literal
	 * text "null" or "NULL" in the phone number is removed first, so a phone number of "null"
	 * counts as empty, while a lone non-empty IMEI is enough for true.
	 */
	private boolean checklocalInfo() {
		String phonenum = DeviceInfo.PHONENUM;
		if (!TextUtils.isEmpty(phonenum)) {
			phonenum = phonenum.replace("null", "").replace("NULL", "");
		}
		String imei = DeviceInfo.IMEI;
		String imsi = DeviceInfo.IMSI;
		String simnum = DeviceInfo.SIMNUM;
		if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(imsi)
				&& TextUtils.isEmpty(simnum) && TextUtils.isEmpty(phonenum)) {
			Zed3Log.debug("testlogin", "SplashActivity#checklocalInfo return false");
			return false;
		}
		Zed3Log.debug("testlogin", "SplashActivity#checklocalInfo return true");
		return true;
	}

	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) SipUAApp.getAppContext()
				.getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * A config timeout counts toward the limit of three and asks for a reconnect. At the third
	 * consecutive timeout with the network up, handleLoginFailMessage resets the count, arms the
	 * connectivity receiver and signals NETWORK_UNAVAILABLE.
	 */
	@Override
	public void TimeOut() {
		Log.i("loginTrace", "SplashActivity#TimeOut enter");
		mOMPLoginExceptionCount++;
		Message msg = new Message();
		msg.what = CONFIG_FAILED;
		Bundle bd = new Bundle();
		bd.putBoolean("wantReconnect", true);
		bd.putString("reason", SipUAApp.getResString(R.string.connect_timeout));
		msg.setData(bd);
		hd.sendMessage(msg);

	}

	@Override
	public void FetchConfigFailed() {
		Log.i("loginTrace", "SplashActivity#FetchConfigFailed enter");
		Message msg = new Message();
		msg.what = CONFIG_FAILED;
		Bundle bd = new Bundle();
		bd.putBoolean("wantReconnect", false);
		bd.putString("reason", SipUAApp.getResString(R.string.account_not_exist));
		msg.setData(bd);
		this.hd.sendMessage(msg);
	}

	@Override
	public void FetchConfigFailed403() {
		FetchConfigFailed();
	}

	@Override
	public void ParseConfigOK() {
		Log.i("loginTrace", "SplashActivity#ParseConfigOK enter");
		quitLooper();
		mHandler.removeCallbacks(mNetworkUnavailableRunner);
		if (mManager != null) {
			mManager.saveSetting();
			mManager.saveLocalconfig();
		}
		hd.sendEmptyMessage(REGISTER_MORE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void parseFailed() {
	}

	@Override
	public void AccountDisabled() {
		Log.i("loginTrace", "SplashActivity#AccountDisabled enter");
		Message msg = new Message();
		msg.what = CONFIG_FAILED;
		Bundle bd = new Bundle();
		bd.putBoolean("wantReconnect", false);
		bd.putString("reason", SipUAApp.getResString(R.string.account_disable));
		msg.setData(bd);
		this.hd.sendMessage(msg);
	}

	/**
	 * This same instance is what postDelayLogin posts and removeLoginRunner cancels, so at most
	 * one auto-login is pending on the main-thread handler at a time.
	 */
	final Runnable mAutoLoginRunner = new AutoLoginRunner();

	private class AutoLoginRunner implements Runnable {

		@Override
		public void run() {
			// Each run starts a fetch and then counts one reconnect; resetCounters sets the count
			// back to 0 after a success or a final failure.
			startFetchTask();
			onPostRun();
		}

		public void onPostRun() {
			++mReconnectCount;
		}

	};

	@Override
	public boolean handle(Event event) {
		EventType eventType = event.getEventType();

		Log.i("loginTrace", "handle event , event type = " + eventType);

		if (EventType.GQT_REGISTER_FAIL == eventType) {
			SoundLedControler.dispatch(SoundLedControler.State.JQT_REGISTER_FAIL.disableSpeak());

			removeLoginRunner();

			Object dataResult = event.getData();

			if (dataResult != null) {
				handleLoginFailResult(dataResult.toString());
			}

		} else if (EventType.GQT_REGISTER_SUCCESS == eventType) {
			removeLoginRunner();

			resetCounters();
			
			//设置群组更新回调
			if (Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered(true)) {
				// Registers this activity as the group parse listener, which is how the four parse
				// callbacks at the end receive group changes.
				UserAgent ua = Receiver.GetCurUA();
				if (ua != null) {
				   Log.i(TAG, "ua.GetAllGrps().setOnParseCompledtedListener(this)");
				   ua.GetAllGrps().setOnParseCompledtedListener(this);
				}
			}

			// The register-success broadcast is sent to PttManagerService only while it has not
			// yet recorded a registration, so later successes do not send it again.
			if (!PttManagerService.isPttManagerRegisteredSuccessed()) {
				Log.e("loginTrace", "PttManagerService start register");
				Intent regsuccIntent = new Intent(
						"com.ralrebex.action.REGISTER_SUCCESSED");
				PttManagerService.getDefault().sendIntent(regsuccIntent);
			} else {
				Log.e("loginTrace", "PttManagerService registered");
			}

			// The connectivity receiver is no longer needed once registered; unregistering can
			// throw if it was already removed, and the finally block clears the field either way
			// so a later registerNetworkStateMonitor can create a new one.
			if (mNetworkStateMonitor != null) {
				try {
					SipUAApp.getAppContext().unregisterReceiver(
							mNetworkStateMonitor);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mNetworkStateMonitor = null;
				}
			}

			PttManagerService.getDefault().sendLedControl();
		}

		return true;
	}

	private void postNetworkUnavailableNotifier() {
		Log.i("loginTrace", "postNetworkUnavailableNotifier");
		// Removing first keeps a single pending warning, so repeated calls push the 25 s window
		// forward rather than stacking announcements.
		mHandler.removeCallbacks(mNetworkUnavailableRunner);
		mHandler.postDelayed(mNetworkUnavailableRunner, 25 * 1000);
	}

	private void registerNetworkStateMonitor() {
		Log.i("loginTrace", "registerNetworkStateMonitor");
		// Returns early when PttManagerService already reports a registration, or when a receiver
		// already exists, so two receivers are never registered at once.
		if (PttManagerService.isPttManagerRegisteredSuccessed()) {
			Log.i("loginTrace", "netchanged reciever existed");
			return;
		} else if (mNetworkStateMonitor != null) {
			Log.i("loginTrace", "network state monitor existed");
			return;
		}

		mNetworkStateMonitor = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean isConnected = NetChecker.check(BasicMainActivity.this,
						false);
				// Acts only on a change from disconnected to connected, because the condition
				// reduces to !beginNetState && isConnected; a connected-to-connected broadcast
				// only refreshes beginNetState.
				if (beginNetState != isConnected && !beginNetState) {
					Zed3Log.debug("testtrace",
							"SplashActivity#onReceive start fetch task");
					mHandler.removeCallbacks(mNetworkUnavailableRunner);
					// If the 25 s warning was already spoken, the reconnect is also announced, and
					// the finally block clears the flag even if the login post or the announcement
					// throws.
					if (mSpeakNetUnAble) {
						try {
							postLogin();
							Zed3SpeechSynthesizer
									.setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

										@Override
										public void onCompleted() {
											Zed3SpeechSynthesizer
											.setOnSpeechCompletedListener(null);
										}
									});
									Log.e("testtrace", "SplashActvity#br dispatch network connected");
									SoundLedControler
											.dispatch(SoundLedControler.State.NETWORK_CONNECTED);
						} finally {
							mSpeakNetUnAble = false;
						}
					} else {
						postLogin();
					}
				}

				Log.i("loginTrace", "old network state = " + beginNetState
						+ " , new network state = " + isConnected);
				// Updated on every broadcast, so the next broadcast compares against the latest
				// state rather than the state at start-up.
				beginNetState = isConnected;
			}
		};
		Log.i("loginTrace", "register network state monitor");
		try {
			SipUAApp.getAppContext().registerReceiver(
			mNetworkStateMonitor,
			new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed registration is retried by recursion up to three times in total over the
			// activity's life; registeExceptionCount is not reset by resetCounters, so later
			// failures after three are only logged.
			if (registeExceptionCount < 3) {
				Log.i("loginTrace",
						"register( network state monitor ) again");
				try {
					SipUAApp.getAppContext().unregisterReceiver(mNetworkStateMonitor);
				} catch (Exception ignored) {
				}
				mNetworkStateMonitor = null;
				registeExceptionCount++;
				registerNetworkStateMonitor();
			}
		}
	}

	/**
	 * Shared handler for SIP and HTTP login failures. The base retry delay is 4000 ms. With no
	 * network it becomes 20000 ms, the receiver is armed and the timeout counter is reset. With a
	 * network up and three or more timeouts counted, the counter is reset, the receiver is armed
	 * and NETWORK_UNAVAILABLE is signalled without speech, and the retry keeps the 4000 ms delay.
	 */
	private void handleLoginFailMessage(int from, Message msg) {
		Log.i("loginTrace", "handleLoginFailMessage enter");
		printErrorMessageFrom(from);
		long delayTime = 4 * 1000;
		Bundle bundle = msg.getData();
		String status = bundle.getString("reason");
		boolean wantReconnect = bundle.getBoolean("wantReconnect");
		Log.i("loginTrace", "re connect count = " + mReconnectCount
				+ " , status = " + status);
		updateLoginFailStatus(from, status);
		if (from == ERROR_MESSAGE_FROM_HTTP) {
			// the main screen shows a config failure as it shows a register failure, also when it opens after it
			EventDispatcher.getDefault().dispatch(Event.obtain(status, EventType.LOGIN_EVENT.setObject(status)));
		}
		// A failure without wantReconnect, as set by FetchConfigFailed and AccountDisabled, clears
		// every counter and leaves the next attempt to the receiver or to an explicit call.
		if (wantReconnect) {
			if (!Tools.isConnect(mContext)) {
				delayTime *= 5;
				registerNetworkStateMonitor();
				resetOmpLoginExceptionCounter();
			} else {
				boolean result = isExceedLimitOmpLoginExceptionCount();
				Log.i("loginTrace",
						"isExceedLimitOmpLoginExceptionCount result = " + result
								+ " , omp login exception count = "
								+ mOMPLoginExceptionCount);
				if (result) {
					resetOmpLoginExceptionCounter();
					registerNetworkStateMonitor();
					SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE
							.disableSpeak());
				}
			}

			Log.i("loginTrace", "delay autologin time = " + delayTime);
			postDelayLogin(delayTime);
		} else {
			resetCounters();
			Log.i("loginTrace",
					"don't execute reconnect,because http code 403 or 404");
		}
	}

	/**
	 * Cancels any pending auto-login before posting, so a new failure replaces the earlier
	 * schedule instead of adding a second attempt. A delay of 0 is posted for the next turn of the
	 * main loop rather than run inline.
	 */
	private void postDelayLogin(long delayTime) {
		removeLoginRunner();
		if (delayTime == 0) {
			SipUAApp.getMainThreadHandler().post(mAutoLoginRunner);
		} else {
			SipUAApp.getMainThreadHandler().postDelayed(mAutoLoginRunner,
					delayTime);
		}
	}

	private void postLogin() {
		postDelayLogin(0);
	}

	private void removeLoginRunner() {
		SipUAApp.getMainThreadHandler().removeCallbacks(mAutoLoginRunner);
	}

	/**
	 * Unlike the scheduled auto-login, this halts the engine first, then fetches at once on the
	 * caller's thread and does not count a reconnect.
	 */
	public void postAutoLogin() {
		Receiver.engine(SipUAApp.mContext).halt();
		startFetchTask();
	}
	
	/**
	 * Direct SIP registration with the saved config (CmsLogin, when the SIM and handset are unchanged).
	 */
	public void register() {
		hd.sendEmptyMessage(REGISTER_MORE);
	}

	/**
	 * Opens the main screen, or the union login, through the AutoLogin case of hd.
	 */
	protected void showMainScreen(long delayMillis) {
		hd.sendEmptyMessageDelayed(AutoLogin, delayMillis);
	}

	/**
	 * Starts a fetch on the caller's thread without halting the engine and without counting a
	 * reconnect.
	 */
	public void startHAChecking(){
		Logger.info(TAG, "Calling startFetchTask()");
		startFetchTask();
	}

	private void updateLoginFailStatus(int from, String status) {
		Log.i("loginTrace", "updateLoginFailStatus status = " + status);
		updateLoginFailStatus(from, status, true);
	}

	/**
	 * HTTP failures, where from is 0, are spoken only while the counter is 2 or less, so only the
	 * first three consecutive config failures are spoken, for counter values 0, 1 and 2; the
	 * counter still rises after that until resetCounters. SIP failures are spoken every time.
	 */
	private void updateLoginFailStatus(int from, String status,
			boolean supportSpeak) {
		Log.i("loginTrace", "updateLoginFailStatus enter");
		printErrorMessageFrom(from);
		if (supportSpeak) {
			Log.i("loginTrace", "mSpeakErrorMesageCountFromHttp = "
					+ mSpeakErrorMesageCountFromHttp);
			if (from == 0) {
				if (mSpeakErrorMesageCountFromHttp <= 2) {
					Zed3SpeechSynthesizer.startSpeaking(status);
				}
				mSpeakErrorMesageCountFromHttp++;
			} else {
				Zed3SpeechSynthesizer.startSpeaking(status);
			}
		}
	}

	private void resetCounters() {
		mSpeakErrorMesageCountFromHttp = 0;
		mReconnectCount = 0;
		resetOmpLoginExceptionCounter();
	}

	/**
	 * Counts HTTP-side failure announcements and limits speech to the first three; reset with the
	 * other counters.
	 */
	private int mSpeakErrorMesageCountFromHttp = 0;
	/**
	 * Counts config timeouts; compared with 3 in isExceedLimitOmpLoginExceptionCount and reset
	 * when the network is down, when the limit is reached, or by resetCounters.
	 */
	private int mOMPLoginExceptionCount = 0;
	private int registeExceptionCount = 0;
	/**
	 * Counts auto-login runs since the last reset; here it is only written and logged.
	 */
	private int mReconnectCount = 0;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * every login step it handles runs there, after the worker-thread callbacks have posted to it.
	 */
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("loginTrace", "#hd handle message what = " + msg.what);
			switch (msg.what) {
			case REGISTER_FAIL:
				Log.i("loginTrace", "register fail from sip");
				// handleLoginFailResult does not put wantReconnect into its bundle, so a SIP
				// register failure is forced to retry here.
				msg.getData().putBoolean("wantReconnect", true);
				handleLoginFailMessage(ERROR_MESSAGE_FROM_SIP, msg);
				break;

			case CONFIG_FAILED:
				Log.i("loginTrace", "config fail from http");
				handleLoginFailMessage(ERROR_MESSAGE_FROM_HTTP, msg);
				break;

			case REGISTER_MORE:
				Log.i("loginTrace", "#hd message register more");
				// Starts the SIP engine with the saved config. With no engine yet one is created
				// through Receiver.engine and registerMore is called; an unregistered engine is
				// only started, and a registered one is halted without closing GPS and then
				// started again so it re-registers.
				if (Receiver.mSipdroidEngine == null) {
					Log.i("loginTrace", "sipdroid engine is null , register more");
					Receiver.engine(BasicMainActivity.this).registerMore();
				} else {
					if (!Receiver.mSipdroidEngine.isRegistered(true)) {
						Log.i("loginTrace", "just start engine");
						Receiver.mSipdroidEngine.StartEngine();
					} else {
						Log.i("loginTrace", "halt not close gps");
						Receiver.mSipdroidEngine.haltNotCloseGps();
						Log.i("loginTrace", "start engine");
						Receiver.mSipdroidEngine.StartEngine();
					}
				}
				break;

			case AutoLogin:
				MyLog.e("Hu.", "enter by auto login************************************");
				// Chooses the next screen from ISUNLOGIN; NEW_TASK is added to both intents.
				if (!ISUNLOGIN) {
					startActivity(new Intent(BasicMainActivity.this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				} else {
					startActivity(new Intent(BasicMainActivity.this,UnionLogin.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				}
			}
		}
	};
	/**
	 * Last known connectivity, compared by the receiver to detect a reconnect; the initial true is
	 * replaced in onCreate and again in mRegisterRunner.
	 */
	boolean beginNetState = true;
	/**
	 * The what codes understood by hd.
	 */
	private static final int REGISTER_FAIL = 0;
	private static final int CONFIG_FAILED = 1;
	private static final int AutoLogin = 2;
	private static final int ManuLogin = 3;
	private static final int REGISTER_MORE = 4;
	private static final int NOPHONENUM = 5;

	/**
	 * Sources passed to handleLoginFailMessage and updateLoginFailStatus; HTTP is 0, which is the
	 * value updateLoginFailStatus tests to limit speech.
	 */
	private static final int ERROR_MESSAGE_FROM_HTTP = 0;
	private static final int ERROR_MESSAGE_FROM_SIP = 1;
	private static final int ERROR_MESSAGE_FROM_PTT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("loginTrace", "activity oncreate");
		super.onCreate(savedInstanceState);
		// The app-wide flag lets only one instance run the login flow; a second instance finishes
		// at once and registers no listeners.
		if (SipUAApp.isSplashActivityStarted) {
			Log.i("loginTrace", "isSplashActivityStarted = "
					+ SipUAApp.isSplashActivityStarted);
			finish();
		} else {
			SipUAApp.isSplashActivityStarted = true;

			mContext = SipUAApp.mContext;
			instance = this;
			// judge the network is available , true connected , false not
			// connected
			beginNetState = NetChecker.check(this, false);
			Log.i("loginTrace",
					"activity oncreate net work state is connected = "
							+ beginNetState);
			// Login is not started directly here. The synthesizer's init callback calls
			// speakWelocomeandLogin, which posts mRegisterRunner once the terminal config has
			// loaded.
			Zed3SpeechSynthesizer.init(mContext, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					boolean isSpeaking = Zed3SpeechSynthesizer.isSpeaking();
					Log.i("loginTrace", "SpeechSynthesizer isSpeaking = " + isSpeaking);
					Zed3SpeechSynthesizer
							.setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

								@Override
								public void onCompleted() {
									Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
								}
							});
					speakWelocomeandLogin();
					return true;
				}
			});
			// The boot cue depends on whether a network was present at creation.
			if (beginNetState) {
				SoundLedControler.dispatch(SoundLedControler.State.JQT_BOOTING);
			} else {
				SoundLedControler.dispatch(SoundLedControler.State.JQT_BOOT_LOGINING);
			}
			// Both register events route to handle; onDestroy removes them by event type.
			EventDispatcher.getDefault().addEventListener(
					EventType.GQT_REGISTER_FAIL, this);
			EventDispatcher.getDefault().addEventListener(
					EventType.GQT_REGISTER_SUCCESS, this);
		}

	}

	/**
	 * Both outcomes of the config load post mRegisterRunner and call SipUAApp.onInited, so login
	 * proceeds even when loading fails. Both literal comparisons are false, so welcome_htx is the
	 * default text unless TermConfigManager gives a non-empty welcome message; when offline, the
	 * logining text is appended after " , ".
	 */
	private void speakWelocomeandLogin() {
		TermConfigManager.loadConfig(new TermConfigManager.OnLoadConfigLisenter() {
			@Override
			public void onFinsih() {
				SipUAApp.getMainThreadHandler().post(mRegisterRunner);
				String ttsText = null;
				if ("release".equals("vt")) {
					ttsText = SipUAApp.getResString(R.string.welcome_vt);
				} else if ("release".equals("gqt")) {
					ttsText = SipUAApp.getResString(R.string.welcome_jqt);
				} else {
					ttsText = SipUAApp.getResString(R.string.welcome_htx);
				}
				if (!TextUtils.isEmpty(TermConfigManager.getWelcomeMessage())) {
					ttsText = TermConfigManager.getWelcomeMessage();
				}
				if (!beginNetState) {
					ttsText += " , " + SipUAApp.getResString(R.string.logining);
				}
				Log.i("loginTrace", "speakWelocomeandLogin ttsText = " + ttsText);
				// After a successful load the text is spoken through startSpeakingNoLimit, whereas
				// onFailed uses startSpeaking with the app context.
				Zed3SpeechSynthesizer.startSpeakingNoLimit(ttsText);
				SipUAApp.onInited();
			}

			@Override
			public void onFailed() {
				SipUAApp.getMainThreadHandler().post(mRegisterRunner);
				String ttsText = null;
				if ("release".equals("vt")) {
					ttsText = SipUAApp.getResString(R.string.welcome_vt);
				} else if ("release".equals("gqt")) {
					ttsText = SipUAApp.getResString(R.string.welcome_jqt);
				} else {
					ttsText = SipUAApp.getResString(R.string.welcome_htx);
				}
				if (!TextUtils.isEmpty(TermConfigManager.getWelcomeMessage())) {
					ttsText = TermConfigManager.getWelcomeMessage();
				}
				Log.i("loginTrace", "speakWelocomeandLogin ttsText = " + ttsText);
				if (beginNetState) {
					Zed3SpeechSynthesizer.startSpeaking(SipUAApp.mContext,
							ttsText);
				} else {
					Zed3SpeechSynthesizer.startSpeaking(SipUAApp.mContext,
							ttsText + " , "
									+ SipUAApp.getResString(R.string.logining));
				}
				SipUAApp.onInited();
			}
		});
	}

	private void resetOmpLoginExceptionCounter() {
		mOMPLoginExceptionCount = 0;
	}

	private boolean isExceedLimitOmpLoginExceptionCount() {
		// True from the third counted timeout on, so counts 3, 4 and up all qualify.
		return mOMPLoginExceptionCount >= 3;
	}

	private void printErrorMessageFrom(int from) {
		if (from == ERROR_MESSAGE_FROM_HTTP) {
			Log.i("loginTrace", "ERROR_MESSAGE_FROM_HTTP");
		} else if (from == ERROR_MESSAGE_FROM_PTT) {
			Log.i("loginTrace", "ERROR_MESSAGE_FROM_PTT");
		} else if (from == ERROR_MESSAGE_FROM_SIP) {
			Log.i("loginTrace", "ERROR_MESSAGE_FROM_SIP");
		}
	}

	/**
	 * The five listed codes come from the config stage, so the engine is left running for them;
	 * any other result, such as a SIP code like "passwdIncorrect", halts the engine before the
	 * retry. The mapped text then goes to hd as REGISTER_FAIL.
	 */
	protected void handleLoginFailResult(String result) {
		Log.i("loginTrace", "SplashActivity#handle message result = " + result);
		if (!"netbroken".equalsIgnoreCase(result)
				&& !"FetchConfigFailed".equalsIgnoreCase(result)
				&& !"connectTimeOut".equalsIgnoreCase(result)
				&& !"AccountDisabled".equalsIgnoreCase(result)
				&& !"parseFailed".equalsIgnoreCase(result)) {
			Receiver.engine(SipUAApp.getAppContext()).halt();
		}
		result = loginFailText(result);
		Message msg = new Message();
		msg.what = REGISTER_FAIL;
		Bundle bd = new Bundle();
		bd.putString("reason", result);
		msg.setData(bd);
		hd.sendMessage(msg);
	}

	/**
	 * The text of a login failure (the register failure's code, as the engine reports it); a text
	 * that matches none of the codes is returned unchanged.
	 */
	public static String loginFailText(String result) {
		// The checks are substring tests in a fixed order and the first match wins, so "Register
		// Timeout" maps to reg_timeout. result must not be null, since contains is called on it.
		if (result.contains("passwdIncorrect")) {
			result = SipUAApp.getAppContext().getString(R.string.account_pwd_error);
		} else if (result.contains("userNotExist")) {
			result = SipUAApp.getAppContext().getString(R.string.account_not_exist);
		} else if (result.contains("Timeout")) {
			result = SipUAApp.getAppContext().getString(R.string.reg_timeout);
		} else if (result.contains("netbroken")) {
			result = SipUAApp.getAppContext().getString(R.string.network_exception);
		} else if (result.contains("userOrpwderror")) {
			result = SipUAApp.getAppContext().getString(R.string.uname_or_upwd_error);
		} else if (result.contains("versionTooLow")) {
			result = SipUAApp.getAppContext().getString(R.string.version_is_low);
		} else if (result.contains("Already Login")) {
			result = SipUAApp.getAppContext().getString(R.string.account_login);
		} else if (result.contains("Temporarily Unavailable")) {
			// 服务器暂时无法提供服务
			result = SipUAApp.getAppContext().getString(R.string.login_error_server_no_unava);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs only when the app flag is false at destroy time. A duplicate instance that
		// finished in onCreate sees it true and skips, so it cannot remove the first instance's
		// listeners.
		if (!SipUAApp.isSplashActivityStarted) {
			try {
				if (mManager != null) {
					mManager.setOnFetchListener(null);
				}

				EventDispatcher.getDefault().deleteEventListener(
						EventType.GQT_REGISTER_FAIL);
				EventDispatcher.getDefault().deleteEventListener(
						EventType.GQT_REGISTER_SUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("loginTrace", "login exception");
			}
		}
	}
	
	/**
	 * Built in a field initializer, so messages are handled on the thread that created the
	 * activity. Codes 1 to 4 match the four parse callbacks below: members deleted, group
	 * dissolved, members added and member left. Each case turns the bundle into a toast text.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				if (null != bundle) {
					String groupCreatorName = bundle
							.getString("groupCreatorName");
					String groupNum = bundle.getString("groupNum");
					String groupName = bundle.getString("groupName");

					List<String> memberList = (List<String>) bundle
							.getSerializable("memberList");

					// An empty or missing member list produces no toast and no broadcast.
					if ((null != memberList) && memberList.size() > 0) {
						StringBuilder sb = new StringBuilder();
						// If the current user is among the removed members, the group is dropped
						// from both local maps and the text says the user was removed; otherwise
						// it names the removed members.
						if (memberList.contains(CustomGroupUtil.getInstance()
								.getCurrentUserNum(mContext))) {
							CustomGroupUtil.getInstance()
									.deleteElementFromCustomGrpMap(groupNum,
											groupName);

							CustomGroupUtil.getInstance()
									.deleteElementFromGroupListMap(groupNum);

							sb.append(CustomGroupUtil
									.getInstance()
									.getStringByResId(
											BasicMainActivity.this.mContext,
											R.string.delete_member_notification));
						} else {
							List<String> nameList = CustomGroupUtil
									.getInstance().getMembersNameFromDB(
											memberList);
							if ((null != nameList) && nameList.size() > 0) {
								// One member gives the first resolved name. Two or more members
								// with at least two resolved names give "A,B" plus
								// public_notification2. With two or more members but fewer than
								// two names, no name is added and only the notice text follows.
								if (memberList.size() == 1) {
									sb.append(nameList.get(0));
								} else if (memberList.size() >= 2) {
									if (nameList.size() >= 2) {
										sb.append(nameList.get(0))
												.append(",")
												.append(nameList.get(1))
												.append(CustomGroupUtil
														.getInstance()
														.getStringByResId(
																BasicMainActivity.this.mContext,
																R.string.public_notification2));
									}
								}
							}

							sb.append(CustomGroupUtil
									.getInstance()
									.getStringByResId(
											BasicMainActivity.this.mContext,
											R.string.delete_member_notification1));
						}

						// Word order depends on the language. For Chinese it is creator,
						// public_notification, group, then delete_member_notification2. Otherwise
						// it is public_notification, group, delete_member_notification2 and then
						// the creator.
						if (CustomGroupUtil.getInstance()
								.isCurrentLanguageChinese(
										BasicMainActivity.this.mContext)) {
							sb.append(groupCreatorName)
									.append(CustomGroupUtil
											.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.public_notification))
									.append(groupName)
									.append(CustomGroupUtil
											.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.delete_member_notification2));
						} else {
							sb.append(
									CustomGroupUtil.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.public_notification))
									.append(groupName)
									.append(CustomGroupUtil
											.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.delete_member_notification2))
									.append(groupCreatorName);
						}

						CustomGroupUtil
								.getInstance()
								.showToast(BasicMainActivity.this.mContext,
										sb.toString().trim());

						// Tells other components to reload local group info after the maps may
						// have changed.
						sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
					}
				}
				break;

			case 2:
				Bundle bundle1 = msg.getData();
				if (null != bundle1) {
					String groupCreatorName = bundle1
							.getString("groupCreatorName");
					String groupNum = bundle1.getString("groupNum");
					String groupName = bundle1.getString("groupName");
					// A dissolved group is removed from both local maps and the broadcast is sent
					// before the toast is shown.
					CustomGroupUtil.getInstance()
							.deleteElementFromCustomGrpMap(groupNum, groupName);
					CustomGroupUtil.getInstance().deleteElementFromGroupListMap(
							groupNum);
					sendBroadcast(new Intent(
							CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));

					StringBuilder sb = new StringBuilder();
					sb.append(groupCreatorName)
							.append(CustomGroupUtil
									.getInstance()
									.getStringByResId(
											BasicMainActivity.this.mContext,
											R.string.disslove_group_notification))
							.append(groupName);

					CustomGroupUtil.getInstance().showToast(
							BasicMainActivity.this.mContext,
							sb.toString().trim());
				}
				break;

			case 3:

				Bundle bundle2 = msg.getData();
				if (null != bundle2) {
					String groupCreatorName = bundle2
							.getString("groupCreatorName");
					String groupName = bundle2.getString("groupName");

					List<String> memberList = (List<String>) bundle2
							.getSerializable("memberList");

					if ((null != memberList) && memberList.size() > 0) {
						StringBuilder sb = new StringBuilder();
						// Being added oneself gives add_member_notification instead of member
						// names.
						if (memberList.contains(CustomGroupUtil.getInstance()
								.getCurrentUserNum(mContext))) {
							sb.append(
									CustomGroupUtil.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.add_member_notification));
						} else {
							List<String> nameList = CustomGroupUtil
									.getInstance().getMembersNameFromDB(
											memberList);
							// Falls back to raw numbers where names are missing. One member with
							// no resolved name shows its number. Two members with one resolved
							// name show "name,secondNumber". Two or more names show the first two
							// names.
							if (memberList.size() == 1) {
								sb.append(nameList.isEmpty() ? memberList.get(0) : nameList.get(0));
							} else if (memberList.size() >= 2) {
								int size = nameList.size();
								if (size == 1) {
									sb.append(nameList.get(0)).append(",")
											.append(memberList.get(1));
								} else if (size >= 2) {
									sb.append(nameList.get(0)).append(",")
											.append(nameList.get(1));
								}

								sb.append(CustomGroupUtil
										.getInstance()
										.getStringByResId(
												BasicMainActivity.this.mContext,
												R.string.public_notification2));
							}

							sb.append(CustomGroupUtil
									.getInstance()
									.getStringByResId(
											BasicMainActivity.this.mContext,
											R.string.add_member_notification1));
						}

						if (CustomGroupUtil.getInstance()
								.isCurrentLanguageChinese(
										BasicMainActivity.this.mContext)) {
							sb.append(groupCreatorName)
									.append(CustomGroupUtil
											.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.public_notification))
									.append(groupName);
						} else {
							sb.append(
									CustomGroupUtil.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.public_notification))
									.append(groupName)
									.append(CustomGroupUtil
											.getInstance()
											.getStringByResId(
													BasicMainActivity.this.mContext,
													R.string.delete_member_notification2))
									.append(groupCreatorName);
						}

						CustomGroupUtil
								.getInstance()
								.showToast(BasicMainActivity.this.mContext,
										sb.toString().trim());

						sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
					}
				}
				break;

			case 4:
				Bundle bundle4 = msg.getData();
				if (null != bundle4) {
					String groupCreatorName = bundle4
							.getString("groupCreatorName");
					String groupName = bundle4.getString("groupName");
					String leaveNumber = bundle4.getString("leaveNumber");

					String name = "";
					// Looks through every member in the database for the leaving number and keeps
					// the first match's name; when none matches, the number itself is shown.
					List<GroupInfoItem> list = DataBaseService.getInstance()
							.getAllMembers();
					for (GroupInfoItem item : list) {
						if (item.getGrp_uNumber().equals(leaveNumber)) {
							name = item.getGrp_uName();
							break;
						}
					}

					StringBuilder sb = new StringBuilder();
					if (!name.equals("")) {
						sb.append(name);
					} else {
						sb.append(leaveNumber);
					}

					sb.append(CustomGroupUtil
							.getInstance()
							.getStringByResId(BasicMainActivity.this.mContext,
									R.string.leave_group_notification));
					// Same ordering rule as the delete case. The non-Chinese text here starts from
					// the group name without public_notification.
					if (CustomGroupUtil.getInstance().isCurrentLanguageChinese(
							BasicMainActivity.this.mContext)) {
						sb.append(groupCreatorName)
								.append(CustomGroupUtil
										.getInstance()
										.getStringByResId(
												BasicMainActivity.this.mContext,
												R.string.public_notification))
								.append(groupName);
					} else {
						sb.append(groupName)
								.append(CustomGroupUtil
										.getInstance()
										.getStringByResId(
												BasicMainActivity.this.mContext,
												R.string.delete_member_notification2))
								.append(groupCreatorName);
					}

					CustomGroupUtil.getInstance().showToast(
							BasicMainActivity.this.mContext,
							sb.toString().trim());

					sendBroadcast(new Intent(
							CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
				}
			}
		};
	};

	@Override
	public void parseDeleteMemberInfoCompleted(String groupCreatorName,
			String groupNum, String groupName, List<String> memberList) {
		LogUtil.makeLog(TAG,
				"parseDeleteMemberInfoCompleted() " + memberList.toString());
		Message message = Message.obtain();
		message.what = 1;

		Bundle bundle = new Bundle();
		bundle.putString("groupCreatorName", groupCreatorName);
		bundle.putString("groupNum", groupNum);
		bundle.putString("groupName", groupName);
		bundle.putSerializable("memberList", (Serializable) memberList);

		message.setData(bundle);

		handler.sendMessage(message);
	}

	@Override
	public void parseDestroyCustomGroupInfoCompleted(String groupCreatorName,
			String groupNum, String groupName) {
		LogUtil.makeLog(TAG, "parseDestroyCustomGroupInfoCompleted() "
				+ groupName);
		Message message = Message.obtain();
		message.what = 2;

		Bundle bundle = new Bundle();
		bundle.putString("groupCreatorName", groupCreatorName);
		bundle.putString("groupNum", groupNum);
		bundle.putString("groupName", groupName);
		message.setData(bundle);

		handler.sendMessage(message);
	}

	@Override
	public void parseAddMemberInfoCompleted(String groupCreatorName,
			String groupName, List<String> memberList) {
		LogUtil.makeLog(TAG, "parseAddMemberInfoCompleted() "
				+ memberList.toString());
		Message message = Message.obtain();
		message.what = 3;

		Bundle bundle = new Bundle();
		bundle.putString("groupCreatorName", groupCreatorName);
		bundle.putString("groupName", groupName);
		bundle.putSerializable("memberList", (Serializable) memberList);

		message.setData(bundle);

		handler.sendMessage(message);

	}

	@Override
	public void parseLeaveCustomGroupInfoCompleted(String groupCreatorName,
			String groupName, String leaveNumber) {
		LogUtil.makeLog(TAG, "parseLeaveCustomGroupInfoCompleted() "
				+ leaveNumber);
		Message message = Message.obtain();
		message.what = 4;

		Bundle bundle = new Bundle();
		bundle.putString("groupCreatorName", groupCreatorName);
		bundle.putString("groupName", groupName);
		bundle.putString("leaveNumber", leaveNumber);

		message.setData(bundle);

		handler.sendMessage(message);
	}
}

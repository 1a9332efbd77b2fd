package com.ralrebex.sipua;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrebex.location.GPSPacket;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.converter.SipMessageTemplate;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipStack;
import org.dratevan.tools.MyLog;

/**
 * The SIP engine of the app: the provider, the user agent and its registration, built from the
 * account settings (server, port, user name, password, register interval). Registration results go
 * to the screens as GQT_REGISTER_SUCCESS / GQT_REGISTER_FAIL events.
 */
public class SipdroidEngine implements RegisterAgentListener {

	static final String TAG = "SipdroidEngine";

	/** Local clock minus server clock, ms (from the Date of the register answer). */
	public static long serverTimeVal = 0;

	public SipProvider sip_provider;
	public UserAgent ua;
	public RegisterAgent ra;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mServer;
	private int mPort;
	private String mUser;
	private String mPassword;
	private String mGrpVersion;
	private boolean mHalted = true;
	private boolean mGpsStarted;

	public SipdroidEngine(Context context) {
		mContext = context;
	}

	/** Sets up the provider and user agent for the current account and registers. */
	public synchronized boolean StartEngine() {
		AutoConfigManager config = new AutoConfigManager(mContext);
		String server = config.fetchLocalServer();
		int port = SipStack.default_port;
		try {
			port = Integer.parseInt(config.fetchLocalPort());
		} catch (NumberFormatException e) {
			// the default port
		}
		String user = Settings.getUserName();
		String password = Settings.getPassword();
		if (TextUtils.isEmpty(server) || TextUtils.isEmpty(user)) {
			MyLog.e(TAG, "StartEngine: no account");
			return false;
		}
		if (sip_provider != null && !(server.equals(mServer) && port == mPort && user.equals(mUser)
				&& TextUtils.equals(password, mPassword))) {
			halt();
		}
		if (sip_provider == null) {
			try {
				sip_provider = new SipProvider(localAddressTo(server, port), 0);
			} catch (RuntimeException e) {
				MyLog.e(TAG, "StartEngine: " + e);
				dispatchFail("netbroken");
				return false;
			}
			sip_provider.setOutboundProxy(new SipURL(null, server, port));
			PttManagerService pms = PttManagerService.getDefault();
			if (pms.isSupportSipMessageConvert()) {
				// the server speaks the compact GQT form of the PTT signalling
				SipMessageTemplate.getInstance().init(mContext);
				sip_provider.setMessageConverters(pms.getSendSipMessageConverter(), pms.getReceiveSipMessageConverter());
			}
			mServer = server;
			mPort = port;
			mUser = user;
			// the account's user is this handset's own number
			MemoryMg.getInstance().TerminalNum = user;
			mPassword = password;
			ua = new UserAgent(mContext, sip_provider, user, password, server, port);
			ua.start();
			ra = new RegisterAgent(sip_provider, new NameAddress(new SipURL(user, server)), ua.contact, user,
					password, this);
			// a new user agent has no groups yet: ask for the list
			ra.setGroupVersion("");
			Receiver.ua = ua;
		}
		mHalted = false;
		register();
		return true;
	}

	/** The local address that reaches the server (loopback for a server on this host). */
	static String localAddressTo(String server, int port) {
		DatagramSocket s = null;
		try {
			s = new DatagramSocket();
			s.connect(InetAddress.getByName(server), port);
			InetAddress local = s.getLocalAddress();
			if (local != null && !local.isAnyLocalAddress()) {
				return local.getHostAddress();
			}
		} catch (Exception e) {
			MyLog.e(TAG, "no route to " + server + ": " + e);
		} finally {
			if (s != null) {
				s.close();
			}
		}
		return "127.0.0.1";
	}

	int expires() {
		SharedPreferences prefs = mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		return prefs.getInt("regtime_expires", 1800);
	}

	void register() {
		if (ra != null) {
			ra.register(expires());
		}
	}

	/** Registers again now (first login of a session, or after the network came back). */
	public void registerMore() {
		if (sip_provider == null || mHalted) {
			StartEngine();
		} else {
			register();
		}
	}

	/** Registers again now; without an engine running, starts it. */
	public void register(boolean force) {
		registerMore();
	}

	/** Registers for the given seconds; -1 (or 0) unregisters, as at log-out. */
	public void expire(int seconds) {
		if (ra != null) {
			ra.register(seconds > 0 ? seconds : 0);
		}
	}

	public boolean isRegistered() {
		return ra != null && ra.isRegistered();
	}

	public boolean isRegistered(boolean current) {
		return isRegistered();
	}

	/** Stops the engine: calls, registration renewal and the provider. */
	public synchronized void halt() {
		haltNotCloseGps();
		Receiver.stopLocationReport();
		mGpsStarted = false;
	}

	/** Stops the engine but leaves location reporting running (a quick re-login follows). */
	public synchronized void haltNotCloseGps() {
		mHalted = true;
		if (ua != null) {
			ua.halt();
		}
		if (ra != null) {
			ra.halt();
		}
		if (sip_provider != null) {
			sip_provider.halt();
		}
		sip_provider = null;
		ra = null;
		Receiver.call_state = UserAgent.UA_STATE_IDLE;
	}

	public UserAgent GetCurUA() {
		return ua;
	}

	/** Calls target: an audio call when audio, else a video call. */
	public boolean call(String target, boolean force, boolean audio) {
		if (TextUtils.isEmpty(target) || ua == null) {
			return false;
		}
		if (audio) {
			CallUtil.makeAudioCall(mContext, target, null);
		} else {
			CallUtil.makeVideoCall(mContext, target, null);
		}
		return true;
	}

	public void answercall() {
		CallUtil.answerCall();
	}

	public void rejectcall() {
		CallUtil.rejectAudioCall();
	}

	/** Mutes or unmutes the microphone of the audio call; returns the new mute state. */
	public boolean togglemute() {
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		boolean mute = !am.isMicrophoneMute();
		am.setMicrophoneMute(mute);
		return mute;
	}

	/** Sets the audio mode of calls (MODE_IN_CALL: earpiece, MODE_NORMAL: loudspeaker); returns the old one. */
	public int speaker(int mode) {
		int old = RtpStreamReceiver_signal.speakermode;
		RtpStreamReceiver_signal.speakermode = mode;
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(mode != AudioManager.MODE_IN_CALL);
		return old;
	}

	// ---- registration results

	public void onUaRegistrationSuccess(RegisterAgent ra, NameAddress target, NameAddress contact, String result,
			Message resp, String registerExpires) {
		if (!"Registered".equals(result)) {
			return;
		}
		Header date = resp.getHeader("Date");
		if (date != null) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
				Date server = f.parse(date.getValue());
				serverTimeVal = System.currentTimeMillis() - server.getTime();
			} catch (java.text.ParseException e) {
				MyLog.e(TAG, "bad Date: " + date.getValue());
			}
		}
		Header syn = resp.getHeader("Ptt-InfoSyn");
		if (syn != null) {
			String value = syn.getValue();
			int v = value.indexOf("version=");
			if (v >= 0) {
				int end = value.indexOf(',', v);
				mGrpVersion = value.substring(v + 8, end < 0 ? value.length() : end);
				ra.setGroupVersion(mGrpVersion);
			}
			if (resp.hasBody() && ua != null) {
				ua.setGroups(resp.getBody());
			}
		}
		if (!mGpsStarted) {
			// positions are reported while logged in (halt stops it, haltNotCloseGps keeps it)
			mGpsStarted = true;
			GPSPacket.getDefault().start();
		}
		mHandler.post(new Runnable() {
			public void run() {
				EventDispatcher.getDefault().dispatch(Event.obtain(null, EventType.GQT_REGISTER_SUCCESS));
			}
		});
	}

	public void onUaRegistrationFailure(RegisterAgent ra, NameAddress target, NameAddress contact, String result,
			String registerExpires) {
		dispatchFail(result);
	}

	private void dispatchFail(final String result) {
		mHandler.post(new Runnable() {
			public void run() {
				EventDispatcher.getDefault().dispatch(Event.obtain(result, EventType.GQT_REGISTER_FAIL));
			}
		});
	}

	public void onMWIUpdate(RegisterAgent ra, boolean messageWaiting, int new_msgs, String account_info) {
	}
}

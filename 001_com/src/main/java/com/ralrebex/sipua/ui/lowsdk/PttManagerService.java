/*
 * Singleton that watches SIP heartbeats and, after repeated missed replies, probes the network and
 * asks for a fresh login. Intents passed to sendIntent drive the watchdog: a send arms a 15-second
 * timeout on a main-looper Handler, and a receive clears it and resets the miss count. On the
 * fourth consecutive timeout, startTryRecoveryNetwork checks connectivity, rechecking every 5
 * seconds while offline. Once connected, it opens an HTTP connection on a worker thread to a URL
 * built by getcmsPath and setHttp. The probe's callback either schedules another probe in 5
 * seconds or cancels it and calls HeartbeatLoginActivity.postLogin(true).
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrebex.bluetooth.MyPhoneStateListener;
import com.ralrebex.location.MyLocationManager;
import com.ralrebex.net.HttpManage;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.HeartbeatLoginActivity;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.ConstantUrl;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.Tools;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.dratevan.sip.message.converter.ReceiveSipMessageConverter;
import org.dratevan.sip.message.converter.SendSipMessageConverter;

public class PttManagerService {
	public static final String ACTION_ON_RECEIVE_HEARTBEAT = "com.ralrebex.action.ON_RECEIVE_HEARTBEAT";
	public static final String ACTION_ON_SEND_HEARTBEAT = "com.ralrebex.action.ON_SEND_HEARTBEAT";
	/**
	 * Milliseconds to wait for a heartbeat reply after one is sent.
	 */
	static final int RECEIVE_TIMEOUT_TIME = 15 * 1000;
	public static int sTimeoutCount = 0;
	/**
	 * Built eagerly when the class loads, so SipUAApp's context must already exist by then,
	 * because the Handler field needs its main looper.
	 */
	private static PttManagerService sInstance = new PttManagerService();
	/**
	 * Bound to the main looper, so every timeout, inspect and visit runner runs on the main
	 * thread, whichever thread posted it.
	 */
	private Handler mHandler = new Handler(SipUAApp.getAppContext()
			.getMainLooper());

	private boolean isSupportSipMessageConvert = false;
	/**
	 * Consecutive heartbeat timeouts; reset by a received heartbeat or when recovery starts.
	 */
	private int mHeartBeatTimeoutCount = 0;

	private Runnable mHeartBeatTimeoutRunner = new Runnable() {

		@Override
		public void run() {

            // Trace: successive timeouts raise the count to 1, 2, 3. The fourth sees 3, resets it
            // and starts recovery, and the increment below then leaves it at 1.
            if (mHeartBeatTimeoutCount >= 3) {
                Log.i("recoveryTrace", "HeartBeatTimeoutCount=" + mHeartBeatTimeoutCount);
                mHeartBeatTimeoutCount = 0;
                startTryRecoveryNetwork();
            }
            Log.i("recoveryTrace", "mHeartBeatTimeoutCount----=" + mHeartBeatTimeoutCount);
			mHeartBeatTimeoutCount += 1;
			// Passes the count after the increment to the location manager.
			MyLocationManager.getDefault().onHeartBeatTimeout(
					mHeartBeatTimeoutCount);
		}

	};

	public static PttManagerService getDefault() {

		return sInstance;
	}

	/**
	 * 是否需要执行额外的消息解码工作
	 */
	public boolean isSupportSipMessageConvert() {
		return isSupportSipMessageConvert;
	}

	public void setSupportSipMessageConvert(boolean support) {
		isSupportSipMessageConvert = support;
	}

	public ReceiveSipMessageConverter getReceiveSipMessageConverter() {

		// Each call returns a new converter rather than a shared one.
		ReceiveSipMessageConverter converter = new ReceiveSipMessageConverter();

		return converter;
	}

	public SendSipMessageConverter getSendSipMessageConverter() {
		SendSipMessageConverter converter = new SendSipMessageConverter();

		return converter;
	}

	public boolean sendIntent(Intent intent) {
		return dispatchIntent(intent);
	}

	private boolean dispatchIntent(Intent intent) {
		boolean dispatched = false;
		do {
			final String action = intent.getAction();
			// Intents without an action, or with any other action, are ignored.
			if (!TextUtils.isEmpty(action)) {
				if (ACTION_ON_SEND_HEARTBEAT.equals(action)) {
					onSendHeartBeat(intent);
				} else if (ACTION_ON_RECEIVE_HEARTBEAT.equals(action)) {
					onReceiveHeartBeat(intent);

				}
			}
		} while (false);

		return dispatched;
	}

	private void removeHeartBeatTimeoutHandler() {
		mHandler.removeCallbacks(mHeartBeatTimeoutRunner);
	}

	private void onSendHeartBeat(Intent intent) {
		Log.i("recoveryTrace", "onSendHeartBeat11");
		// Removing first keeps only one pending timeout, so each send restarts the 15-second
		// window instead of stacking runners.
		removeHeartBeatTimeoutHandler();
		mHandler.postDelayed(mHeartBeatTimeoutRunner, RECEIVE_TIMEOUT_TIME);

	}

	private void onReceiveHeartBeat(Intent intent) {

		// A reply ends the miss streak and cancels the pending timeout.
		mHeartBeatTimeoutCount = 0;
		removeHeartBeatTimeoutHandler();
	}

    public void startTryRecoveryNetwork() {
        // No recovery is attempted during a call.
        if (MyPhoneStateListener.getInstance().isInCall()){
            return;
        }

        if (StateChecker.isWifi(SipUAApp.getAppContext())){
            Log.i("recoveryTrace", "wifi network available");
            // Cancels any pending 5-second recheck so that loop does not run alongside the probe.
            removeInspectRunner();
            startHttpConnectLinuxTest();
            return;
        }
        if (Tools.isConnect(SipUAApp.getAppContext())) {
            Log.i("recoveryTrace", "ping linux enter");
            removeInspectRunner();
            startHttpConnectLinuxTest();
        } else {
            Log.i("recoveryTrace", "network signal bad , don't re connect network");
            // When offline, warns the user and re-enters this method in 5 seconds through the
            // inspect runner, repeating until a connection appears or a call is active.
            showToast();
            postDelayInspect(5000);
        }

    }

	private void startHttpConnectLinuxTest() {
		try {
			WebConnectTest test = new WebConnectTest();
			Log.i("recoveryTrace", "try recovery enter");
			test.connectUrl(new ConnectTest() {

				@Override
				public void testResult(boolean result) {
					Log.i("recoveryTrace", "test connect url result = " + result);
					// connectUrl passes true after an IOException and false after a successful
					// connect. True shows a toast and probes again in 5 seconds; false cancels any
					// pending probe and posts a login.
					if (!result) {
					} else {
						showToast();
						postDelayVisit(5000);
					}

					if (!result) {
						removeVisitRunner();
						HeartbeatLoginActivity.getDefault().postLogin(true);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getcmsPath() {
		String path = null;

		// The plain config URL is used only when the public APN URL is configured and the device
		// is on a 3G link whose APN extra info matches the literal. Every other case rewrites
		// APN_PUBLIC_MURL_CHANGE through setHttp.
		if (ConstantUrl.GZAPN_URL_PUBLIC
				.equalsIgnoreCase(DeviceInfo.APN_PUBLIC_MURL)) {
			if (StateChecker.is3G(SipUAApp.getAppContext())) {
				ConnectivityManager connMgr = (ConnectivityManager) SipUAApp
						.getAppContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connMgr.getActiveNetworkInfo();

				if ("GZJSR.WXSC.GDAPN"
						.equalsIgnoreCase(info.getExtraInfo())) {
					path = DeviceInfo.CONFIG_CONFIG_URL.trim();
				} else {
					path = setHttp(DeviceInfo.APN_PUBLIC_MURL_CHANGE.trim());
				}
			} else {
				path = setHttp(DeviceInfo.APN_PUBLIC_MURL_CHANGE.trim());
			}
		} else {
			path = setHttp(DeviceInfo.APN_PUBLIC_MURL_CHANGE.trim());
		}

		return path;
	}

	// 配置http连接
	private String setHttp(String Murl) {
		AutoConfigManager config = new AutoConfigManager(
				SipUAApp.getAppContext());
		String path;
		String contains = config.getHttpConfig();
		if ("https://".contains(contains)) {

			path = Murl.replace("http://", "https://").replace("port",
					HttpManage.https_port);

		} else {
			path = Murl.replace("https://", "http://").replace("port",
					HttpManage.http_port);
		}

		return path;
	}

	private boolean getSignalStrength() {
		final int type = SipUAApp.getInstance().getSingleType();
		boolean isConnected = Tools.isConnect(SipUAApp.getAppContext());


 		Log.i("recoveryTrace", "network state = " + ((isConnected) ? "connected" : "disconnected")
                + " network single type = " + type);

		if ((type == 1 || type == 2 || type == 3) && isConnected) {
            Log.i("recoveryTrace", "network signal ok");
			return true;
		}

		return false;
	}

	private void postDelayInspect(long time) {
		// Cancelling first keeps at most one inspect runner queued.
		removeInspectRunner();
		mHandler.postDelayed(mInspectNetworkTRunner, time);
	}

	private void removeInspectRunner() {
		mHandler.removeCallbacks(mInspectNetworkTRunner);
	}

	private Runnable mInspectNetworkTRunner = new Runnable() {

		@Override
		public void run() {
			startTryRecoveryNetwork();
		}
	};

	private void postDelayVisit(long time) {
		// Cancelling first keeps at most one visit runner queued.
		removeVisitRunner();
		mHandler.postDelayed(mVisitNetworkTRunner, time);
	}

	private void removeVisitRunner() {
		mHandler.removeCallbacks(mVisitNetworkTRunner);
	}

	private Runnable mVisitNetworkTRunner = new Runnable() {

		@Override
		public void run() {
			startHttpConnectLinuxTest();
		}
	};

	private void showToast() {
		SipUAApp.getMainThreadHandler().post(new Runnable() {

			@Override
			public void run() {

				// Posted to the main thread because the probe callback calls this from a worker
				// thread; a duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(SipUAApp.mContext,
						R.string.check_error_notify, 0).show();
			}
		});
	}

	private interface ConnectTest {

		void testResult(boolean result);
	}

	class WebConnectTest {

		private String URL;

		WebConnectTest() {

			// The URL is fixed when the tester is created, so each new probe reads the current
			// configuration.
			URL = getcmsPath();

		}

		private final int OUTTIME = 15000;

		private void connectUrl(final ConnectTest connectTest) {
			Log.i("recoveryTrace", "prepare connect to url" + URL);
			// Network I/O runs on a new thread, and the callback is invoked on that thread, not
			// the main one.
			new Thread() {

				@Override
				public void run() {
					super.run();
					URLConnection urlConn = null;
					try {
						// A malformed URL throws MalformedURLException, which is an IOException,
						// so it is reported the same way as a failed connect.
						URL url = new URL(URL);

						Log.i("recoveryTrace", "default host = " + android.net.Proxy.getDefaultHost() +
								", default port = " + android.net.Proxy.getDefaultPort());
						android.content.SharedPreferences preferenec = SipUAApp.mContext
								.getSharedPreferences("com.ralrebex.sipua_preferences",
										Context.MODE_PRIVATE);
						String e_str = preferenec.getString("server", "");
						CryptAES.AES_Decrypt(CryptAES.keyStr,
								e_str);
						urlConn = url.openConnection();

						// Only the connect phase is bounded, at 15000 ms; no response is read
						// afterwards.
						urlConn.setConnectTimeout(OUTTIME);
						Log.i("recoveryTrace", "start connect to url(http://www.linux.com/)"
								+ " connect timeout = " + OUTTIME);
						urlConn.connect();
						Log.i("recoveryTrace", "connect success");
						connectTest.testResult(false);
					} catch (IOException e) {
						connectTest.testResult(true);
						e.printStackTrace();
						Log.i("recoveryTrace", "connect exception = " + e.getMessage());
					} finally {
						// Only HTTP connections are closed explicitly.
						if (urlConn instanceof HttpURLConnection) {
							((HttpURLConnection) urlConn).disconnect();
						}
					}

				}

			}.start();

		}

	}
}

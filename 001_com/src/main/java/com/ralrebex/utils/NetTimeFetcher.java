/*
 * Reads the current time from the Date header of an HTTP response from a fixed public site,
 * formats it as hours and minutes, and passes it to a listener. Each attempt runs on a new thread,
 * and a failure retries by starting another thread. mFetchCount is shared by all of these threads
 * and decides when to give up. A missing Date header adds one to the count and an exception adds
 * two. The listener's onException fires once a failing attempt finds the count at five or more.
 */
package com.ralrebex.utils;

import android.net.Proxy;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetTimeFetcher {

	private static final String TAG = NetTimeFetcher.class.getSimpleName();
	private int mFetchCount = 0;

	public void startFetch(final OnFetchCompletedListener lis) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Retries pause 100 ms before connecting, while the first attempt, with a
					// count of zero, starts at once.
					if (mFetchCount >= 1) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Log.i(TAG, "fetcher thread id = " + getId());
					String defaultHost = Proxy.getDefaultHost();
					int defaultPort = Proxy.getDefaultPort();
					Log.i(TAG, "default host = " + defaultHost + ", default port = " + defaultPort);
					java.net.Proxy proxy = null;
					// When the APN flag is set, the request goes through the HTTP proxy host and
					// port from settings, falling back to built-in defaults. If building the proxy
					// throws, proxy stays null and the request goes direct.
					if (Tools.isApn) {
						try {
							proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(apnProxy().getString("apn_proxy_host", "192.168.0.110"), apnProxy().getInt("apn_proxy_port", 3128)));
						} catch (Exception e) {

						}
					}

					URL url = new URL("http://map.baidu.com/");
					URLConnection uc;
					if (proxy != null) {
						uc = url.openConnection(proxy);
					} else {
						uc = url.openConnection();
					}
					uc.setConnectTimeout(1500);
					Log.i(TAG, "map.baidu.com start connect");
					uc.connect();
					Log.i(TAG, "map.baidu.com connect ok");
					long ld = uc.getDate();
					((java.net.HttpURLConnection) uc).disconnect();
					// With zero dates, counts 0 through 4 each retry, and the sixth attempt, at
					// count 5, calls onException.
					if (ld == 0) {// 如果ld为0说明访问网络失败
						Log.i(TAG, "date = 0, fetch count = " + mFetchCount);
						if (mFetchCount >= 5) {
							if (lis != null) {
								lis.onException();
							}
							Log.i(TAG, "fetch thread exception destory " + getId());
							return;
						}
						mFetchCount++;
						startFetch(lis);
					} else {
						// A success clears the count, so the next startFetch begins with the full
						// set of retries.
						mFetchCount = 0;
						Date date = new Date(ld);
						Log.i(TAG, date + ", " + date.getHours() + "时" + date.getMinutes() + "分" + date.getSeconds() + "秒");
						if (lis != null) {
							String result = TimeTransfor(date);
							Log.i(TAG, "completed result = " + result);
							lis.onCompleted(result);
						}
					}
					Log.i(TAG, "fetch thread destory " + getId());
				} catch (Exception e) {
					Log.i(TAG, "exception = " + (e != null ? e.getMessage() : " null "));
					e.printStackTrace();
					if (mFetchCount >= 5) {
						if (lis != null) {
							lis.onException();
						}
						Log.i(TAG, "fetch thread exception destory " + getId());
						return;
					}
					// Exceptions count double: counts 0, 2 and 4 retry, and the fourth failure, at
					// count 6, gives up.
					mFetchCount += 2;
					startFetch(lis);
				}
			}

		}.start();
	}

	/**
	 * Uses the 24-hour HH:mm pattern. A Chinese locale gets only the time, for example "14:05".
	 * Any other locale gets the localized current-time string and a space in front of it.
	 */
	private String TimeTransfor(Date date) {
		SimpleDateFormat sTimeFormat;
		String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
		Zed3Log.debug("testsetting", "IntentHanderService#onConfigurationChanged locale = " + locale);
		String tip = "";
		if(Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
			sTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		}else {
			tip = SipUAApp.getResString(R.string.current_timeis) + " ";
			sTimeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		}
		String time = sTimeFormat.format(date);
		return tip + time;
	}

	/**
	 * Both callbacks run on the fetch thread, not on the thread that called startFetch.
	 */
	public interface OnFetchCompletedListener {
		void onCompleted(String time);

		void onException();
	}

	/** The private APN's HTTP proxy, from the app's settings. */
	private static android.content.SharedPreferences apnProxy() {
		// Opens the app's default-named private preferences, and each of the two proxy lookups
		// calls this again.
		return com.ralrebex.sipua.SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", android.content.Context.MODE_PRIVATE);
	}
}

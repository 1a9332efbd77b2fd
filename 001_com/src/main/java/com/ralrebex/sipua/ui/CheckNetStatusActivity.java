/*
 * Runs a five-attempt connectivity test against one of two URLs and shows a running log in a
 * TextView. onClick picks the URL, disables both buttons and calls connectToLinux. Each attempt
 * connects on a new thread, and its callback appends a line to the shared stringBuffer. The
 * callback then starts the next attempt, or after the fifth appends the success count and resets
 * the counters and buffer. All view updates are posted through the Handler, because the callback
 * runs on the worker thread; message 1 re-enables the buttons.
 */
package com.ralrebex.sipua.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class CheckNetStatusActivity extends BasicActivity implements
		View.OnClickListener {

	private Button button1;
	private Button button2;
	private TextView textView;
	private StringBuffer stringBuffer;
	private String TAG = "CheckNetStatusActivity";
	private String linuxURL = "https://www.linux.org/";

	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread. Message 0 shows the buffer passed in obj. Message 1 ends a run
	 * by making both buttons clickable again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				StringBuffer msgConnect = (StringBuffer) msg.obj;
				CheckNetStatusActivity.this.textView.setText(msgConnect);
				break;
			case 1:
				CheckNetStatusActivity.this.button1.setClickable(true);
				CheckNetStatusActivity.this.button2.setClickable(true);
				break;
			}
		};

	};

	@Override
	public int getContentViewId() {
		// Returns 0; the layout is set directly in onActivityCreate instead.
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_checknetstatus);
		initView();

	}

	private void initView() {

		stringBuffer = new StringBuffer();
		textView = (TextView) findViewById(R.id.network_status_textview);
		button1 = (Button) findViewById(R.id.network_status_button1);
		button2 = (Button) findViewById(R.id.network_status_button2);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

		setBasicTitle("");

	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.network_status_button1:
			// The worker thread reads linuxURL later, so it must be set before connectToLinux.
			// Button 1 always tests this fixed address, while button 2 tests the config URL from
			// packageUrl.
			linuxURL = "https://www.linux.org/";
			stringBuffer.append(
					getResources().getString(
							R.string.start_access_text) + linuxURL)
					.append("\n");
			Message msgConnect = new Message();
			msgConnect.obj = stringBuffer;
			msgConnect.what = 0;
			handler.sendMessage(msgConnect);
			// Both buttons stay unclickable until message 1 after the fifth attempt, so a second
			// run cannot interleave with one in progress.
			button1.setClickable(false);
			button2.setClickable(false);
			connectToLinux();
			break;
		case R.id.network_status_button2:
			// packageUrl can return an empty string, for example for a non-http URL. new URL("")
			// then throws in the worker, so all five attempts are reported as failures.
			linuxURL = packageUrl();
			stringBuffer.append(
					getResources().getString(
							R.string.start_access_text) + linuxURL)
					.append("\n");
			Message msgConnect1 = new Message();
			msgConnect1.obj = stringBuffer;
			msgConnect1.what = 0;
			handler.sendMessage(msgConnect1);
			button1.setClickable(false);
			button2.setClickable(false);
			connectToLinux();

			break;

		default:
			break;
		}
	}

	/**
	 * Each call runs exactly one attempt. The next attempt is started only from the previous
	 * callback, so attempts never overlap, although each runs on its own thread.
	 */
	private void connectToLinux() {
		new WebConnectTest().connectUrl(new ConnectTest() {

			@Override
			public void testResult(boolean istimeout) {

				// The parameter named istimeout is true when the attempt succeeded, that is when
				// the code was 200 to 399. count and successCount change only here, one attempt at
				// a time.
				count++;
				if (istimeout)
					successCount++;

				stringBuffer
						.append(getResources().getString(R.string.number_text)
								+ count
								+ getResources().getString(
										R.string.secondary_access_text)
								+ (istimeout ? getResources().getString(
										R.string.success_text) : getResources()
										.getString(R.string.failure_text)))
						.append("\n");
				// what keeps its default of 0, so the handler shows the text.
				Message msgSucc = new Message();
				msgSucc.obj = stringBuffer;
				handler.sendMessage(msgSucc);

				// Example: successes on attempts 1, 2 and 4 give a summary of 3 after the fifth
				// call. The counters and buffer are then reset, so the next click starts a new log
				// at attempt 1.
				if (count == 5) {
					stringBuffer.append(getResources().getString(
							R.string.success_count_text)
							+ successCount).append("\n");
					Message msgSuccount = new Message();
					msgSuccount.obj = stringBuffer;
					msgSuccount.what = 0;
					handler.sendMessage(msgSuccount);
					count = 0;
					successCount = 0;
					stringBuffer = new StringBuffer();
					handler.sendEmptyMessage(1);

				} else {
					connectToLinux();
				}

			}
		});

	}

	/**
	 * Per-run counters shared across the chained callbacks, reset to 0 after each run of five.
	 */
	int count = 0;
	int successCount = 0;

	class WebConnectTest {
		/**
		 * Connect timeout of 15 s (1000 * 15 ms). The same value is used as the read timeout.
		 */
		private final int OUTTIME = 1000 * 15;

		/**
		 * The callback always fires exactly once per call, from the worker thread, whether the
		 * attempt succeeds or throws.
		 */
		public void connectUrl(final ConnectTest connectTest) {
			new Thread() {

				@Override
				public void run() {
					super.run();
					HttpURLConnection con = null;
					try {
						Log.i(TAG, TAG + " URL = " + linuxURL);
						URL uri = new URL(linuxURL);
						long beforeTime = System.currentTimeMillis();

						Proxy proxy = null;
						// An HTTP proxy is used only for the fixed address on APN builds. If
						// building the proxy throws, the connection is made directly instead.
						if (SystemService.isAPNVersion() && linuxURL.equals("https://www.linux.org/")) {
							try {
								proxy = new Proxy(
										Proxy.Type.HTTP,
										new InetSocketAddress(
												SystemService.SYSTEM_APN_PROXY_IP, SystemService.APN_PROXY_PORT));
							} catch (Exception e1) {
								proxy = null;
							}
						}

						final URLConnection urlConnection;
						if (proxy != null)
							urlConnection = uri.openConnection(proxy);
						else
							urlConnection = uri.openConnection();

						urlConnection.setConnectTimeout(OUTTIME);
						urlConnection.setReadTimeout(OUTTIME);
						// The cast is chosen by whether the text "https" appears anywhere in the
						// URL. Both types fit con because HttpsURLConnection extends
						// HttpURLConnection.
						if (linuxURL.contains("https")) {
							con = (HttpsURLConnection) urlConnection;

						} else {
							con = (HttpURLConnection) urlConnection;
						}
						con.connect();
						// The measured time covers only connect(). Reading the response in
						// getResponseCode happens after afterTime is taken.
						long afterTime = System.currentTimeMillis();
						int code = con.getResponseCode();
						con.disconnect();
						stringBuffer.append(
								getResources().getString(
										R.string.connection_time_consuming_text)
										+ (afterTime - beforeTime))
								.append(" , ResponseCode=" + code)
								.append("\n");

						Log.i(TAG, TAG + "URLConnection trace , 连接耗时:"
								+ (afterTime - beforeTime) + " , ResponseCode="
								+ code);
						// 2xx and 3xx codes count as success; for example, 301 passes and 404
						// fails.
						boolean istrace = code >= 200 && code < 400;

						connectTest.testResult(istrace);

					} catch (Exception e) {
						// Any exception, such as a 15 s timeout or a malformed URL, reports a
						// failed attempt so the chain still reaches five.
						if (con != null)
							con.disconnect();
						connectTest.testResult(false);
						Log.i(TAG, TAG + "URLConnection trace ,Exception " + e);
						e.printStackTrace();
					}
				}
			}.start();

		}

	}

	private interface ConnectTest {
		void testResult(boolean istrace);
	}

	/**
	 * Builds the config-server URL with device identifiers appended as query parameters.
	 */
	private String packageUrl() {
		String urlstr = null;
		if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
			urlstr = DeviceInfo.CONFIG_CONFIG_URL.trim();
		} else {
			urlstr = DeviceInfo.CONFIG_CONFIG_URL.trim();
			AutoConfigManager acm = new AutoConfigManager(SipUAApp.mContext);
			String newUrl = "http://" + acm.fetchLocalServer() + ":"
					+ acm.fetchLocalPort();
			int index1 = urlstr.lastIndexOf("/");
			String server = index1 < 0 ? "" : urlstr.substring(0, index1);
			if (index1 >= 0)
				urlstr = urlstr.replace(server, newUrl);
			Log.i("", "newUrl = " + newUrl + " , index1 = " + index1
					+ " , server =" + server + " , url = " + urlstr);
		}

		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(urlstr) && urlstr.startsWith("http://"))
			sb.append(urlstr).append("?")
					.append("simcardno=" + DeviceInfo.SIMNUM).append("&")
					.append("imsi=" + DeviceInfo.IMSI).append("&")
					.append("phoneno=" + DeviceInfo.PHONENUM).append("&")
					.append("imei=" + DeviceInfo.IMEI).append("&")
					.append("mac=" + DeviceInfo.MACADDRESS).append("&")
					.append("udid=" + DeviceInfo.UDID);
		String url = sb.toString();

		// Removes every "null" or "NULL" substring anywhere in the URL, so a null identifier turns
		// "imsi=null&" into "imsi=&".
		if (!url.equals(""))
			url = url.replaceAll("null", "").replaceAll("NULL", "");

		return url;
	}
}

package com.ralrebex.sipua.welcome.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests of the login.
 */
public class httpInterface {

	private static final String TAG = "httpInterface";
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Asks the CMS which config address serves this device: GET ptt_http_queryaddress.php?token=&imei=
	 * on the host of DeviceInfo.CONFIG_CONFIG_URL. The CMS answers {"result":0,"url":"..."}; the
	 * URL is saved as the auto-login URL (the next LocalConfigSettings / saveSdcardConfig picks it
	 * up) and success() is called. Any other answer or a network failure calls error().
	 * The request runs on its own thread; the listener is called there.
	 */
	public static void queryaddress(final String token, final String imei, final Listener.GetcmsaddressStart listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = null;
				HttpURLConnection conn = null;
				try {
					Uri cms = Uri.parse(DeviceInfo.CONFIG_CONFIG_URL.trim());
					String query = cms.buildUpon().path(AutoConfigManager.QUERY_ADDRESS_SCRIPT).clearQuery()
							.appendQueryParameter("token", token == null ? "" : token)
							.appendQueryParameter("imei", imei == null ? "" : imei).build().toString();
					conn = (HttpURLConnection) new URL(query).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int n;
						while ((n = is.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						is.close();
						JSONObject answer = new JSONObject(out.toString("UTF-8"));
						if (answer.optInt("result", -1) == 0) {
							url = answer.optString("url");
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "queryaddress failed " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (TextUtils.isEmpty(url)) {
					listener.error();
				} else {
					SharedPreferencesUtil.setAutoLoginUrl(url);
					listener.success();
				}
			}
		}, "T_queryaddress").start();
	}
}

package com.welbeno.smbsdk.business;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.welbeno.smbsdk.javabean.RequestParams;
import com.welbeno.smbsdk.javabean.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One voice-print request: POSTs the method's parameters as JSON (voice data Base64 in "voice_data") to
 * http(s)://ip:port/projectName/method and posts the reply to the handler. The reply is JSON with
 * "code" (0 = success) and "message"; a success carries the ResponseData fields.
 */
class RequestTask implements Runnable {
	static final int SUCCESS = 0;
	static final int FAIL = 1;
	static final int ERROR_NETWORK = -1;
	static final int ERROR_RESPONSE = -2;
	private static final int TIMEOUT_MS = 15000;

	private final String url;
	private final Map<String, Object> body;
	private final Handler handler;

	RequestTask(BaseFactory factory, String method, RequestParams requestParams, Handler handler) {
		this.url = (factory.useHttps ? "https" : "http") + "://" + factory.ip + ":" + factory.port + "/"
				+ factory.projectName + "/" + method;
		this.body = new HashMap<>(factory.params);
		if (requestParams.getVoiceData() != null) {
			body.put("voice_data", Base64.encodeToString(requestParams.getVoiceData(), Base64.NO_WRAP));
		}
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg;
		try {
			JSONObject reply = new JSONObject(post(new JSONObject(body).toString()));
			int code = reply.optInt("code", ERROR_RESPONSE);
			msg = code == 0 ? Message.obtain(handler, SUCCESS, ResponseData.fromJson(reply))
					: Message.obtain(handler, FAIL, code, 0, reply.optString("message"));
		} catch (IOException e) {
			msg = Message.obtain(handler, FAIL, ERROR_NETWORK, 0, String.valueOf(e.getMessage()));
		} catch (JSONException e) {
			msg = Message.obtain(handler, FAIL, ERROR_RESPONSE, 0, String.valueOf(e.getMessage()));
		}
		msg.sendToTarget();
	}

	private String post(String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					reply.write(buf, 0, n);
				}
			}
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}

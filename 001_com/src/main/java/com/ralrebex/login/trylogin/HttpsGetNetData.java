/*
 * Drives the trial-login HTTP calls: one method asks the server to send a phone captcha, another
 * submits phone and captcha to create an account. Each builds its endpoint from
 * DeviceInfo.CONFIG_EFS_SERVER, POSTs a JSON body on a new thread, reads "ResultCode" from the
 * reply and turns it into a Message whose what value is posted to TryLoginActivity's
 * tryloginhHandler. Callers get no return value, so all outcomes, including failures (what = 111),
 * reach the UI only through that handler. Two small helpers store and read int settings in the
 * private "tryloginptt" preferences file.
 */
package com.ralrebex.login.trylogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.net.HttpManage;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.MD5;

import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

public class HttpsGetNetData {
	/**
	 * Used as both the Accept and Content-Type header in HttpsRequest.
	 */
	private static final String APPLICATION_JSON = "application/json";
	/**
	 * 获取手机验证码
	 * 
	 * @param phone
	 */
	public static void getPhoneCode(final String phone,
			final String PROTOCOL_EFS_SERVER) {

		MyLog.e("devlog", "getPlantData ()");
		// The request blocks, so it runs on its own thread and this method returns at once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
				String CONFIG_EFS_SERVER;
				String ApplyCaptcha;
				if ("https://".contains(PROTOCOL_EFS_SERVER)) {
					CONFIG_EFS_SERVER = DeviceInfo.CONFIG_EFS_SERVER.replace("http://", "https://");
					// Only the https form appends CONFIG_EFS_PORT; the http form below uses the
					// host as configured.
					ApplyCaptcha = CONFIG_EFS_SERVER + ":" + DeviceInfo.CONFIG_EFS_PORT + "/efs/ApplyCaptcha.php";
				} else {
					CONFIG_EFS_SERVER = DeviceInfo.CONFIG_EFS_SERVER.replace("https://", "http://");
					ApplyCaptcha = CONFIG_EFS_SERVER + "/efs/ApplyCaptcha.php";
				}
				// 随机字符串
				UUID uuid = UUID.randomUUID();
				// A fresh random UUID per request is sent as-is and also folded into the
				// signature.
				String uniqueId = uuid.toString();

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserTel", phone);
					jsonObject.put("UUID", uniqueId);
					// Autograph is the MD5 of phone, UUID and a fixed salt joined in that order.
					jsonObject.put("Autograph",
							MD5.toMd5(phone + uniqueId + "YOUR_SIGN_SALT"));

					// This goes through HttpManage.HttpsRequest, not the private HttpsRequest in
					// this class.
					String result = HttpManage.HttpsRequest(ApplyCaptcha,
							jsonObject.toString());

					Log.e("devlog", "原始数据=========" + result.toString().trim());
					// 得到returncode
					if (!TextUtils.isEmpty(result)) {
						// ParsePhoneCode returns null when the reply is not JSON or lacks
						// ResultCode; equalsIgnoreCase on null then throws, and the catch sends
						// 111.
						String returncode = ParsePhoneCode(result);
						// Mapping of ResultCode to what: 200→200, 300→1, 301→2, 401→3, 402→4,
						// 481→5; any other code sends no message.
						if (returncode.equalsIgnoreCase("200")) {
							Message message = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							message.what = 200;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(message);
						} else if (returncode.equalsIgnoreCase("300")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 1;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("301")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 2;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("401")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 3;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("402")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 4;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("481")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 5;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						}
					}
				} catch (Exception e) {
					// Any failure in the thread (network, JSON, bad code) is reported to the
					// activity as what = 111.
					e.printStackTrace();
					Message message = TryLoginActivity.getInstance().tryloginhHandler
							.obtainMessage();
					message.what = 111;
					TryLoginActivity.getInstance().tryloginhHandler
							.sendMessage(message);
					MyLog.e("devlog", "Exception:" + e.toString());
				}
			}
		}).start();

	}

	// 解析returncode
	private static String ParsePhoneCode(String result) {
		JSONObject jsonObject;
		// Stays null if the text is not JSON or ResultCode is missing, since getString throws
		// JSONException in that case.
		String returncode = null;
		try {
			jsonObject = new JSONObject(result);

			returncode = jsonObject.getString("ResultCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returncode;
	}

	/**
	 * 请求账号和密码
	 * 
	 * @param phone
	 * @param phonecode
	 */
	public static void getGqtNumAndPwd(final String phone,
			final String phonecode,final String PROTOCOL_EFS_SERVER) {
		MyLog.e("devlog", "getGqtNumAndPwd ()");
		// Same threaded pattern as getPhoneCode; here the body carries only phone and captcha,
		// with no signature.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
				String CONFIG_EFS_SERVER;
				String CreateUserUrl;
				if ("https://".contains(PROTOCOL_EFS_SERVER)) {
					CONFIG_EFS_SERVER = DeviceInfo.CONFIG_EFS_SERVER.replace("http://", "https://");
					CreateUserUrl = CONFIG_EFS_SERVER + ":" + DeviceInfo.CONFIG_EFS_PORT + "/efs/CreateUser.php";
				} else {
					CONFIG_EFS_SERVER = DeviceInfo.CONFIG_EFS_SERVER.replace("https://", "http://");
					CreateUserUrl = CONFIG_EFS_SERVER + "/efs/CreateUser.php";
				}
				// 随机字符串
				UUID uuid = UUID.randomUUID();
				String uniqueId = uuid.toString();

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserTel", phone);
					jsonObject.put("Captcha", phonecode);
					String result = HttpManage.HttpsRequest(CreateUserUrl,
							jsonObject.toString());

					Log.e("devlog", "原始数据=========" + result.toString().trim());
					// 解析得到returncode
					if (!TextUtils.isEmpty(result)) {
						String returncode = ParseGqtNumAndPwd(result);
						// Mapping here: 100→100, 200→201, 300→1, 301→2, 401→4, 431→6, 432→7; 401
						// gives 4 here but 3 in getPhoneCode, and 200 gives 201 so the handler can
						// tell the two calls apart.
						if (returncode.equalsIgnoreCase("100")) {
							Message message = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							message.what = 100;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(message);
						} else if (returncode.equalsIgnoreCase("200")) {
							Message message = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							message.what = 201;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(message);
						} else if (returncode.equalsIgnoreCase("300")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 1;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("301")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 2;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("401")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 4;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("431")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 6;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						} else if (returncode.equalsIgnoreCase("432")) {
							if (TryLoginActivity.getInstance() != null) {
								Message message = TryLoginActivity.getInstance().tryloginhHandler
										.obtainMessage();
								message.what = 7;
								TryLoginActivity.getInstance().tryloginhHandler
										.sendMessage(message);
							}
						}
					}
				} catch (Exception e) {
					Log.e("devlog", "Exception请求开户"
							+ e.toString().trim());
					
					// As in getPhoneCode, every exception ends as what = 111.
					Message message = TryLoginActivity.getInstance().tryloginhHandler
							.obtainMessage();
					message.what = 111;
					TryLoginActivity.getInstance().tryloginhHandler
							.sendMessage(message);
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 解析
	private static String ParseGqtNumAndPwd(String result) {

		JSONObject jsonObject;
		String returncode = null;
		try {
			jsonObject = new JSONObject(result);
			// Same parsing as ParsePhoneCode: null result on bad JSON or a missing ResultCode.
			returncode = jsonObject.getString("ResultCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returncode;
	}

	// https请求
	private static String HttpsRequest(String url, String jsonBody)
			throws Exception {

		MyLog.e("devlog", "https请求数据===" + url + "\n jsonBody:" + jsonBody);
		HttpPost post = new HttpPost(url);
		post.addHeader("Accept", APPLICATION_JSON);
		post.addHeader("Content-Type", APPLICATION_JSON);
		// Asks the server to close the connection after this response instead of keeping it alive.
		post.addHeader("Connection", "close");
		post.setEntity(new StringEntity(jsonBody, "utf-8"));
		// The client comes from HttpUtils.getNewHttpClient with the application context.
		HttpClient client = HttpUtils.getNewHttpClient(SipUAApp.mContext);

		HttpResponse response = client.execute(post);
		int code = response.getStatusLine().getStatusCode();
		// Any non-200 status becomes an Exception whose message is the status code, so callers see
		// HTTP errors as exceptions rather than as a result string.
		if (code != 200) {
			MyLog.e("devlog", "statusCode = " + code);
			throw new Exception(String.valueOf(code));
		}
		String result = "";
		if (code == 200) {
			HttpEntity entity = response.getEntity();
			// EntityUtils.toString decodes with the charset named in the response's Content-Type,
			// falling back to ISO-8859-1 when none is given.
			result = EntityUtils.toString(entity);
		}
		MyLog.e("devlog", "服务器返回result = " + result);
		return result;
	}

	public static void setVoicePttPreferences(Context context, String key,
			int value) {
		SharedPreferences preferences = context.getSharedPreferences(
				"tryloginptt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		// commit writes to disk synchronously on the calling thread, unlike apply.
		editor.commit();
	}

	public static int getVoicePttPreferences(Context context, String key) {
		SharedPreferences preference = context.getSharedPreferences(
				"tryloginptt", Context.MODE_PRIVATE);
		// A key never stored reads as 0.
		return preference.getInt(key, 0);
	}
}

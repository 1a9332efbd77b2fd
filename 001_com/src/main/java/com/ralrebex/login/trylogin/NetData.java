/*
 * Sends the two trial-login requests to the EFS server, an SMS captcha request and an
 * account-creation request, each on its own named background thread. Results reach
 * TryLoginActivity as a what code posted to its tryloginhHandler. Each request builds a JSON body,
 * posts it through HttpManage.HttpPostRequest, and pulls out the ResultCode field, which is mapped
 * to a message number; an exception posts 111. getGqtNumAndPwd sends the captcha the user typed
 * in. A small SharedPreferences file, tryloginptt, stores integer flags by key.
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
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.MD5;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

/**
 * 试用登录的网络请求（获取验证码、开户）
 */
public class NetData {

	/**
	 * 获取短信验证码，结果通过 TryLoginActivity 的 Handler 通知
	 * 
	 * @param phoneNum
	 * @param http
	 */
	public static void getPhoneCode(final String phoneNum, final String http) {
		MyLog.e("TryLoginNet", "getPlantData ()");
		// The network call runs off the calling thread, so the caller gets no return value and
		// learns the result only through the handler.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String Address = "";
					if ("https://".contains(http)) {
						Address = DeviceInfo.CONFIG_EFS_SERVER.replace(
								"http://", "https://")
								+ ":"
								+ DeviceInfo.CONFIG_EFS_PORT
								+ "/efs/ApplyCaptcha.php";
					} else {
						// No explicit port is appended here, unlike the https branch.
						Address = DeviceInfo.CONFIG_EFS_SERVER.replace(
								"https://", "http://")
								+ "/efs/ApplyCaptcha.php";
					}

					// A fresh random UUID is sent with each request and mixed into the signature,
					// so the signature differs on every call even for the same phone number.
					String UUID = java.util.UUID.randomUUID().toString();
					JSONObject requestObj = new JSONObject();
					requestObj.put("UserTel", phoneNum);
					requestObj.put("UUID", UUID);
					// Autograph is the MD5 of the phone number, then the UUID, then a fixed
					// suffix, joined in that order. Changing the order or the suffix changes every
					// signature.
					requestObj.put("Autograph",
							MD5.toMd5(phoneNum + UUID + "YOUR_SIGN_KEY"));
					String jo = HttpManage.HttpPostRequest(Address,
							requestObj.toString());// 发送请求。
					Log.e("TryLoginNet", "原始数据=========" + jo.toString().trim());
					// An empty reply ends the thread and posts no handler message.
					if (TextUtils.isEmpty(jo)) {
						return;
					}
					// ParsePhoneCode returns null when the body is not JSON or lacks ResultCode.
					// equalsIgnoreCase on null then throws, and the catch block posts 111.
					String ResultCode = ParsePhoneCode(jo.toString());
					// 服务器结果码转换为 Handler 消息
					if (ResultCode.equalsIgnoreCase("200")) {
						TryLoginActivity.getInstance().tryloginhHandler
								.obtainMessage().what = 200;
						// Codes map 200→200, 300→1, 301→2, 401→3, 402→4 and 481→5. Any other code
						// posts nothing.
						TryLoginActivity
								.getInstance()
								.tryloginhHandler
								.sendEmptyMessage(200);

					} else if (ResultCode.equalsIgnoreCase("300")) {
						// Each remaining branch checks getInstance for null first, so no message
						// is sent when there is no activity instance.
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 1;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					} else if (ResultCode.equalsIgnoreCase("301")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 2;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					} else if (ResultCode.equalsIgnoreCase("401")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 3;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					} else if (ResultCode.equalsIgnoreCase("402")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 4;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					} else if (ResultCode.equalsIgnoreCase("481")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 5;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure, including a network error thrown from HttpPostRequest, is
					// reported as what 111 when the activity instance exists.
					TryLoginActivity activity = TryLoginActivity.getInstance();
					if (activity != null) {
						Message msg = activity.tryloginhHandler.obtainMessage();
						msg.what = 111;
						activity.tryloginhHandler.sendMessage(msg);
					}
					MyLog.e("TryLoginNet", "Exception:" + e.toString());
				}
			}
		});
		thread.setName("getPhoneCode");
		thread.start();

	}

	/**
	 * 解析验证码请求的结果码，解析失败返回 null
	 * 
	 * @param str
	 */
	private static String ParsePhoneCode(String str) {

		String ResultCode = null;
		try {
			JSONObject jb0 = new JSONObject(str);
			// getString throws JSONException when the key is absent, so a missing ResultCode also
			// yields null. A numeric value comes back in string form, e.g. 200 becomes "200".
			ResultCode = jb0.getString("ResultCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ResultCode;

	}

	/**
	 * 用户输入验证码后请求开户，结果通过 TryLoginActivity 的 Handler 通知
	 * 
	 * @param phoneNum
	 * @param phoneCode
	 * @param http
	 */
	public static void getGqtNumAndPwd(final String phoneNum,
			final String phoneCode, final String http) {
		// Reads the stored server address from the app's default preferences file. The value is
		// stored AES-encrypted and decrypted with CryptAES.keyStr before use.
		SharedPreferences sp1 = SipUAApp.mContext.getSharedPreferences(
				"com.ralrebex.sipua_preferences", 0);
		// server 服务器地址
		String serverIp = sp1.getString("server", "");
		serverIp = CryptAES.AES_Decrypt(CryptAES.keyStr, serverIp);
		// Adds an explicit port to the IGqt.php URL only when DeviceInfo.http_port is non-empty.
		String httpUrl = "http://" + serverIp + "/nusoap/IGqt.php";
		if (!DeviceInfo.http_port.equals("")) {
			httpUrl = "http://" + serverIp + ":" + DeviceInfo.http_port
					+ "/nusoap/IGqt.php";
		}
		MyLog.e("TryLoginNet", "getGqtNumAndPwd ()");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String Address = "";
					// Same scheme test as in getPhoneCode, here targeting CreateUser.php.
					if ("https://".contains(http)) {
						Address = DeviceInfo.CONFIG_EFS_SERVER.replace(
								"http://", "https://")
								+ ":"
								+ DeviceInfo.CONFIG_EFS_PORT
								+ "/efs/CreateUser.php";
					} else {
						Address = DeviceInfo.CONFIG_EFS_SERVER.replace(
								"https://", "http://")
								+ "/efs/CreateUser.php";
					}

					String UUID = java.util.UUID.randomUUID().toString();
					// The body carries only UserTel and Captcha, with no Autograph signature
					// field.
					JSONObject requestObj = new JSONObject();
					requestObj.put("UserTel",
							phoneNum);
					requestObj.put("Captcha",
							phoneCode);
					String jo = HttpManage.HttpPostRequest(Address,
							requestObj.toString());// 发送请求。
					Log.e("TryLoginNet", "原始数据=========" + jo.toString().trim());

					// As in getPhoneCode, an empty reply ends the thread without any handler
					// message.
					if (TextUtils.isEmpty(jo)) {
						return;
					}
					String ResultCode = ParseGqtNumAndPwd(jo.toString());

					// 服务器结果码转换为 Handler 消息
					if (ResultCode.equalsIgnoreCase("100")) {
						// Codes map 100→100, 200→201, 300→1, 301→2, 401→4, 431→6 and 432→7. 200
						// becomes 201, which keeps it distinct from the 200 that getPhoneCode
						// posts on the same handler.
						Message msg = TryLoginActivity.getInstance().tryloginhHandler
								.obtainMessage();
						msg.what = 100;
						TryLoginActivity.getInstance().tryloginhHandler
								.sendMessage(msg);

					} else if (ResultCode.equalsIgnoreCase("200")) {

						Message msg = TryLoginActivity.getInstance().tryloginhHandler
								.obtainMessage();
						msg.what = 201;
						TryLoginActivity.getInstance().tryloginhHandler
								.sendMessage(msg);

					} else if (ResultCode.equalsIgnoreCase("300")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 1;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					} else if (ResultCode.equalsIgnoreCase("301")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 2;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}
					} else if (ResultCode.equalsIgnoreCase("401")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 4;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					} else if (ResultCode.equalsIgnoreCase("431")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 6;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}

					} else if (ResultCode.equalsIgnoreCase("432")) {
						if (TryLoginActivity.getInstance() != null) {
							Message msg = TryLoginActivity.getInstance().tryloginhHandler
									.obtainMessage();
							msg.what = 7;
							TryLoginActivity.getInstance().tryloginhHandler
									.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					Log.e("TryLoginNet",
							"Exception请求开户" + e.toString().trim());
					// Any exception, including a null ResultCode reaching equalsIgnoreCase, posts
					// what 111 when the activity exists.
					TryLoginActivity activity = TryLoginActivity.getInstance();
					if (activity != null) {
						Message msg = activity.tryloginhHandler.obtainMessage();
						msg.what = 111;
						activity.tryloginhHandler.sendMessage(msg);
					}
					e.printStackTrace();
				}
			}
		});
		thread.setName("CreateUser");
		thread.start();

	}

	/**
	 * 解析开户请求的结果码，解析失败返回 null
	 * 
	 * @param str
	 */
	private static String ParseGqtNumAndPwd(String str) {

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String ResultCode = null;
		try {
			JSONObject jb0 = new JSONObject(str);
			ResultCode = jb0.getString("ResultCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ResultCode;

	}

	/**
	 * Posts jsonArry as the raw request body to httpUrl and returns the response text, with each
	 * line followed by "\n". Any status other than 200 throws an Exception whose message is the
	 * status code, e.g. a 404 reply throws Exception("404").
	 */
	private static String HttpRequest(String httpUrl, String jsonArry)
			throws Exception {
		String result = "";
		URL url = new URL(httpUrl);
		MyLog.e("TryLoginNet", "请求URL:" + url);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST"); // 设置请求方式
		String pram = jsonArry;
		// getBytes uses the platform default charset, and Content-length is the byte count rather
		// than the character count. For example, two Chinese characters give 6 bytes under UTF-8.
		byte[] data = pram.getBytes();
		connection.setRequestProperty("Content-length", "" + data.length);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("NAME",
				URLEncoder.encode("name", "utf-8"));
		// The body must be written before getResponseCode, which sends the request and reads the
		// status line.
		OutputStream outStream = connection.getOutputStream();
		outStream.write(data);
		outStream.close();
		int code = connection.getResponseCode();
		MyLog.e("TryLoginNet", "服务器响应:" + code);
		if (code != HttpURLConnection.HTTP_OK) {
			MyLog.e("TryLoginNet", "responseCode = " + code);
			throw new Exception(String.valueOf(code));
        } else if (code == HttpURLConnection.HTTP_OK) {
			StringBuffer sb = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "utf-8"));
			String line = null;
			// readLine strips line terminators, and the appended "\n" restores one per line, so
			// the result always ends with a newline when the body is non-empty.
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			result = sb.toString();
			br.close();
		}
		return result;
	}

	public static void setVoicePttPreferences(Context context, String key,
			int tag) {
		// Mode 0 is Context.MODE_PRIVATE. The file tryloginptt is separate from the main sipua
		// preferences.
		SharedPreferences sharePre = context.getSharedPreferences(
				"tryloginptt", 0);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putInt(key, tag);
		// commit writes to storage synchronously and returns only after the write finishes.
		editor.commit();
	}

	public static int getVoicePttPreferences(Context context, String key) {

		SharedPreferences sharePre = context.getSharedPreferences(
				"tryloginptt", 0);
		// Returns 0 for a key that was never set, so an unset key cannot be told apart from a
		// stored 0.
		return sharePre.getInt(key, 0);
	}

}

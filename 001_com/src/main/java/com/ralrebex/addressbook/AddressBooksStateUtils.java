/*
 * Fetches address-book member states and intercom-group data from a SOAP endpoint at
 * /nusoap/group.php and hands each reply to the matching local parser. Each public request method
 * first checks StateChecker, then its own static busy flag, so that an overlapping request of the
 * same kind is dropped. It then reads the stored credentials and, on a new thread, builds a JSON
 * payload: plain keys, or hashed keys with AES-encrypted values when the per-user SOAP-encoding
 * preference is on. Next it picks HTTPS or HTTP from the auto-config and calls HttpsWebservice or
 * HttpWebservice. Those send the call, decrypt the reply if needed, and route it by method name or
 * ID; their finally block calls endRequest, which clears the matching flag.
 */
package com.ralrebex.addressbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.MD5;
import com.ralrebex.utils.SHA256Encrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.dratevan.tools.MyLog;

public class AddressBooksStateUtils {

	private static String TAG = "AddressBooksStateUtils";
	/**
	 * Maps each group ID to when isGroupTimeAllow last let a getGroupDetails request for it
	 * through; groupClear empties it.
	 */
	private static Map<String, Long> groupRequestTime = new HashMap<String, Long>();
	/**
	 * Holds at most one timestamp: the moment isFirmTimeAllow last returned true.
	 */
	private static List<Long> firmRequesTime = new ArrayList<Long>();
	/**
	 * Busy flags, one per request kind; each is set on the caller thread before the worker starts
	 * and is cleared by endRequest when HttpsWebservice or HttpWebservice finishes.
	 */
	public static boolean ISSTATEREQUEST = false;
	public static boolean ISCURRENTGROUPINFO = false;
	public static boolean ISGROUPINFO = false;
	public static boolean ISGROUPREQUEST = false;
	public static boolean ISNUMSTATEREQUEST = false;
	/**
	 * Shared database singleton, used for department IDs, the company ID and storing online member
	 * numbers.
	 */
	static DataBaseService dbService = DataBaseService.getInstance();
	/** Member-state requests in flight (getMemberStates), and group-state ones (getGroupDetails). */
	private static List<String> callRecordList = new ArrayList<String>();
	private static List<String> callRecordNewList = new ArrayList<String>();
	/** When the member states, and each group's member states, were last received. */
	static long lastMemberStateTime = 0;
	static Map<String, Long> lastGroupStateTime = new HashMap<String, Long>();

	/**
	 * Returns the live list rather than a copy, so a caller sees it emptied when endRequest clears
	 * it.
	 */
	public static List<String> getCallRecordList() {
		return callRecordList;
	}

	public static List<String> getCallRecordNewList() {
		return callRecordNewList;
	}
	/**
	 * Overwritten by every worker thread just before it chooses between HTTPS and HTTP.
	 */
	static AutoConfigManager ac;
	static String http;

	/**
	 * Same as getIntercomGroup, so it is subject to the same ISGROUPREQUEST gate.
	 */
	public static void updateGroup() {
		getIntercomGroup();
	}

	/**
	 * After this, the next getGroupDetails for any group passes the interval check, as if it had
	 * never been asked for.
	 */
	public static void groupClear() {
		if (groupRequestTime != null) {
			groupRequestTime.clear();
		}
	}

	public static void getMemberStates() {
		// When StateChecker rejects the context, the method returns before touching any flag or
		// list.
		if (!StateChecker.check(Receiver.mContext, false)) {
			return;
		}
		Log.i(TAG, "ISSTATEREQUEST=" + ISSTATEREQUEST);
		// A second call while one is in flight is dropped, not queued.
		if (ISSTATEREQUEST) {
			Log.i(TAG, "获取企业成员状态 : "
					+ "正在请求并处理数据中,无法继续请求");
			return;
		}

		// The flag is set before the thread starts, so a call made before the worker runs is
		// already rejected.
		ISSTATEREQUEST = true;
		callRecordList.add("GetMemberStatus");

		// Read on the caller thread; a value of "0" sends department ID 0, and any other value
		// (including empty) sends the user's ID from dbService.getPid.
		final String showflag = DataBaseService.getInstance().getCompanyShowflag();
		SharedPreferences mSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences("com.ralrebex.sipua_preferences",
						Context.MODE_PRIVATE);

		// Credentials are stored AES-encrypted in preferences and are decrypted here; a missing
		// key is read as an empty string and decrypted from that.
		final String authuser = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("username", ""));
		final String authpasswd = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("password", ""));

		new Thread() {
			@Override
			public void run() {
				String server = CryptAES
						.AES_Decrypt(
								CryptAES.keyStr,
								SipUAApp.mContext
										.getSharedPreferences(
												"com.ralrebex.sipua_preferences",
												Context.MODE_PRIVATE)
										.getString("server", ""));
				// The encoding switch is stored per user under the local user name plus
				// CONFIG_SOAP_KEY, and defaults to CONFIG_SOAP_DEV.
				boolean isSoapEncode = SipUAApp.mContext.getSharedPreferences(
						"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
						.getBoolean(
								new AutoConfigManager(SipUAApp.mContext)
										.fetchLocalUserName()
										+ DeviceInfo.CONFIG_SOAP_KEY,
								DeviceInfo.CONFIG_SOAP_DEV);
				String methodName = "GetMemberStatus";
				// The "aes" suffix selects the server method that expects encrypted fields;
				// endRequest and the response routing accept both names.
				if (isSoapEncode) {
					methodName = "GetMemberStatusaes";
				}
				JSONObject json = new JSONObject();

				try {
					// In encoded form each key is "i_" followed by SHA256Encrypt.bin2hex of the
					// plain field name, and each value is AES-encrypted; in both forms the
					// password is sent as its MD5 digest.
					if (isSoapEncode) {
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authuser"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, authuser));
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authpasswd"),
								CryptAES.AES_Encrypt(CryptAES.keyStr,
										MD5.toMd5(authpasswd)));
					// The encoded branch sends the department ID as the encrypted string "0",
					// while the plain branch below puts the integer 0.
					if (!TextUtils.isEmpty(showflag) && showflag.equals("0")) {
						json.put("i_"
										+ SHA256Encrypt.bin2hex("departmentID"),
								CryptAES.AES_Encrypt(CryptAES.keyStr,
										String.valueOf(0)));
					}else {
						json.put("i_"
										+ SHA256Encrypt.bin2hex("departmentID"),
								CryptAES.AES_Encrypt(CryptAES.keyStr,
										dbService.getPid(Settings.getUserName())));
					}
					} else {
						json.put("authuser", authuser);
						json.put("authpasswd",
								MD5.toMd5(authpasswd));
					if (!TextUtils.isEmpty(showflag) && showflag.equals("0")) {
						json.put("departmentID", 0);
					}else {
						json.put("departmentID", dbService.getPid(Settings.getUserName()));
					}
					}
				} catch (JSONException e) {
					// A JSONException is only printed; the request still goes out with whatever
					// fields were put before it.
					e.printStackTrace();
				}

				ac = new AutoConfigManager(SipUAApp.mContext);
				http = ac.getHttpConfig();

				if ("https://".contains(http) || http.contains("https://")) {
					String url = "https://" + server + ":"
							+ DeviceInfo.https_port + "/nusoap/group.php";
					// grpID is null for this kind; endRequest recognises it by the GetMemberStatus
					// prefix of methodName, and the last argument is only a log label.
					HttpsWebservice(methodName, json, null, authuser,
							authpasswd, showflag, url, "1获取所有企业成员或部门成员的状态");
				} else if (http.contains("http://")) {
					String url = "http://" + server + ":" + DeviceInfo.http_port
							+ "/nusoap/group.php";
					HttpWebservice(methodName, json, null, authuser,
							authpasswd, showflag, url, "1获取所有企业成员或部门成员的状态");
				}
			}

		}.start();
	}

	/**
	 * Requests one group's details by its number ("gnum"); the reply is parsed by ParseGroupJson
	 * together with groupID.
	 */
	public static void getGroupInfo(final String groupID) {
		if (!StateChecker.check(Receiver.mContext, false)) {
			return;
		}
		Log.i(TAG, "ISGROUPINFO=" + ISGROUPINFO);
		if (ISGROUPINFO) {
			Log.i(TAG, "获取企业成员状态 : "
					+ "正在请求并处理数据中,无法继续请求");
			return;
		}

		// ISGROUPINFO is separate from ISCURRENTGROUPINFO, so this request and getCurrentGroupInfo
		// can run at the same time even though both call GetGroupInfo.
		ISGROUPINFO = true;

		SharedPreferences mSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences("com.ralrebex.sipua_preferences",
						Context.MODE_PRIVATE);
		final String authuser = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("username", ""));
		final String authpasswd = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("password", ""));
		new Thread() {
			@Override
			public void run() {
				String server = CryptAES
						.AES_Decrypt(
								CryptAES.keyStr,
								SipUAApp.mContext
										.getSharedPreferences(
												"com.ralrebex.sipua_preferences",
												Context.MODE_PRIVATE)
										.getString("server", ""));
				boolean isSoapEncode = SipUAApp.mContext.getSharedPreferences(
						"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
						.getBoolean(
								new AutoConfigManager(SipUAApp.mContext)
										.fetchLocalUserName()
										+ DeviceInfo.CONFIG_SOAP_KEY,
								DeviceInfo.CONFIG_SOAP_DEV);
				String methodName = "GetGroupInfo";
				if (isSoapEncode) {
					methodName = "GetGroupInfoaes";
				}
				JSONObject json = new JSONObject();
				try {
					if (isSoapEncode) {
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authuser"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, authuser));
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authpasswd"),
								CryptAES.AES_Encrypt(CryptAES.keyStr,
										MD5.toMd5(authpasswd)));
						json.put("i_"
								+ SHA256Encrypt.bin2hex("gnum"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, groupID));
					} else {
						json.put("authuser", authuser);
						json.put("authpasswd",
								MD5.toMd5(authpasswd));
						json.put("gnum", groupID);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				ac = new AutoConfigManager(SipUAApp.mContext);
				http = ac.getHttpConfig();
				if ("https://".contains(http) || http.contains("https://")) {
					String url = "https://" + server + ":"
							+ DeviceInfo.https_port + "/nusoap/group.php";
					HttpsWebservice(methodName, json, groupID, authuser,
							authpasswd, null, url, "2获取所属组信息");
				} else if (http.contains("http://")) {
					String url = "http://" + server + ":" + DeviceInfo.http_port
							+ "/nusoap/group.php";
					HttpWebservice(methodName, json, groupID, authuser,
							authpasswd, null, url, "2获取所属组信息");
				}
			}

		}.start();
	}

	/**
	 * Calls the same GetGroupInfo method as getGroupInfo, but the ID "getCurrentGroupInfo" routes
	 * the reply to ParseNewestGrp and clears ISCURRENTGROUPINFO instead of ISGROUPINFO.
	 */
	public static void getCurrentGroupInfo(final String groupID) {
		if (!StateChecker.check(Receiver.mContext, false)) {
			return;
		}
		Log.i(TAG, "ISCURRENTGROUPINFO=" + ISCURRENTGROUPINFO);
		if (ISCURRENTGROUPINFO) {
			Log.i(TAG, "获取企业成员状态 : "
					+ "正在请求并处理数据中,无法继续请求");
			return;
		}
		ISCURRENTGROUPINFO = true;

		SharedPreferences mSharedPreferences = SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		final String authuser = CryptAES.AES_Decrypt(CryptAES.keyStr,mSharedPreferences.getString("username", ""));
		final String authpasswd = CryptAES.AES_Decrypt(CryptAES.keyStr,mSharedPreferences.getString("password", ""));
		new Thread() {
			@Override
			public void run() {
				String server = CryptAES
						.AES_Decrypt(
								CryptAES.keyStr,
								SipUAApp.mContext
										.getSharedPreferences(
												"com.ralrebex.sipua_preferences",
												Context.MODE_PRIVATE)
										.getString("server", ""));
				boolean isSoapEncode = SipUAApp.mContext.getSharedPreferences(
						"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
						.getBoolean(
								new AutoConfigManager(SipUAApp.mContext)
										.fetchLocalUserName()
										+ DeviceInfo.CONFIG_SOAP_KEY,
								DeviceInfo.CONFIG_SOAP_DEV);
				String methodName = "GetGroupInfo";
				if (isSoapEncode) {
					methodName = "GetGroupInfoaes";
				}
				JSONObject json = new JSONObject();
				try {
					if (isSoapEncode) {
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authuser"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, authuser));
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authpasswd"),
								CryptAES.AES_Encrypt(CryptAES.keyStr,
										MD5.toMd5(authpasswd)));
						json.put("i_"
								+ SHA256Encrypt.bin2hex("gnum"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, groupID));
					} else {
						json.put("authuser", authuser);
						json.put("authpasswd",
								MD5.toMd5(authpasswd));
						json.put("gnum", groupID);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				ac = new AutoConfigManager(SipUAApp.mContext);
				http = ac.getHttpConfig();
				if ("https://".contains(http) || http.contains("https://")) {
					String url = "https://" + server + ":"
							+ DeviceInfo.https_port + "/nusoap/group.php";
					// This ID string is the routing key: it must match exactly the checks in
					// endRequest and in both webservice methods.
					HttpsWebservice(methodName, json, groupID, authuser,
							authpasswd, null, url, "getCurrentGroupInfo");
				} else if (http.contains("http://")) {
					String url = "http://" + server + ":" + DeviceInfo.http_port
							+ "/nusoap/group.php";
					HttpWebservice(methodName, json, groupID, authuser,
							authpasswd, null, url, "getCurrentGroupInfo");
				}

			}
		}.start();
	}

	/**
	 * Asks for every group the user belongs to, sending only the credentials; the reply goes to
	 * ParseJson.
	 */
	public static void getIntercomGroup() {
		if (!StateChecker.check(Receiver.mContext, false)) {
			return;
		}
		if (ISGROUPREQUEST) {
			Log.i(TAG, " 获取所有对讲组 :"
					+ "正在请求并处理数据中,无法继续请求");
			return;
		}

		ISGROUPREQUEST = true;

		SharedPreferences mSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences("com.ralrebex.sipua_preferences",
						Context.MODE_PRIVATE);
		final String authuser = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("username", ""));
		final String authpasswd = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("password", ""));
		new Thread() {
			public void run() {
				String server = CryptAES
						.AES_Decrypt(
								CryptAES.keyStr,
								SipUAApp.mContext
										.getSharedPreferences(
												"com.ralrebex.sipua_preferences",
												Context.MODE_PRIVATE)
										.getString("server", ""));
				boolean isSoapEncode = SipUAApp.mContext.getSharedPreferences(
						"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
						.getBoolean(
								new AutoConfigManager(SipUAApp.mContext)
										.fetchLocalUserName()
										+ DeviceInfo.CONFIG_SOAP_KEY,
								DeviceInfo.CONFIG_SOAP_DEV);
				String methodName = "GetOwnGroupsInfo";
				if (isSoapEncode) {
					methodName = "GetOwnGroupsInfoaes";
				}
				JSONObject json = new JSONObject();
				try {
					if (isSoapEncode) {
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authuser"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, authuser));
						// Logs only the derived key names, not the values.
						Log.i(TAG,
								"i_"
										+ SHA256Encrypt
												.bin2hex("authuser"));
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authpasswd"),
								CryptAES.AES_Encrypt(CryptAES.keyStr,
										MD5.toMd5(authpasswd)));
						Log.i(TAG,
								"i_"
										+ SHA256Encrypt
												.bin2hex("authpasswd"));
					} else {
						json.put("authuser", authuser);
						json.put("authpasswd",
								MD5.toMd5(authpasswd));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				ac = new AutoConfigManager(SipUAApp.mContext);
				http = ac.getHttpConfig();
				if ("https://".contains(http) || http.contains("https://")) {
					String url = "https://" + server + ":"
							+ DeviceInfo.https_port + "/nusoap/group.php";
					HttpsWebservice(methodName, json, null, authuser,
							authpasswd, null, url, "4获取用户所属的所有自建组与固定组的信息");
				} else if (http.contains("http://")) {
					String url = "http://" + server + ":" + DeviceInfo.http_port
							+ "/nusoap/group.php";
					HttpWebservice(methodName, json, null, authuser,
							authpasswd, null, url, "4获取用户所属的所有自建组与固定组的信息");
				}
			}

		}.start();
	}

	/**
	 * Has two gates: the ISNUMSTATEREQUEST busy flag, then a per-group minimum interval.
	 */
	public static void getGroupDetails(final String groupID) {
		if (!StateChecker.check(Receiver.mContext, false)) {
			return;
		}
		if (ISNUMSTATEREQUEST) {
			Log.i(TAG, " 获取当前对讲组成员状态 :  "
					+ "正在请求并处理数据中,无法继续请求");
			return;
		}
		/* 判断请求时间间隔 */
		if (!isGroupTimeAllow(groupID)) {
			// The interval check runs after the busy check, so a call dropped as busy does not
			// record a request time for the group.
			Log.i(TAG, "请求时间间隔小于30s 不处理");
			return;
		}
		ISNUMSTATEREQUEST = true;
		// The group ID stays in callRecordNewList until endRequest clears the list.
		callRecordNewList.add(groupID);

		SharedPreferences mSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences("com.ralrebex.sipua_preferences",
						Context.MODE_PRIVATE);

		final String authuser = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("username", ""));
		final String authpasswd = CryptAES.AES_Decrypt(CryptAES.keyStr,
				mSharedPreferences.getString("password", ""));
		new Thread() {
			public void run() {
				String server = CryptAES
						.AES_Decrypt(
								CryptAES.keyStr,
								SipUAApp.mContext
										.getSharedPreferences(
												"com.ralrebex.sipua_preferences",
												Context.MODE_PRIVATE)
										.getString("server", ""));
				// 对讲组成员状态请求参数
				JSONObject json = new JSONObject();
				boolean isSoapEncode = SipUAApp.mContext.getSharedPreferences(
						"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
						.getBoolean(
								new AutoConfigManager(SipUAApp.mContext)
										.fetchLocalUserName()
										+ DeviceInfo.CONFIG_SOAP_KEY,
							DeviceInfo.CONFIG_SOAP_DEV);
				String methodName = "GetGroupMemStatus";
				if (isSoapEncode) {
					methodName ="GetGroupMemStatusaes";
				}
				try {
					if (isSoapEncode) {
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authuser"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, authuser));
						json.put(
								"i_"
										+ SHA256Encrypt.bin2hex("authpasswd"),
								CryptAES.AES_Encrypt(CryptAES.keyStr,
										MD5.toMd5(authpasswd)));
						json.put("i_"
								+ SHA256Encrypt.bin2hex("gnum"),
								CryptAES.AES_Encrypt(CryptAES.keyStr, groupID));
					} else {
						json.put("authuser", authuser);
						json.put("authpasswd",
								MD5.toMd5(authpasswd));
						json.put("gnum", groupID);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				ac = new AutoConfigManager(SipUAApp.mContext);
				http = ac.getHttpConfig();
				if ("https://".contains(http) || http.contains("https://")) {
					String url = "https://" + server + ":"
							+ DeviceInfo.https_port + "/nusoap/group.php";
					HttpsWebservice(methodName, json, groupID, authuser,
							authpasswd, null, url, "5获取当前组的组员状态");
				} else if (http.contains("http://")) {
					String url = "http://" + server + ":" + DeviceInfo.http_port
							+ "/nusoap/group.php";
					HttpWebservice(methodName, json, groupID, authuser,
							authpasswd, null, url, "5获取当前组的组员状态");
				}

			}
		}.start();
	}

	/**
	 * Expects a reply such as
	 * {"resultNo":"0000","onlinelist":[{"memnum":"801"},{"memnum":"802"}]}, which calls
	 * dbService.update(["801","802"]), stamps lastMemberStateTime and dispatches
	 * UPDATE_DEPARTMENT_MEMBERS_STATE.
	 */
	private static void ParseStateJson(String jsonString) {
		try {

			JSONObject jsonObject = new JSONObject(jsonString);
			List<String> onlineLists = new ArrayList<String>();
			String errorcode = jsonObject.getString("resultNo");

			if (responseCode(errorcode)) {
				// A missing "onlinelist" makes getJSONArray throw; the catch below then skips the
				// update, the timestamp and the event.
				JSONArray jsonArray = jsonObject.getJSONArray("onlinelist");
				int count = 0;
				if (jsonArray != null) {
					count = jsonArray.length();
				}
				for (int i = 0; i < count; i++) {
					JSONObject tmpInfo = jsonArray.getJSONObject(i);
					// An entry without "memnum" adds an empty string, because optString returns ""
					// for a missing key.
					String state = tmpInfo.optString("memnum");
					onlineLists.add(state);
				}
				dbService.update(onlineLists);
				lastMemberStateTime = System.currentTimeMillis();
				EventDispatcher.getDefault().dispatch(Event.obtain(EventType.UPDATE_DEPARTMENT_MEMBERS_STATE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据返回码处理
	 * 
	 * @param errorCode 返回码
	 * @return 返回码为0000时为true
	 */
	public static boolean responseCode(String errorCode) {

		// Only "0000" returns true; the listed codes 0001 to 0008, any other value, null and empty
		// all return false.
		if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0000")) {
			Log.e(TAG, "get ... succeed ");
			return true;
		} else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0001")) {
			return false;
		} else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0002")) {
			return false;
		} else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0003")) {
			return false;
		} else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0004")) {
			return false;
		} else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0005")) {
			return false;
		} else if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0006")) {
			return false;
		} else if(!TextUtils.isEmpty(errorCode) && errorCode.equals("0007")) {
			return false;
		}else if(!TextUtils.isEmpty(errorCode) && errorCode.equals("0008")) {
			return false;
		}
		return false;

	}

	/* 判断当前和上次发起获取的时间 */

	public static boolean isFirmTimeAllow() {
		Log.i(TAG, " firmRequesTime22:" + firmRequesTime.toString());
		// On the first call the list is empty, so the current time is stored and the call is
		// allowed.
		if (firmRequesTime.size() == 0) {
			firmRequesTime.add(System.currentTimeMillis());
			return true;
		}
		long requesTime = 0;
			requesTime = firmRequesTime.get(0);
		Log.i(TAG, " requesTime:" + requesTime);
		long time = System.currentTimeMillis();
		Log.i(TAG, " time:" + time);
		// Strictly greater than 60000 ms: stored 0, call at 30000 gives false, at 60000 still
		// false, at 61000 true and 61000 is stored.
		if (time - requesTime > 60 * 1000) {
			firmRequesTime.clear();
			firmRequesTime.add(time);
			Log.i(TAG, " firmRequesTime22:" + firmRequesTime.toString());
			return true;
		}
		return false;
	}

	/* 对讲组，判断当前组和上次发起获取的时间 */

	private static boolean isGroupTimeAllow(String groupId) {
		// A null group is never allowed and is never recorded.
		if (groupId == null) {
			return false;
		}

		Log.i(TAG, " groupRequestTime11:" + groupRequestTime.toString());
		// With an empty map the group is stored and allowed straight away.
		if (groupRequestTime.size() == 0) {
			groupRequestTime.put(groupId, System.currentTimeMillis());
			return true;
		}
		long requesTime = 0;
		Set<Map.Entry<String, Long>> set = groupRequestTime.entrySet();
		// Finds the stored time for groupId; a group with no entry keeps requesTime 0, so the
		// check below passes.
		for (Iterator<Map.Entry<String, Long>> it = set.iterator(); it
				.hasNext();) {
			Map.Entry<String, Long> entry = it.next();
			String tmpGroupId = entry.getKey();
			if (tmpGroupId != null) {
				if (groupId.equals(tmpGroupId)) {
					requesTime = entry.getValue();
				}
			}
		}

		Log.i(TAG, " requesTime:" + requesTime);
		long time = System.currentTimeMillis();
		Log.i(TAG, " time:" + time);
		// Strictly greater than 29000 ms: group A allowed at 100000 is refused at 120000 (gap
		// 20000) and allowed at 130000 (gap 30000), which also stores 130000.
		if (time - requesTime > 29 * 1000) {
			groupRequestTime.put(groupId, time);
			Log.i(TAG, " groupRequestTime22:" + groupRequestTime.toString());
			return true;
		}
		return false;
	}

	private static void endRequest(String methodName, String ID) {
		// Matching by prefix covers the plain and "aes" method names alike.
		if (methodName.startsWith("GetMemberStatus")) {
			ISSTATEREQUEST = false;
			callRecordList.clear();
		} else if ("getCurrentGroupInfo".equals(ID)) {
			ISCURRENTGROUPINFO = false;
		} else if (methodName.startsWith("GetGroupInfo")) {
			ISGROUPINFO = false;
		} else if (methodName.startsWith("GetOwnGroupsInfo")) {
			ISGROUPREQUEST = false;
		} else if (methodName.startsWith("GetGroupMemStatus")) {
			ISNUMSTATEREQUEST = false;
			callRecordNewList.clear();
		}
	}

	/**
	 * Wraps the JSON string as the single "json" property of a SOAP 1.1 request with dotNet set,
	 * and sends it through MyHttpTransportSE; showflag is not read here.
	 */
	public static void HttpsWebservice(String methodName, JSONObject jsonObject,
			String grpID, final String username, final String password,
			final String showflag, String url, String ID) {
		Log.e("webservice", "请求连接URL==" + url);
		MyLog.e("组状态==", ID + "-----url=" + url);
		SoapObject soapObject = new SoapObject("http://schemas.xmlsoap.org/soap/encoding/", methodName);
		soapObject.addProperty("json", jsonObject.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		MyHttpTransportSE transport = new MyHttpTransportSE(url);
		transport.debug = true;

		try {
			boolean isSoapEncode = SipUAApp.mContext.getSharedPreferences(
					"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
					.getBoolean(
							new AutoConfigManager(SipUAApp.mContext)
									.fetchLocalUserName()
									+ DeviceInfo.CONFIG_SOAP_KEY,
								DeviceInfo.CONFIG_SOAP_DEV);
			String responseString = "";
			List<HeaderProperty> hps = new ArrayList<HeaderProperty>();
			// In encoded mode a "token" header carries, encrypted with AES_Encrypt3, the company
			// ID, the user name and the lowercased SHA256Encrypt.bin2hex of the plain password
			// joined together.
			if (isSoapEncode) {
				
				String companyId = DataBaseService.getInstance().getCompanyId();
				String tempStr = companyId + username + SHA256Encrypt.bin2hex(password).toLowerCase() ;
				
				hps.add(new HeaderProperty("token", CryptAES.AES_Encrypt3(
						CryptAES.keyStr, tempStr)));
			}
			// The SOAP action argument is null, and the header list is empty when encoding is off.
			transport.call(null, envelope, hps);
			Object response = envelope.getResponse();
			if (isSoapEncode) {
				// In encoded mode the reply is decrypted with the same key that encrypted the
				// payload.
				responseString = CryptAES.AES_Decrypt(CryptAES.keyStr,
						response.toString());
			} else {
				responseString = response.toString();
			}
			Log.i("dbg1234",responseString);
			MyLog.e("duijiang", "result==" + responseString);

			// An empty reply is not parsed, but the finally block still clears the flag.
			if (!TextUtils.isEmpty(responseString)) {
				// These are separate if statements, but the method names and IDs they test don't
				// overlap, so each reply reaches one parser.
				if (methodName.equals("GetMemberStatus") || methodName.equals("GetMemberStatusaes")) {
					ParseStateJson(responseString);
				}
				
				// The ID is tested before the method name, so a getCurrentGroupInfo reply goes to
				// ParseNewestGrp and never to ParseGroupJson.
				if (ID.equals("getCurrentGroupInfo")) {
					// 添加当前组，自动变更到列表头部
					Receiver.GetCurUA().GetAllGrps()
							.ParseNewestGrp(responseString,grpID);
				} else if (methodName.equals("GetGroupInfo") || methodName.equals("GetGroupInfoaes")) {
					// 解析 自建组，添加到本地数据中
					Receiver.GetCurUA().GetAllGrps()
							.ParseGroupJson(responseString,grpID);
				}
				
				if (methodName.equals("GetOwnGroupsInfo") || methodName.equals("GetOwnGroupsInfoaes")) {
					Receiver.GetCurUA().GetAllGrps()
							.ParseJson(responseString);
				}
				
				if (methodName.equals("GetGroupMemStatus") || methodName.equals("GetGroupMemStatusaes")) {
					Receiver.GetCurUA().GetAllGrps()
							.ParseMemberJson(responseString, grpID);
					// The timestamp is stored only after ParseMemberJson returns; if it throws,
					// the catch below skips the stamp.
					lastGroupStateTime.put(grpID, System.currentTimeMillis());
				}
				
			}

		} catch (Exception e1) {
			// Network, SOAP and parse failures are only printed; callers are not told, and the
			// finally block still releases the flag.
			e1.printStackTrace();
		} finally {
			endRequest(methodName, ID);
		}
	}

	/**
	 * Same flow as HttpsWebservice, over a plain HttpTransportSE, with the routing written as one
	 * else-if chain so that at most one parser runs.
	 */
	public static void HttpWebservice(String methodName, JSONObject json,
			String grpID, final String username, final String password,
			final String showflag, String url, String ID) {
		Log.e("webservice", "请求连接URL==" + url);
		MyLog.e("组状态==", ID + "-----url=" + url);
		SoapObject soapObject = new SoapObject(
				"http://schemas.xmlsoap.org/soap/encoding/", methodName);
		soapObject.addProperty("json", json.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);// 使用SOAP1.1协议创建Envelop对象
		envelope.bodyOut = soapObject;// 设置envelope的bodyOut属性值
		envelope.dotNet = true;// 设置是否调用的是.Net开发的WebService
		envelope.setOutputSoapObject(soapObject);

		// The second argument is the timeout in milliseconds: 15 * 1000 = 15000.
		HttpTransportSE transport = new HttpTransportSE(url, 15 * 1000);
		transport.debug = true;
		try {
			boolean isSoapEncode = SipUAApp.mContext.getSharedPreferences(
					"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
					.getBoolean(
							new AutoConfigManager(SipUAApp.mContext)
									.fetchLocalUserName()
									+ DeviceInfo.CONFIG_SOAP_KEY,
								DeviceInfo.CONFIG_SOAP_DEV);
			String responseString = "";
			List<HeaderProperty> hps = new ArrayList<HeaderProperty>();
			if (isSoapEncode) {
				String companyId = DataBaseService.getInstance().getCompanyId();
				String tempStr = companyId + username + SHA256Encrypt.bin2hex(password).toLowerCase() ;
				hps.add(new HeaderProperty("token", CryptAES.AES_Encrypt3(
						CryptAES.keyStr, tempStr)));
			}
			transport.call(null, envelope, hps);
			Object response = envelope.getResponse();
			if (isSoapEncode) {
				responseString = CryptAES.AES_Decrypt(CryptAES.keyStr,
						response.toString());
			} else {
				responseString = response.toString();
			}
			Log.i("dbg1234",responseString);
			MyLog.e("duijiang", "result==" + responseString);

			if (!TextUtils.isEmpty(responseString)) {
				if (methodName.equals("GetMemberStatus") || methodName.equals("GetMemberStatusaes")) {
					// Member-state replies are checked first; the getCurrentGroupInfo ID is then
					// tested before the GetGroupInfo names, for the same reason as in
					// HttpsWebservice.
					ParseStateJson(responseString);
				} else if (ID.equals("getCurrentGroupInfo")) {
					// 添加当前组，自动变更到列表头部
					Receiver.GetCurUA().GetAllGrps()
							.ParseNewestGrp(responseString,grpID);
				} else if (methodName.equals("GetGroupInfo") || methodName.equals("GetGroupInfoaes")) {
					// 解析 自建组，添加到本地数据中
					Receiver.GetCurUA().GetAllGrps()
							.ParseGroupJson(responseString,grpID);
				} else if (methodName.equals("GetOwnGroupsInfo") || methodName.equals("GetOwnGroupsInfoaes")) {
					Receiver.GetCurUA().GetAllGrps()
							.ParseJson(responseString);
				} else if (methodName.equals("GetGroupMemStatus") || methodName.equals("GetGroupMemStatusaes")) {
					Receiver.GetCurUA().GetAllGrps().ParseMemberJson(responseString, grpID);
					// Records when this group's member states were last received, keyed by the
					// grpID passed from getGroupDetails.
					lastGroupStateTime.put(grpID, System.currentTimeMillis());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			endRequest(methodName, ID);
		}
	}
}

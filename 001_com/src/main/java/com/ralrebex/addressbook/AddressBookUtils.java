package com.ralrebex.addressbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.MD5;
import com.ralrebex.utils.SHA256Encrypt;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the enterprise address book (company, departments and members) from the server's
 * address book service (SOAP method GetAddressBook[aes] of nusoap/group.php) into
 * {@link DataBaseService}. The request carries the stored address book version; an unchanged
 * book is not sent again.
 */
public class AddressBookUtils {
	private static final String TAG = "AddressBookUtils";

	/** True while a download runs. */
	public static boolean ISREQUEST = false;
	/** Number to name of the members of the last download. */
	public static Map<String, String> map = new HashMap<String, String>();

	public interface AddressBookrequestResult {
		/** result: "" when the book was stored or unchanged, otherwise the reason it failed. */
		void afterRequest(String result);
	}

	public static void getNewAddressBook2() {
		getNewAddressBookFor106(null);
	}

	public static void getNewAddressBookFor106(final AddressBookrequestResult listener) {
		if (ISREQUEST) {
			return;
		}
		ISREQUEST = true;
		new Thread("addressbook") {
			@Override
			public void run() {
				String result;
				try {
					result = download();
				} catch (Exception e) {
					Log.e(TAG, "address book download failed: " + e);
					result = String.valueOf(e.getMessage());
					DataBaseService.getInstance().onDatasetChanged(DataBaseService.ChangedType.UPDATE_RESULT, result);
				} finally {
					ISREQUEST = false;
				}
				if (listener != null) {
					listener.afterRequest(result);
				}
			}
		}.start();
	}

	/** Fetches and stores the book; returns "" on success or the server's result code. */
	static String download() throws Exception {
		SharedPreferences prefs = SipUAApp.getAppContext().getSharedPreferences(
				"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		String authuser = CryptAES.AES_Decrypt(CryptAES.keyStr, prefs.getString("username", ""));
		String authpasswd = CryptAES.AES_Decrypt(CryptAES.keyStr, prefs.getString("password", ""));
		DataBaseService dbService = DataBaseService.getInstance();
		JSONObject json = new JSONObject();
		json.put("authuser", authuser);
		json.put("authpasswd", MD5.toMd5(authpasswd));
		json.put("alversion", dbService.getAlversion());
		String reply = callGroupService("GetAddressBook", json, authuser, authpasswd);
		JSONObject answer = new JSONObject(reply);
		String resultNo = answer.optString("resultNo");
		if (!"0000".equals(resultNo)) {
			dbService.onDatasetChanged(DataBaseService.ChangedType.UPDATE_RESULT, resultNo);
			return resultNo;
		}
		if ("0".equals(answer.optString("update"))) {
			dbService.onDatasetChanged(DataBaseService.ChangedType.NO_UPDATE, null);
		} else {
			Team company = parseTree(answer);
			dbService.saveAddressBook(company, answer.optString("showflag", "0"), answer.optString("alversion"));
			// the talk groups' member lists take their names from the book
			GroupListUtil.getData4GroupList();
			DeviceInfo.UPDATA_CONTACTNEW = true;
			dbService.onDatasetChanged(DataBaseService.ChangedType.UPDATE_DATA, "");
		}
		DeviceInfo.CONFIG_ADDRESSBOOK_ISLOADED = true;
		dbService.getAllTeams(1);
		return "";
	}

	/** Builds the department tree of the answer: the company with its departments and members. */
	static Team parseTree(JSONObject answer) throws JSONException {
		JSONObject c = answer.getJSONObject("company");
		Team company = new Team(c.getString("id"), c.getString("name"));
		Map<String, Team> teams = new HashMap<String, Team>();
		teams.put(company.getId(), company);
		JSONArray departments = answer.optJSONArray("departments");
		List<JSONObject> pending = new ArrayList<JSONObject>();
		for (int i = 0; departments != null && i < departments.length(); i++) {
			JSONObject d = departments.getJSONObject(i);
			teams.put(d.getString("id"), new Team(d.getString("id"), d.getString("name")));
			pending.add(d);
		}
		for (JSONObject d : pending) {
			Team team = teams.get(d.getString("id"));
			Team parent = teams.get(d.optString("pid"));
			if (parent == null) {
				parent = company;
			}
			team.setParent(parent);
			parent.getTeamList().add(team);
		}
		map.clear();
		JSONArray members = answer.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			JSONObject o = members.getJSONObject(i);
			Member m = new Member();
			m.setNumber(o.getString("number"));
			m.setmName(o.optString("mname"));
			m.setMtype(o.optString("mtype"));
			m.setDtype(o.optString("dtype"));
			m.setSex(o.optString("sex"));
			m.setPosition(o.optString("position"));
			m.setPhone(o.optString("phone"));
			m.setVideo(o.optString("video"));
			m.setAudio(o.optString("audio"));
			m.setPttmap(o.optString("pttmap"));
			m.setGps(o.optString("gps"));
			m.setPictureupload(o.optString("pictureupload"));
			m.setSmsswitch(o.optString("smsswitch"));
			m.setImid(o.optString("imid"));
			m.setMgrade(o.optString("mgrade"));
			m.setUsbtype(o.optString("usbtype"));
			m.setUregularphone(o.optString("uregularphone"));
			m.setState(o.optString("state", "0"));
			m.setPhoneticize(toPinyin(m.getmName()));
			Team parent = teams.get(o.optString("pid"));
			if (parent == null) {
				parent = company;
			}
			m.setParent(parent);
			parent.getMemberList().add(m);
			map.put(m.getNumber(), m.getmName());
		}
		return company;
	}

	/** Lower-case spelling of a name: Chinese characters as pinyin without tones, the rest as is. */
	static String toPinyin(String name) {
		if (name == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (Exception e) {
				py = null;
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(ch));
		}
		return sb.toString().toLowerCase();
	}

	/**
	 * Calls a method of the address book service (nusoap/group.php) at the configured server and
	 * http(s) port with the json parameter, in the encrypted form when "SOAP encode" is on for the
	 * account (parameter names i_ + SHA-256 hex, values AES, token header, AES reply).
	 * Returns the reply text.
	 */
	public static String callGroupService(String methodName, JSONObject plain, String username, String password)
			throws Exception {
		Context context = SipUAApp.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		AutoConfigManager ac = new AutoConfigManager(context);
		boolean isSoapEncode = prefs.getBoolean(ac.fetchLocalUserName() + DeviceInfo.CONFIG_SOAP_KEY,
				DeviceInfo.CONFIG_SOAP_DEV);
		String server = CryptAES.AES_Decrypt(CryptAES.keyStr, prefs.getString("server", ""));
		JSONObject json = plain;
		if (isSoapEncode) {
			methodName = methodName + "aes";
			json = new JSONObject();
			JSONArray names = plain.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.getString(i);
				json.put("i_" + SHA256Encrypt.bin2hex(name), CryptAES.AES_Encrypt(CryptAES.keyStr, plain.getString(name)));
			}
		}
		SoapObject soapObject = new SoapObject("http://schemas.xmlsoap.org/soap/encoding/", methodName);
		soapObject.addProperty("json", json.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		String http = ac.getHttpConfig();
		HttpTransportSE transport;
		if ("https://".equalsIgnoreCase(http)) {
			transport = new MyHttpTransportSE("https://" + server + ":" + DeviceInfo.https_port + "/nusoap/group.php");
		} else {
			transport = new HttpTransportSE("http://" + server + ":" + DeviceInfo.http_port + "/nusoap/group.php", 15 * 1000);
		}
		List<HeaderProperty> hps = new ArrayList<HeaderProperty>();
		if (isSoapEncode) {
			String tempStr = DataBaseService.getInstance().getCompanyId() + username
					+ SHA256Encrypt.bin2hex(password).toLowerCase();
			hps.add(new HeaderProperty("token", CryptAES.AES_Encrypt3(CryptAES.keyStr, tempStr)));
		}
		transport.call(null, envelope, hps);
		Object response = envelope.getResponse();
		if (response == null) {
			throw new Exception("empty reply to " + methodName);
		}
		String reply = isSoapEncode ? CryptAES.AES_Decrypt(CryptAES.keyStr, response.toString()) : response.toString();
		if (TextUtils.isEmpty(reply)) {
			throw new Exception("empty reply to " + methodName);
		}
		return reply;
	}
}

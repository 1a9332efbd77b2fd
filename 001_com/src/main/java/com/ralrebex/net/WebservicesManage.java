/*
 * Asks the group.php SOAP service for member status. It decrypts the stored server host and packs
 * the user, an MD5 hash of the password and a department into a JSON string. That string is sent
 * as the json property of GetMemberStatus over https. The reply text is returned, or null when the
 * reply is empty or the call fails.
 */
package com.ralrebex.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.dratevan.tools.MyLog;

/**
 * @ClassName: WebservicesManage
 * @Description:访问服务器，获取联系人在线状态列表
 */
public class WebservicesManage {

	public static String GroupNews(String oldid, String user, String passwd,
			String orgsubstring) {
		// The host comes from the preference named server, decrypted with CryptAES.keyStr. The
		// port is DeviceInfo.https_port and the path is fixed.
		String server = CryptAES.AES_Decrypt(
				CryptAES.keyStr,
				SipUAApp.mContext
						.getSharedPreferences("com.ralrebex.sipua_preferences",
						Context.MODE_PRIVATE).getString("server", ""));

		MyLog.e("duijiang", "url=" + "");

		final String METHOD_NAME = "GetMemberStatus";

		HttpsTransportSE ht;

		
		SoapObject request = new SoapObject(
				"http://schemas.xmlsoap.org/soap/encoding/", METHOD_NAME);

		JSONObject json = new JSONObject();
		try {
			json.put("authuser", user);
			json.put("authpasswd", MD5.toMd5(passwd));
			// departmentID is the number 0 only when oldid is exactly "0"; a null, empty or other
			// oldid sends orgsubstring as given.
			if (TextUtils.isEmpty(oldid) == false && oldid.equals("0")) {
				json.put("departmentID", 0);
			} else {
				json.put("departmentID", orgsubstring);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		request.addProperty("json", json.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);


		ht = new HttpsTransportSE(server, Integer.parseInt(DeviceInfo.https_port), "/nusoap/group.php", 5000);

		ht.debug = true;
		try {
			String result;
			ht.call(null, envelope);
			Object response = envelope.getResponse();
			result = response.toString();
			MyLog.e("Webservices数据", "result==" + result);

			if (TextUtils.isEmpty(result)) {

				return null;
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Every return inside the try, including the null ones on an empty reply or an
			// exception, clears ISSTATEREQUEST.
			AddressBooksStateUtils.ISSTATEREQUEST = false;
		}

	}

}

/*
 * Static helpers that send HTTP GET and JSON POST requests through Apache HttpClient and return
 * either the raw response entity or the body as a string. Plain-http methods build a new
 * DefaultHttpClient per call, while https methods take their client from
 * HttpUtils.getNewHttpClient with the application context. Methods returning a String read the
 * whole body and shut the connection manager down in finally. Methods returning an HttpEntity
 * leave the client open so the caller can still read the stream. Non-200 handling differs: some
 * methods return null, some return the status code as text, and the POST methods throw.
 */
package com.ralrebex.net;

import android.util.Log;

import com.ralrebex.login.trylogin.HttpUtils;
import com.ralrebex.sipua.SipUAApp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.dratevan.tools.MyLog;

public class HttpManage {
	private static final String APPLICATION_JSON = "application/json";
	public static String http_port = "8000";
	public static String https_port = "8018";
	public static String https_webservice_port = "443";

	/**
	 * Returns the entity only for status 200 and null otherwise, and the client is not shut down
	 * so the caller can read the entity. Only the connect timeout is set, so reads wait as long as
	 * the client's own settings allow.
	 */
	public static HttpEntity HttpsisUpdate(String url) throws Exception {
		MyLog.e("HttpManage", "https请求数据===" + url);
		HttpGet get = new HttpGet(url);
		// Connection: close asks the server to drop the connection after this response.
		get.addHeader("Connection", "close");
		HttpClient httpClient = HttpUtils.getNewHttpClient(SipUAApp.mContext);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		HttpResponse response = httpClient.execute(get);

		int code = response.getStatusLine().getStatusCode();

		HttpEntity entity = null;
		Log.e("HttpManage", "code====" + code);
		if (code == HttpStatus.SC_OK) {
			entity = response.getEntity();

		}
		return entity;
	}

	/**
	 * Same 200-or-null contract over plain http, with both connect and read timeouts at 5000 ms.
	 * An empty url returns null without a request, and a null url fails on isEmpty.
	 */
	public static HttpEntity HttpisUpdate(String url) throws Exception {
		HttpEntity entity = null;
		if (url.isEmpty()) {
			Log.e("HttpManage", "url====" + url.toString().trim());
			return null;
		}
		HttpClient httpClient = new DefaultHttpClient();

		// 设置超时
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				5000);
		HttpGet get = new HttpGet(url);
		Log.e("HttpManage", "cms_url====" + url.toString().trim());

		HttpResponse response = httpClient.execute(get);

		// 拿出返回来的状态码
		int code = response.getStatusLine().getStatusCode();
		Log.e("HttpManage", "code====" + code);
		if (code == HttpStatus.SC_OK) {
			// 获取返回来的实体信息
			entity = response.getEntity();

		}
		Log.e("HttpManage", "result====" + "");
		return entity;

	}

	/**
	 * Returns whatever entity the server sends, with no status check, so an error page comes back
	 * like a normal body. Any exception from execute is logged and yields null.
	 */
	public static HttpEntity HttpClientUpdateVersion(String url) {
		HttpEntity entity = null;
		if (url.isEmpty()) {
			Log.e("HttpManage", "url====" + url.toString().trim());
			return null;
		}

		HttpClient httpClient = new DefaultHttpClient();

		// 设置超时
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);

		HttpGet get = new HttpGet(url);
		get.addHeader("Charser", "GBK,utf-8;q=0.7,*;q=0.3");

		Log.e("HttpManage", "url====" + url.toString().trim());
		try {
			HttpResponse response = httpClient.execute(get);

			entity = response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HttpManage", "Exception====" + e.toString().trim());
		}

		return entity;

	}

	/**
	 * Returns the trimmed body on 200 and otherwise the status code as text, so a 404 gives "404"
	 * and callers must tell the two apart by content. The client is shut down on every exit from
	 * the try, including when execute throws.
	 */
	public static String HttpClientCMS(String url) throws Exception {
		if (url.isEmpty() ) {
			Log.e("HttpManage", "url====" + url.toString().trim());
			return null;
		}

		HttpClient httpClient = new DefaultHttpClient();

		// 设置超时
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				5000);
		HttpGet get = new HttpGet(url);
		Log.e("HttpManage", "cms_url====" + url.toString().trim());

		try {
			HttpResponse response = httpClient.execute(get);

			int code = response.getStatusLine().getStatusCode();
			Log.e("HttpManage", "code====" + code);
			if (HttpStatus.SC_OK == code) {
				String strResult = EntityUtils.toString(response.getEntity())
						.trim();

				Log.e("HttpManage", "result====" + strResult);
				return strResult;
			} else {
				return String.valueOf(code);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * 发送post请求
	 * 
	 * @param url
	 *            路径
	 * @param params
	 *            参数
	 */
	public static String HttpPostRequest(String url, String params)
			throws Exception {
		// 新建HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		MyLog.e("HttpManage", "url = " + url.toString());
		// An empty url returns null without sending anything.
		if (url.isEmpty()) {
			Log.e("HttpManage", "url====" + url.toString().trim());
			return null;
		}
		try {
			// params is sent unchanged as a UTF-8 body typed application/json.
			HttpPost httppost = new HttpPost(url);
			StringEntity se = new StringEntity(params, HTTP.UTF_8);
			se.setContentEncoding(HTTP.UTF_8);
			se.setContentType(APPLICATION_JSON);
			httppost.setEntity(se);
			HttpResponse response = httpClient.execute(httppost);

			int code = response.getStatusLine().getStatusCode();
			Log.v("返回code===", "返回Code=" + code);
			String result = "";
			if (HttpStatus.SC_OK == code) {
				result = EntityUtils.toString(response.getEntity()).trim();
			}
			// Any status other than 200 throws an Exception whose message is the code, so a 500
			// gives "500" and a returned string is always a trimmed 200 body.
			if (HttpStatus.SC_OK != code) {
				MyLog.e("zhangsan", "statusCode = " + code);
				throw new Exception(String.valueOf(code));
			}
			return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Posts params as a JSON body over the https client and returns the untrimmed response text. A
	 * non-200 status throws with the code as message before the body is read, so by the second
	 * check code is always 200.
	 */
	public static String HttpsRequest(String url, String params) throws Exception {
		MyLog.e("HttpManage",
				"https请求数据===" + url + "\n jsonBody:" + params);
		HttpPost postMethod = new HttpPost(url);

		postMethod.addHeader("Accept", "application/json");
		postMethod.addHeader("Content-Type", "application/json");
		postMethod.addHeader("Connection", "close");
		StringEntity se1 = new StringEntity(params, "utf-8");
		postMethod.setEntity(se1);

		HttpClient httpClient = HttpUtils.getNewHttpClient(SipUAApp.mContext);
		try {
		HttpResponse response = httpClient.execute(postMethod);

		int code = response.getStatusLine().getStatusCode();
		if (HttpStatus.SC_OK != code) {
			MyLog.e("zhangsan", "statusCode = " + code);
			throw new Exception(String.valueOf(code));
		}
		String result = "";
		if (code == HttpStatus.SC_OK) {
			HttpEntity resEntity = response.getEntity();
			result = EntityUtils.toString(resEntity);
		}
		MyLog.e("zhangsan", "服务器返回result = " + result);

		return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Https counterpart of HttpClientCMS: status 200 yields the body, untrimmed, any other status
	 * yields its code as text, and the client is always shut down.
	 */
	public static String HttpsClientCMS(String url) throws Exception {
		MyLog.e("HttpManage", "https请求数据===" + url);

		HttpGet httpGet = new HttpGet(url);

		HttpClient httpClient = HttpUtils.getNewHttpClient(SipUAApp.mContext);

		// 设置超时
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		try {
		HttpResponse response = httpClient.execute(httpGet);

		int code = response.getStatusLine().getStatusCode();
		Log.e("HttpManage", "code====" + code);
		if (HttpStatus.SC_OK == code) {
			String strResult = EntityUtils.toString(response.getEntity());

			Log.e("HttpManage", "strResult====" + strResult);
			MyLog.e("zhangsan", "服务器返回result = " + strResult);
			return strResult;
		} else {
			return String.valueOf(code);
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Https counterpart of HttpClientUpdateVersion: there is no status check, exceptions from
	 * execute are logged and give null, and the client stays open for the caller to read the
	 * entity.
	 */
	public static HttpEntity HttpsClientUpdateVersion(String url) {
		HttpEntity entity = null;

		MyLog.e("HttpManage", "https请求数据===" + url);

		HttpGet httpGet = new HttpGet(url);

		httpGet.addHeader("Charser", "GBK,utf-8;q=0.7,*;q=0.3");

		HttpClient httpClient = HttpUtils.getNewHttpClient(SipUAApp.mContext);

		// 设置超时
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			entity = response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HttpManage", "Exception====" + e.toString().trim());
		}

		return entity;

	}
}

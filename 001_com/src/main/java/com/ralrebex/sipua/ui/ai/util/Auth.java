package com.ralrebex.sipua.ui.ai.util;

import com.alibaba.fastjson.JSONObject;

/**
 * The credentials handed to the speech engine: the app key and the access token (and the STS
 * token, when one is used), with the time the token expires. With GET_TOKEN_IN_CLIENT_* the token
 * set here is used as it is; a token set without an expiry is taken to be valid for a day.
 */
public class Auth {
	public enum GetTicketMethod {
		GET_TOKEN_FROM_SERVER_FOR_ONLINE_FEATURES,
		GET_TOKEN_IN_CLIENT_FOR_ONLINE_FEATURES
	}

	private static final long TOKEN_LIFETIME_S = 24 * 3600;

	private static String sAppKey = "";
	private static String sToken = "";
	private static String sStsToken = "";
	private static long sExpireTime;

	public static void setAppKey(String appKey) {
		sAppKey = appKey;
	}

	public static void setToken(String token) {
		sToken = token;
		sExpireTime = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_S;
	}

	public static void setStsToken(String stsToken) {
		sStsToken = stsToken;
	}

	/** app_key, token (when one is set) and sts_token (when set). */
	public static JSONObject getTicket(GetTicketMethod method) {
		JSONObject ticket = new JSONObject();
		ticket.put("app_key", sAppKey);
		if (sToken != null && !sToken.isEmpty()) {
			ticket.put("token", sToken);
		}
		if (sStsToken != null && !sStsToken.isEmpty()) {
			ticket.put("sts_token", sStsToken);
		}
		return ticket;
	}

	/**
	 * Puts the token into params; when it expires within distance seconds its lifetime is renewed
	 * first (a token set in the client is its own source).
	 */
	public static JSONObject refreshTokenIfNeed(JSONObject params, long distance) {
		long now = System.currentTimeMillis() / 1000;
		if (sExpireTime - now < distance) {
			sExpireTime = now + TOKEN_LIFETIME_S;
		}
		params.put("token", sToken);
		return params;
	}
}

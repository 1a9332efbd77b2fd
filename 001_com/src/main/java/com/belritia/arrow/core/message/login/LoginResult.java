/*
 * Maps numeric login result codes from the server to named outcomes. A static SparseArray built
 * from every constant lets valueOf turn a code back into a constant, and any unknown code falls
 * back to SERVER_ERROR. Each constant also supplies a display message and a flag that says whether
 * to keep connecting.
 */
package com.belritia.arrow.core.message.login;

import android.util.SparseArray;

import java.util.EnumSet;

public enum LoginResult {
	LOGIN_SUCCESS(0x00),					// 0：成功登陆聊天服务
	USER_LOGINED(0x01),						// 1：用户已在其他地方登录
	PASSWORD_ERROR(0x02),					// 2：用户名密码错误
	LOGIN_OUT_WITH_OTHER_DEVICE(0x03),		// 3：用户已在其他终端签出
	APPID_ERROR(0x04), 						// 4：appId不合法
	LOGIN_WITH_WEB(0x05),					// 5:用户正在用web登录
	LOGIN_WITH_MOBILE(0x6),					//6:用户正在用手机登录
	SERVER_ERROR(0x0A),						// 10以上为服务器内部错误
	USER_ID_ERROR(0x0E),
	CONNECT_TIME_OUT(0x0F),
	NOT_LOGIN(0x3e8), 					    // 用户未登录
	CONNECT_NEED_STOP(0x80000001);			// 自定义值，表明与服务器端连接需要断开
	
	private final int value;

	private static final SparseArray< LoginResult > lookup =  new SparseArray< LoginResult > ();
	
	static
	{
		// Filled once when the enum class loads, keyed by numeric code, so each code maps to one
		// constant.
		for(LoginResult type: EnumSet.allOf(LoginResult.class))
			lookup.put(type.getValue(), type);
	}
	
	public static LoginResult valueOf(int value)
    {
		LoginResult loginResult = lookup.get(value);
		if (loginResult != null) {
			return loginResult;
		} else {
			// An unrecognised code, for example 7, has no entry and is treated as SERVER_ERROR.
			return LoginResult.SERVER_ERROR;
		}
    }
	
	private LoginResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}	
	
	public String getLoginResultMessage() {
		// Only six constants have their own message; every other one, including APPID_ERROR and
		// NOT_LOGIN, falls through to the generic message.
		switch (this) {
		case LOGIN_SUCCESS:
			return "登陆聊天服务成功!";
		case LOGIN_OUT_WITH_OTHER_DEVICE:
			return "用户已在其他地方登录!";
		case PASSWORD_ERROR:
			return "用户名密码错误!";
		case USER_LOGINED:
			return "用户已登录!";
		case SERVER_ERROR:
			return "连接服务器异常!";
		case CONNECT_TIME_OUT:
			return "连接超时!";
		default:
			return "登陆未知异常";
		}
	}

	/**
	 * Returns false only for LOGIN_OUT_WITH_OTHER_DEVICE, PASSWORD_ERROR and USER_ID_ERROR; every
	 * other constant, including those that reach default, returns true.
	 */
	public boolean isNeedConnect() {
		switch (this) {
		case LOGIN_SUCCESS:
		case USER_LOGINED:
		case LOGIN_WITH_MOBILE:
		case LOGIN_WITH_WEB:
		case SERVER_ERROR:
		case CONNECT_TIME_OUT:
			return true;
		case LOGIN_OUT_WITH_OTHER_DEVICE:
			return false;
		case PASSWORD_ERROR:
			return false;
		case USER_ID_ERROR:
			return false;
		case CONNECT_NEED_STOP:
		default:
			return true;
		}
	}
}

/*
 * Holds one client's settings: app ids, server addresses and URLs, the signed-in user, device and
 * push options, and notification resources. Nearly every member simply stores and returns a field
 * with no checks, so a value that was never set stays null, zero or false. The password is the
 * only transformed value. setPassword encrypts it with triple DES and keeps the result as Base64
 * text, and getPassword reverses both steps, so callers see plaintext while the object never holds
 * it.
 */
package com.belritia.arrow.core.client;

import android.util.Base64;

import com.belritia.arrow.utils.StringUtil;
import com.belritia.arrow.utils.encrypt.Des3Coder;
import com.belritia.arrow.utils.encrypt.MD5Util;

import java.io.UnsupportedEncodingException;

public class AppConfig {
	
	private short appId;//appid
	private short subAppId;//subappid
	
	private String imIp;//IP地址
	private int imPort;//端口号
	
	private String imUrl;//长连接地址
	
	private String groupUrl;//groupinfo地址
	
	private String uploadUrl;
	
	private int userId;//用户id
	private String userName;//用户名称
	/**
	 * Once setPassword succeeds this holds Base64 ciphertext, not the password; getPassword is the
	 * only accessor and returns the decrypted form.
	 */
	private String password;//密码
	private String loginName;//登陆名称
	private String userIcon;//用户头像
	
	private short deviceType;//设备类型 
	private boolean isLoginWithDeviceId;//设备Id查询登陆(为true时，LoginName为DeviceId)
	private boolean isKillOtherUser;//踢出同类型设备用户
	
	private String deviceTocken;
	private short devicePushType;
	
	private String downloadUrl;
	
	private String officeHttpUrl;
	private String whiteBoardUrl;
	
	private String userDataHttpUrl;
	private String departHttpUrl;
	
	private String company;
	private String version;
	
	private int notifyIconId; //消息通知ICON
	private int notifyNameId;
	private String notifyClassName;
	public String getDepartHttpUrl() {
		return departHttpUrl;
	}

	public void setDepartHttpUrl(String departHttpUrl) {
		this.departHttpUrl = departHttpUrl;
	}


	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getNotifyIconId() {
		return notifyIconId;
	}

	public void setNotifyIconId(int notifyIconId) {
		this.notifyIconId = notifyIconId;
	}

	public int getNotifyNameId() {
		return notifyNameId;
	}

	public void setNotifyNameId(int notifyNameId) {
		this.notifyNameId = notifyNameId;
	}

	public String getNotifyClassName() {
		return notifyClassName;
	}

	public void setNotifyClassName(String notifyClassName) {
		this.notifyClassName = notifyClassName;
	}

	public String getUserDataHttpUrl() {
		return userDataHttpUrl;
	}

	public void setUserDataHttpUrl(String userDataHttpUrl) {
		this.userDataHttpUrl = userDataHttpUrl;
	}

	public String getOfficeHttpUrl() {
		return officeHttpUrl;
	}

	public void setOfficeHttpUrl(String officeHttpUrl) {
		this.officeHttpUrl = officeHttpUrl;
	}

	public String getWhiteBoardUrl() {
		return whiteBoardUrl;
	}

	public void setWhiteBoardUrl(String whiteBoardUrl) {
		this.whiteBoardUrl = whiteBoardUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}


	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isLoginWithDeviceId() {
		return isLoginWithDeviceId;
	}

	public void setLoginWithDeviceId(boolean isLoginWithDeviceId) {
		this.isLoginWithDeviceId = isLoginWithDeviceId;
	}

	public boolean isKillOtherUser() {
		return isKillOtherUser;
	}

	public void setKillOtherUser(boolean isKillOtherUser) {
		this.isKillOtherUser = isKillOtherUser;
	}

	public String getDeviceTocken() {
		return deviceTocken;
	}

	public void setDeviceTocken(String deviceTocken) {
		this.deviceTocken = deviceTocken;
	}

	public short getDevicePushType() {
		return devicePushType;
	}

	public void setDevicePushType(short devicePushType) {
		this.devicePushType = devicePushType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the plaintext, or "" when nothing was stored or decryption fails, so callers cannot
	 * tell a missing password from a failed one.
	 */
	public String getPassword() {
		if (password == null) {
			return "";
		}
		// The private field is only written by setPassword, so this input is always Base64 text
		// produced there.
		byte[] encryptBytes = Base64.decode(password, Base64.DEFAULT);
		try {
			// The key is the MD5 code of the same fixed string used in setPassword; changing it on
			// either side stops stored values from decrypting.
			byte[] decryptBytes = Des3Coder.des3DecodeECB(
					MD5Util.getMD5Code("<DES3_KEY>"),
					encryptBytes);
			// The charset matches the UTF-8 encoding in setPassword, so a value such as "abc"
			// round-trips unchanged.
			return new String(decryptBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Encrypts the password and stores the Base64 text; any plaintext given round-trips through
	 * getPassword.
	 */
	public void setPassword(String password) {
		// A null or empty argument is ignored, so the stored password stays as it was and cannot
		// be cleared through this setter.
		if (StringUtil.isEmpty(password)) {
			return;
		}

		try {
			byte[] data = password.getBytes("UTF-8");
			byte[] encryptBytes = Des3Coder.des3EncodeECB(
					MD5Util.getMD5Code("<DES3_KEY>"), data);
	        // Base64.DEFAULT can insert line breaks, which Base64.decode with the same flag
	        // accepts in getPassword.
	        this.password = Base64.encodeToString(encryptBytes, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public short getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(short subAppId) {
		this.subAppId = subAppId;
	}

	public String getImIp() {
		return imIp;
	}

	public void setImIp(String imIp) {
		this.imIp = imIp;
	}

	public int getImPort() {
		return imPort;
	}

	public void setImPort(int imPort) {
		this.imPort = imPort;
	}

	public String getImUrl() {
		return imUrl;
	}

	public void setImUrl(String imUrl) {
		this.imUrl = imUrl;
	}

	public String getGroupUrl() {
		return groupUrl;
	}

	public void setGroupUrl(String groupUrl) {
		this.groupUrl = groupUrl;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

}

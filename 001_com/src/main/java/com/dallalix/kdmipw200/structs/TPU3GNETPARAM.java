/*
 * Serializable holder for one 3G dial-up profile: slot byte, on/off switch, network type,
 * static-APN flag and the APN, user name, password and access type strings. copyForm overwrites
 * every field from another profile, and TPU3GNETCFG uses it to copy its three profiles.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPU3GNETPARAM implements Serializable {

	private static final long serialVersionUID = 1L;

	byte byPhySlot;
	byte by3GSwitch; 			// 3G拨号方式是否启用, 0: 停用 1: 启用
	int dwNetType; 				// 网络类型, 电信/联通及网络模式1X, EVDO等
	byte byIsStaticAPN; 		// 表示APN设置是否为静态
	/**
	 * The string fields start as empty strings rather than null, so a fresh profile returns ""
	 * from its getters.
	 */
	String achAPN = ""; 		// APN号码
	String achUsername = ""; 	// 用户名
	String achPassword = ""; 	// 密码
	String achType = ""; 		// 接入类型

	public byte getByPhySlot() {
		return byPhySlot;
	}



	public void setByPhySlot(byte byPhySlot) {
		this.byPhySlot = byPhySlot;
	}



	public byte getBy3GSwitch() {
		return by3GSwitch;
	}

	public void setBy3GSwitch(byte by3gSwitch) {
		by3GSwitch = by3gSwitch;
	}

	public int getDwNetType() {
		return dwNetType;
	}

	public void setDwNetType(int dwNetType) {
		this.dwNetType = dwNetType;
	}

	public byte getByIsStaticAPN() {
		return byIsStaticAPN;
	}

	public void setByIsStaticAPN(byte byIsStaticAPN) {
		this.byIsStaticAPN = byIsStaticAPN;
	}

	public String getAchAPN() {
		return achAPN;
	}

	public void setAchAPN(String achAPN) {
		this.achAPN = achAPN;
	}

	public String getAchUsername() {
		return achUsername;
	}

	public void setAchUsername(String achUsername) {
		this.achUsername = achUsername;
	}

	public String getAchPassword() {
		return achPassword;
	}

	public void setAchPassword(String achPassword) {
		this.achPassword = achPassword;
	}

	public String getAchType() {
		return achType;
	}

	public void setAchType(String achType) {
		this.achType = achType;
	}

	/**
	 * Copies all eight fields; the String references are shared, and the copies stay independent
	 * because String cannot change. A null fromObject throws NullPointerException.
	 */
	public void copyForm(TPU3GNETPARAM fromObject) {
		this.byPhySlot = fromObject.byPhySlot;
		this.by3GSwitch = fromObject.by3GSwitch;
		this.dwNetType = fromObject.dwNetType;
		this.byIsStaticAPN = fromObject.byIsStaticAPN;
		this.achAPN = fromObject.achAPN;
		this.achUsername = fromObject.achUsername;
		this.achPassword = fromObject.achPassword;
		this.achType = fromObject.achType;
	}

}

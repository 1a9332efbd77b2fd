/*
 * Holds the platform connection settings a unit registers with: a primary and a backup platform
 * address and port, the unit id, an alarm connection time, and address/port pairs for three
 * further servers. Every value sits in a package-private field with a get/set pair that stores it
 * unchanged, so range checks and address formatting are left to callers.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUPLTBASECFG implements Serializable  {
	private static final long serialVersionUID = 1L;
    /**
     * All addresses and ports are plain int fields; a port from 0 to 65535 fits without wrapping,
     * and no setter converts or validates either kind.
     */
    int dw3GFirstPltIp;              /*3g主平台Ip*/
    int w3GFirstPltPort;             /*3g主平台Port*/
    int dwWifiSecondPltIp;           /*Wifi或网线备平台Ip*/
    int wWifiSecondPltPort;          /*Wifi或网线备平台Port*/
    /**
     * Null until set; the setter accepts any String, including null or empty.
     */
    String abyPuid;           /*pu 注册平台用的Id*/
    int wAlarmContinuance;           /*报警平台连接时长，单位s*/
    int dwGBIDPltIP;                 /*国标联网平台IP*/
    int wGBIDPltPort;                /*国标联网平台端口*/
    int dwUploadSvrIP;               /*图片上传服务器IP*/
    int wUploadSvrPort;              /*图片上传服务器端口*/
    int dwWifiProbeIP;               /*WIFI探针服务器IP*/
    int wWifiProbePort;              /*WIFI探针服务器端口*/

	public int getdw3GFirstPltIp() {
		return dw3GFirstPltIp;
	}

	/**
	 * The parameter spells 3g in lower case, so it differs from the field and the bare assignment
	 * reaches the field; renaming it to match the field would turn this into a self-assignment and
	 * the setter would do nothing.
	 */
	public void setdw3GFirstPltIp(int dw3gFirstPltIp) {
		dw3GFirstPltIp = dw3gFirstPltIp;
	}

	public int getw3GFirstPltPort() {
		return w3GFirstPltPort;
	}

	public void setw3GFirstPltPort(int w3gFirstPltPort) {
		w3GFirstPltPort = w3gFirstPltPort;
	}

	public int getdwWifiSecondPltIp() {
		return dwWifiSecondPltIp;
	}

	public void setdwWifiSecondPltIp(int dwWifiSecondPltIp) {
		this.dwWifiSecondPltIp = dwWifiSecondPltIp;
	}

	public int getwWifiSecondPltPort() {
		return wWifiSecondPltPort;
	}

	public void setwWifiSecondPltPort(int wWifiSecondPltPort) {
		this.wWifiSecondPltPort = wWifiSecondPltPort;
	}

	public String getAbyPuid() {
		return abyPuid;
	}

	public void setAbyPuid(String abyPuid) {
		this.abyPuid = abyPuid;
	}

	public int getwAlarmContinuance() {
		return wAlarmContinuance;
	}

	public void setwAlarmContinuance(int wAlarmContinuance) {
		this.wAlarmContinuance = wAlarmContinuance;
	}

	public int getDwGBIDPltIP() {
		return dwGBIDPltIP;
	}

	public void setDwGBIDPltIP(int dwGBIDPltIP) {
		this.dwGBIDPltIP = dwGBIDPltIP;
	}

	public int getwGBIDPltPort() {
		return wGBIDPltPort;
	}

	public void setwGBIDPltPort(int wGBIDPltPort) {
		this.wGBIDPltPort = wGBIDPltPort;
	}

	public int getDwUploadSvrIP() {
		return dwUploadSvrIP;
	}

	public void setDwUploadSvrIP(int dwUploadSvrIP) {
		this.dwUploadSvrIP = dwUploadSvrIP;
	}

	public int getwUploadSvrPort() {
		return wUploadSvrPort;
	}

	public void setwUploadSvrPort(int wUploadSvrPort) {
		this.wUploadSvrPort = wUploadSvrPort;
	}

	public int getdwWifiProbeIP() {
		return dwWifiProbeIP;
	}

	public void setdwWifiProbeIP(int dwWifiProbeIP) {
		this.dwWifiProbeIP = dwWifiProbeIP;
	}

	public int getwWifiProbePort() {
		return wWifiProbePort;
	}

	public void setwWifiProbePort(int wWifiProbePort) {
		this.wWifiProbePort = wWifiProbePort;
	}
	
}

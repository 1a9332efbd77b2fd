package com.ralrebex.utils;

import java.io.Serializable;

/**
 * An alarm sent by another user (or an IoT device): who, the title, the place text ("alarm" /
 * "alarms" for the user alarm kinds) and where on the map. Carried in the "AlarmBean" and
 * "IotBean" extras of the alarm notices.
 */
public class AlarmBean implements Serializable {
	private String number = "";
	private String username = "";
	private String titleStr = "";
	private String addrStr = "";
	private double latitude;
	private double longitude;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

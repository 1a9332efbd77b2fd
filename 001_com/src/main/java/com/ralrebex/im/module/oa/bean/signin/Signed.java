package com.ralrebex.im.module.oa.bean.signin;

/**
 * 一次签到
 */
public class Signed {

	private int userId;
	private double addressLat;
	private double addressLng;
	private String addressName;
	private String visitperson; // 拜访对象

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getAddressLat() {
		return addressLat;
	}

	public void setAddressLat(double addressLat) {
		this.addressLat = addressLat;
	}

	public double getAddressLng() {
		return addressLng;
	}

	public void setAddressLng(double addressLng) {
		this.addressLng = addressLng;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getVisitperson() {
		return visitperson;
	}

	public void setVisitperson(String visitperson) {
		this.visitperson = visitperson;
	}
}

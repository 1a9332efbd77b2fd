/*
 * Serializable snapshot of a GPS fix: satellite count and sync time as ints, and latitude,
 * longitude, height, altitude and speed as doubles that start at 0.0. The values are stored as
 * given with no range or unit checks.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUGPSSYNCFG implements Serializable {

	private static final long serialVersionUID = 1L;
	int dwGpsNum; //卫星数
	/**
	 * The time is a plain int; this class fixes no unit or epoch for it.
	 */
	int dwGpsTime; //GPS同步时间
	double jGpsLatitude; //纬度
	double jGpsLongitude; //经度
	double jGpsHeight; //高度
	double jGpsAltitude; //海拨
	double jGpsSpeed; //速度
	
	public int getDwGpsNum() {
		return dwGpsNum;
	}
	public void setDwGpsNum(int dwGpsNum) {
		this.dwGpsNum = dwGpsNum;
	}
	public int getDwGpsTime() {
		return dwGpsTime;
	}
	public void setDwGpsTime(int dwGpsTime) {
		this.dwGpsTime = dwGpsTime;
	}
	public double getjGpsLatitude() {
		return jGpsLatitude;
	}
	public void setjGpsLatitude(double jGpsLatitude) {
		this.jGpsLatitude = jGpsLatitude;
	}
	public double getjGpsLongitude() {
		return jGpsLongitude;
	}
	public void setjGpsLongitude(double jGpsLongitude) {
		this.jGpsLongitude = jGpsLongitude;
	}
	public double getjGpsHeight() {
		return jGpsHeight;
	}
	public void setjGpsHeight(double jGpsHeight) {
		this.jGpsHeight = jGpsHeight;
	}
	public double getjGpsAltitude() {
		return jGpsAltitude;
	}
	public void setjGpsAltitude(double jGpsAltitude) {
		this.jGpsAltitude = jGpsAltitude;
	}
	public double getjGpsSpeed() {
		return jGpsSpeed;
	}
	public void setjGpsSpeed(double jGpsSpeed) {
		this.jGpsSpeed = jGpsSpeed;
	}
	
}

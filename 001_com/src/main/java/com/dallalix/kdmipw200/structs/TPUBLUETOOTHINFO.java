/*
 * Serializable record of a Bluetooth device: a name and MAC string and an int state that starts at
 * 0.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUBLUETOOTHINFO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Name and MAC stay null until their setters are called.
	 */
	String strName;
	String strMac;
	int nState=0;
	public String getStrName() {
		return strName;
	}
	public void setStrName(String strName) {
		this.strName = strName;
	}
	public String getStrMac() {
		return strMac;
	}
	public void setStrMac(String strMac) {
		this.strMac = strMac;
	}
	public int getnState() {
		return nState;
	}
	public void setnState(int nState) {
		this.nState = nState;
	}
	
}

/*
 * Serializable holder for the settings of a local device and a remote platform: an ID, user name
 * and password as strings, plus int addresses and ports for each side. The strings stay null until
 * set, and the addresses and ports start at 0.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUGBCFG  implements Serializable {
	private static final long serialVersionUID = 1L;
	
	String szLocalID;
	String szUserName;
	String szPassword;
	/**
	 * Unlike TPUGPSRPTCFG, the addresses here are ints, and this class does no conversion.
	 */
	int dwLocalIp = 0;
	int dwLocalPort = 0;
	String szPltID;
	int dwPltIp = 0;
	int dwPltPort = 0;
	
	public String getszLocalID() {
		return szLocalID;
	}
	public void setszLocalID(String szLocalID) {
		this.szLocalID = szLocalID;
	}
	public String getszUserName() {
		return szUserName;
	}
	public void setszUserName(String szUserName) {
		this.szUserName = szUserName;
	}
	public String getszPassword() {
		return szPassword;
	}
	public void setszPassword(String szPassword) {
		this.szPassword = szPassword;
	}
	public int getdwLocalIp() {
		return dwLocalIp;
	}
	public void setdwLocalIp(int dwLocalIp) {
		this.dwLocalIp = dwLocalIp;
	}
	public int getdwLocalPort() {
		return dwLocalPort;
	}
	public void setdwLocalPort(int dwLocalPort) {
		this.dwLocalPort = dwLocalPort;
	}
	public String getszPltID() {
		return szPltID;
	}
	public void setszPltID(String szPltID) {
		this.szPltID = szPltID;
	}
	public int getdwPltIp() {
		return dwPltIp;
	}
	public void setdwPltIp(int dwPltIp) {
		this.dwPltIp = dwPltIp;
	}
	public int getdwPltPort() {
		return dwPltPort;
	}
	public void setdwPltPort(int dwPltPort) {
		this.dwPltPort = dwPltPort;
	}

}

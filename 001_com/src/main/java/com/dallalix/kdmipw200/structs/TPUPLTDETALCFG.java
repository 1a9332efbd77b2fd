/*
 * Holds forwarding and DLS addresses and ports plus two tuning bytes, each in a package-private
 * field behind a getter and setter that store the value unchanged.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

/*不要设置,此设置并不会实际设置下去*/
public class TPUPLTDETALCFG implements Serializable {
	private static final long serialVersionUID = 1L;
    int dw3GFirstRmgIp;      /*3g主转发Ip*/
    int w3GFirstRmgPort;     /*3g主转发端口*/
    int dwWifiSecondRmgIp;   /*Wifi或者网线备转发Ip*/
    int wWifiSecondRmgPort;  /*Wifi或者网线备转发端口*/
    int dwDLSIp;             /*DLS Ip*/
    int wDLSPort;            /*DLS Port*/
    /**
     * Signed byte, so a send count above 127 reads back negative.
     */
    byte byNatSnd;           /*IGMP组播NAT穿越发送包次数 0 标识不穿越  1 为一次有效，以此类推*/
    /**
     * The 0-100 range fits a signed byte; the setter does not enforce it.
     */
    byte byVdLostRatio;      /*0-100：表示丢包率，0时可以手动设置超时时间，当是别的值时，采用丢默认赔率*/


	public int getdw3GFirstRmgIp() {
		return dw3GFirstRmgIp;
	}

	/**
	 * The lower-case g keeps the parameter distinct from the field, so the bare assignment writes
	 * the field; matching the names would make it assign to itself.
	 */
	public void setdw3GFirstRmgIp(int dw3gFirstRmgIp) {
		dw3GFirstRmgIp = dw3gFirstRmgIp;
	}

	public int getw3GFirstRmgPort() {
		return w3GFirstRmgPort;
	}

	public void setw3GFirstRmgPort(int w3gFirstRmgPort) {
		w3GFirstRmgPort = w3gFirstRmgPort;
	}

	public int getdwWifiSecondRmgIp() {
		return dwWifiSecondRmgIp;
	}

	public void setdwWifiSecondRmgIp(int dwWifiSecondRmgIp) {
		this.dwWifiSecondRmgIp = dwWifiSecondRmgIp;
	}

	public int getwWifiSecondRmgPort() {
		return wWifiSecondRmgPort;
	}

	public void setwWifiSecondRmgPort(int wWifiSecondRmgPort) {
		this.wWifiSecondRmgPort = wWifiSecondRmgPort;
	}

	public int getDwDLSIp() {
		return dwDLSIp;
	}

	public void setDwDLSIp(int dwDLSIp) {
		this.dwDLSIp = dwDLSIp;
	}

	public int getwDLSPort() {
		return wDLSPort;
	}

	public void setwDLSPort(int wDLSPort) {
		this.wDLSPort = wDLSPort;
	}

	public byte getByNatSnd() {
		return byNatSnd;
	}

	public void setByNatSnd(byte byNatSnd) {
		this.byNatSnd = byNatSnd;
	}

	public byte getByVdLostRatio() {
		return byVdLostRatio;
	}

	public void setByVdLostRatio(byte byVdLostRatio) {
		this.byVdLostRatio = byVdLostRatio;
	}
    
    
}

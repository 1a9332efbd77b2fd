/*
 * Serializable holder for basic 3G settings: an auto-disconnect flag, two five-slot number lists
 * (phone and message) with separate counts, a main and a backup relay server address and port, an
 * automatic push state and a stream type. All accessors store and return references directly, so
 * the arrays from getAchPhoneNum and getAchMsgNum are the live arrays, and writing to them changes
 * this object. The fields are package-private, so other classes in this package can also read them
 * without the getters.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPU3GBASICPARAM implements Serializable {

	private static final long serialVersionUID = 1L;
	byte byAutoDisConn = 0;/* 干线丢包时,是否自动切 断3G源 0:自动断开 1:手动断开 */
	byte byPhoneListNum = 0; /* 电话列表 */
	/**
	 * Each slot starts as an empty string, so entries are non-null until a setter replaces the
	 * array; nothing here keeps byPhoneListNum in step with how many slots are filled.
	 */
	String[] achPhoneNum = { "", "", "", "", "" };
	byte byMsgListNum = 0;
	String[] achMsgNum = { "", "", "", "", "" };
	/**
	 * The address is packed into an int, and this class does no conversion or byte reordering.
	 */
	int dwRmgIp = 0; /* 流媒体转发服务器IP地址 */
	/**
	 * Java short is signed, so a port above 32767 reads back negative, for example 40000 gives
	 * -25536; mask it with & 0xFFFF to recover the unsigned value.
	 */
	short wRmgPort = 0; /* 流媒体转发服务器端口 */
	int dwBakRmgIp = 0; /* 流媒体转发服务器IP地址 */
	short wBakRmgPort = 0; /* 流媒体转发服务器端口 */
	byte by3GAvSendState = 0;/* 捕获音视频时,是否自动推流 0:不推流 1:主流 */

	/* 主辅流切换:0:主流分辨率码率大于网络带宽的75%,
	 * 1:主流分辨率码率大于网络带宽的60%并小于网络带宽的75%, 就让高分辨率辅流2传输,
	 * 主流的码率和分辨率不作调整,除非状态切换到0 2:主流分辨率码
	 * 率大于网络带宽的45%并小于网络带宽的60%, 则让低分辨率辅流3传输,
	 * 主流码率为50%, 当辅流3码率大于50%时,
	 * 需要降低辅流3码率直到50%时,逐步提高主流的帧率到25帧, 3:当网络带宽大于512kb/s,
	 * 且小于512*0.45 =230kb/s时,逐步降低主流分辨率到CIF,并降低码率 */
	byte byStreamType = 0;/* 目前无效，默认为0 */

	public byte getByAutoDisConn() {
		return byAutoDisConn;
	}

	public void setByAutoDisConn(byte byAutoDisConn) {
		this.byAutoDisConn = byAutoDisConn;
	}

	public byte getByPhoneListNum() {
		return byPhoneListNum;
	}

	public void setByPhoneListNum(byte byPhoneListNum) {
		this.byPhoneListNum = byPhoneListNum;
	}

	public String[] getAchPhoneNum() {
		return achPhoneNum;
	}

	/**
	 * The array is stored by reference without a length check, so an array of any length replaces
	 * the five-slot default.
	 */
	public void setAchPhoneNum(String[] achPhoneNum) {
		this.achPhoneNum = achPhoneNum;
	}

	public byte getByMsgListNum() {
		return byMsgListNum;
	}

	public void setByMsgListNum(byte byMsgListNum) {
		this.byMsgListNum = byMsgListNum;
	}

	public String[] getAchMsgNum() {
		return achMsgNum;
	}

	public void setAchMsgNum(String[] achMsgNum) {
		this.achMsgNum = achMsgNum;
	}

	public int getDwRmgIp() {
		return dwRmgIp;
	}

	public void setDwRmgIp(int dwRmgIp) {
		this.dwRmgIp = dwRmgIp;
	}

	public short getwRmgPort() {
		return wRmgPort;
	}

	public void setwRmgPort(short wRmgPort) {
		this.wRmgPort = wRmgPort;
	}

	public int getdwBakRmgIp() {
		return dwBakRmgIp;
	}

	public void setdwBakRmgIp(int dwBakRmgIp) {
		this.dwBakRmgIp = dwBakRmgIp;
	}

	public short getwBakRmgPort() {
		return wBakRmgPort;
	}

	public void setwBakRmgPort(short wBakRmgPort) {
		this.wBakRmgPort = wBakRmgPort;
	}

	public byte getBy3GAvSendState() {
		return by3GAvSendState;
	}

	/**
	 * The parameter spelling differs from the field, so the assignment reaches the field without
	 * this.
	 */
	public void setBy3GAvSendState(byte by3gAvSendState) {
		by3GAvSendState = by3gAvSendState;
	}

	public byte getByStreamType() {
		return byStreamType;
	}

	public void setByStreamType(byte byStreamType) {
		this.byStreamType = byStreamType;
	}

}

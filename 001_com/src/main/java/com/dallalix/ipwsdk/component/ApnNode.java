package com.dallalix.ipwsdk.component;

/**
 * One APN entry as ApnUtil reads and writes it (telephony carriers table).
 */
public class ApnNode {
	public int id;
	public String name;
	public String apn;
	public String type;
	public String user;
	public String password;
	public int authenType;
}

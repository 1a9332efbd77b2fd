package com.ralrebex.utils;

import java.io.Serializable;

/**
 * A check-in request: the number to answer (the dispatcher), the user's name and identity number,
 * the request's message id and how many seconds it waits. Carried in the "CheckingBean" extra.
 */
public class CheckingBean implements Serializable {
	private String number = "";
	private String username = "";
	private String identity = "";
	private String e_id = "";
	private String timeout = "0";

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

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getE_id() {
		return e_id;
	}

	public void setE_id(String e_id) {
		this.e_id = e_id;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
}

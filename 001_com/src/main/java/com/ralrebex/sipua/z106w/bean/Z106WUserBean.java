/*
 * Holds one user record: an identifier, a display name and a number, plus optional lists of
 * contacts and group calls. Values come in through the constructors or setters and go out through
 * the getters unchanged, with no checks; the list fields keep the references they were given.
 */
package com.ralrebex.sipua.z106w.bean;

import java.util.List;

public class Z106WUserBean {

	private String _id;
	private String userName;
	private String userNum;

	private List<Z106WContactsBean> contacts;
	private List<Z106WGroupcallBean> allgroup;

	public Z106WUserBean() {
		super();
	}

	/**
	 * Leaves contacts and allgroup null, so callers must check both lists before iterating them.
	 */
	public Z106WUserBean(String _id, String userName, String userNum) {
		super();
		this._id = _id;
		this.userName = userName;
		this.userNum = userNum;
	}

	public Z106WUserBean(String _id, String userName, String userNum,
			List<Z106WContactsBean> contacts, List<Z106WGroupcallBean> allgroup) {
		super();
		this._id = _id;
		this.userName = userName;
		this.userNum = userNum;
		this.contacts = contacts;
		this.allgroup = allgroup;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public List<Z106WContactsBean> getContacts() {
		return contacts;
	}

	public void setContacts(List<Z106WContactsBean> contacts) {
		this.contacts = contacts;
	}

	public List<Z106WGroupcallBean> getAllgroup() {
		return allgroup;
	}

	public void setAllgroup(List<Z106WGroupcallBean> allgroup) {
		this.allgroup = allgroup;
	}

	@Override
	public String toString() {
		// Each list is printed through its own toString, and a list that was never set prints as
		// null.
		return "Z106WUserBean [_id=" + _id + ", userName=" + userName
				+ ", userNum=" + userNum + ", contacts=" + contacts
				+ ", allgroup=" + allgroup + "]";
	}

}

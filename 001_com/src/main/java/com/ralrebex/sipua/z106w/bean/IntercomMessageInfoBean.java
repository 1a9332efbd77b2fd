package com.ralrebex.sipua.z106w.bean;

import java.io.Serializable;

/**
 * One intercom text message (a row of message_talk or message_draft); mark 1 outgoing, 0 incoming.
 */
public class IntercomMessageInfoBean implements Serializable {

	private int _id;
	private String address;
	private String body;
	private String date;
	private int status;
	private String contact_name;
	private String E_id;
	private int mark;
	private int send;
	private String sip_name;
	private String attachment;
	private String attachment_name;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public void setE_id(String E_id) {
		this.E_id = E_id;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public void setSip_name(String sip_name) {
		this.sip_name = sip_name;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setAttachment_name(String attachment_name) {
		this.attachment_name = attachment_name;
	}

	/** The same stored message (same _id), whatever its state. */
	@Override
	public boolean equals(Object o) {
		return o instanceof IntercomMessageInfoBean && ((IntercomMessageInfoBean) o)._id == _id;
	}

	@Override
	public int hashCode() {
		return _id;
	}
}

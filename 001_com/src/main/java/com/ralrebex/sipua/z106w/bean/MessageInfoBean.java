package com.ralrebex.sipua.z106w.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One message of the system SMS store (inbox, outbox or draft), with the receivers of a draft.
 */
public class MessageInfoBean implements Serializable {

	private String _id;
	private String address;
	private String body;
	private String date;
	private String read;
	private String status;
	private String type;
	private String person;
	private String personName;
	private String thread_id;
	private List<DraftsReceiver> draftsReceivers;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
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

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public List<DraftsReceiver> getDraftsReceivers() {
		return draftsReceivers;
	}

	public void setDraftsReceivers(List<DraftsReceiver> draftsReceivers) {
		this.draftsReceivers = draftsReceivers;
	}

	/** The same stored message (same _id), whatever its state. */
	@Override
	public boolean equals(Object o) {
		return o instanceof MessageInfoBean && _id != null && _id.equals(((MessageInfoBean) o)._id);
	}

	@Override
	public int hashCode() {
		return _id == null ? 0 : _id.hashCode();
	}
}

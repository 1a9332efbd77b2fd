package com.ralrebex.sipua.message;

/**
 * One stored "card" text message (table message_card): what {@link CardMessageManager} reads aloud.
 * status 0 = not played yet.
 */
public class CardMessage {
	private int id;
	private String address;
	private String body;
	private String saveTime;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

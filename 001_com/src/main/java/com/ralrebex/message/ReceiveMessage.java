/*
 * Mutable holder that carries an address and port, a size, two identifiers, a closing flag, a
 * recipient number, a report attribute and an optional content name between other parts of the
 * program. It only stores and returns values through constructors and matching getters and
 * setters, with no validation, copying or shared state, so any field can be null or changed at any
 * time.
 */
package com.ralrebex.message;

public class ReceiveMessage {

	private String ip;
	private int port;
	private int size;
	private String E_id;
	private String chek_id;
	private boolean isclose;// 是不是最后一次会话
	private String recipient_num;
	private String report_attr;
	private String contentName;

	/**
	 * Leaves contentName null; callers needing it must use the other constructor or setContentName
	 * afterwards.
	 */
	public ReceiveMessage(String ip, int port, int size, String e_id, String chek_id, boolean isclose, String recipient_num,String report_attr) {
		this.ip = ip;
		this.port = port;
		this.size = size;
		// No this prefix is needed because the field E_id differs in case from the parameter e_id.
		E_id = e_id;
		this.chek_id = chek_id;
		this.isclose = isclose;
		this.recipient_num = recipient_num;
		this.report_attr=report_attr;
	}
	
	/**
	 * Sets the same fields as the first constructor, plus contentName.
	 */
	public ReceiveMessage(String ip, int port, int size, String e_id, String chek_id, boolean isclose, String recipient_num,String report_attr,String contentName) {
		this.ip = ip;
		this.port = port;
		this.size = size;
		E_id = e_id;
		this.chek_id = chek_id;
		this.isclose = isclose;
		this.recipient_num = recipient_num;
		this.report_attr=report_attr;
		this.contentName = contentName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getE_id() {
		return E_id;
	}

	public void setE_id(String e_id) {
		E_id = e_id;
	}

	public String getChek_id() {
		return chek_id;
	}

	public void setChek_id(String chek_id) {
		this.chek_id = chek_id;
	}

	/**
	 * The boolean getter takes the is prefix in front of the field name isclose, giving isIsclose.
	 */
	public boolean isIsclose() {
		return isclose;
	}

	public void setIsclose(boolean isclose) {
		this.isclose = isclose;
	}

	public String getRecipient_num() {
		return recipient_num;
	}

	public void setRecipient_num(String recipient_num) {
		this.recipient_num = recipient_num;
	}

	public String getReport_attr() {
		return report_attr;
	}

	public void setReport_attr(String report_attr) {
		this.report_attr = report_attr;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

}

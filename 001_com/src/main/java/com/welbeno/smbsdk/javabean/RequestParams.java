package com.welbeno.smbsdk.javabean;

/**
 * Parameters of one voice-print service request.
 */
public class RequestParams {
	private String textType;
	private String speakerId;
	private int bmBits;
	private String addition;
	private String sid;
	private String sessionId;
	private String voiceIndex;
	private int bmDt;
	private byte[] voiceData;
	private String idType;
	private String idNumber;
	private String idExtInfo;

	public String getTextType() { return textType; }
	public void setTextType(String textType) { this.textType = textType; }
	public String getSpeakerId() { return speakerId; }
	public void setSpeakerId(String speakerId) { this.speakerId = speakerId; }
	public int getBmBits() { return bmBits; }
	public void setBmBits(int bmBits) { this.bmBits = bmBits; }
	public String getAddition() { return addition; }
	public void setAddition(String addition) { this.addition = addition; }
	public String getSid() { return sid; }
	public void setSid(String sid) { this.sid = sid; }
	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getVoiceIndex() { return voiceIndex; }
	public void setVoiceIndex(String voiceIndex) { this.voiceIndex = voiceIndex; }
	public int getBmDt() { return bmDt; }
	public void setBmDt(int bmDt) { this.bmDt = bmDt; }
	public byte[] getVoiceData() { return voiceData; }
	public void setVoiceData(byte[] voiceData) { this.voiceData = voiceData; }
	public String getIdType() { return idType; }
	public void setIdType(String idType) { this.idType = idType; }
	public String getIdNumber() { return idNumber; }
	public void setIdNumber(String idNumber) { this.idNumber = idNumber; }
	public String getIdExtInfo() { return idExtInfo; }
	public void setIdExtInfo(String idExtInfo) { this.idExtInfo = idExtInfo; }
}

/*
 * Process-wide singleton staging the upload in progress: its MmsData, callback, message Eid, last
 * photo path and a text-upload flag. InspectSerivce fills it before building and queueing a
 * message and reads it back in getSendText and cancelUpload, so each new upload overwrites the
 * previous one's state.
 */
package com.ralrebex.sipua.inspect.service;

import com.ralrebex.sipua.inspect.domain.MmsData;

public class SetData {
	/**
	 * Starts empty, so a first non-empty photo path never matches it.
	 */
	private String path="";
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	private static SetData sd;
	public static SetData getInstance() {
		if (sd==null) {
			synchronized (SetData.class) {
				if (sd==null) {
					sd =new SetData();
				}
			}
		}
		return sd;
		
	}
	private boolean sendinspect;	
	private MmsData msgdata;	
	private CallBack calk;
	public boolean getSendinspect() {
		return sendinspect;
	}
	public void setSendinspect(boolean sendinspect) {
		this.sendinspect = sendinspect;
	}
	public MmsData getMsgdata() {
		return msgdata;
	}
	public void setMsgdata(MmsData msgdata) {
		this.msgdata = msgdata;
	}
	public CallBack getCalk() {
		return calk;
	}
	public void setCalk(CallBack calk) {
		this.calk = calk;
	}
	private String Eid;
	
	public String getEid() {
		return Eid;
	}
	public void setEid(String eid) {
		Eid = eid;
	}
	
	
}

/*
 * Serializable record of one log event: channel byte, event type, occurrence time and description.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUMSGLOGINFO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * A Java byte is signed, so the invalid marker 255 is stored as -1; compare against (byte) 255
	 * or mask with & 0xFF before checking the 0 to 3 range.
	 */
	byte byChn;//通道号[0,3],255表示无效
    int wEventType;//事件类型，参考枚举LOG_MISC
    /**
     * The time is a long; this class fixes no unit for it.
     */
    long dwOccurTime;//事件发生时间
    String strDescription;//事件描述
    
	public void setbyChn(byte byChn){
        this.byChn = byChn;
    }

    public byte getbyChn() {
        return  this.byChn;
    }

    public void setwEventType(int wEventType){
        this.wEventType = wEventType;
    }

    public int getwEventType() {
        return  this.wEventType;
    }

    public void setdwOccurTime(long dwOccurTime){
        this.dwOccurTime = dwOccurTime;
    }

    public long getdwOccurTime() {
        return  this.dwOccurTime;
    }

    public void setstrDescription(String strDescription){
        this.strDescription = strDescription;
    }

    public String getstrDescription() {
        return  this.strDescription;
    }
    
    
}

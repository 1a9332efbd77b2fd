/*
 * Holds one frame's raw bytes with a timestamp; setData stores a clone, so later changes to the
 * caller's array don't reach it.
 */
package com.ralrebex.video;

public class YUVData {

	private byte[] data;
	private long timeStamp;
	
	public YUVData(byte[] rawData, long ts){
		setData(rawData);
		setTimeStamp(ts);
	}
	
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data.clone();
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
}

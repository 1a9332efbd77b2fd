/*
 * Pairs a frame byte array with a timestamp; setData stores a clone, so later changes to the
 * caller's array don't reach it, while getData returns the stored array itself.
 */
package com.ralrebex.sipua.z106w.ui.video;

public class YUVData {

    private byte[] data;
    private long timeStamp;

    public YUVData(byte[] data, long timeStamp) {
        setData(data);
        setTimeStamp(timeStamp);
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

package com.welbeno.vpr.entity;

/**
 * A run of speech found by the VAD: start offset and length in samples.
 */
public class SpeechSeg {
    private int start;
    private int len;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }
}

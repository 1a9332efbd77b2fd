package com.welbeno.vpr.entity;

/**
 * A recording to check: little-endian 16-bit PCM and its size in bytes.
 */
public class Speech {
    private byte[] data;
    private int size;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

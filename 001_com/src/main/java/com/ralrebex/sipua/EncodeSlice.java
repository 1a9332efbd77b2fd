/*
 * Holds one encoded chunk: a byte array, its valid length and a marker. The constructor stores a
 * copy of the array, while setBuffer keeps the caller's array itself.
 */
package com.ralrebex.sipua;

public class EncodeSlice {
	private byte[] buffer;
	private int len;
	private int marker;

	public EncodeSlice(byte[] buffer, int len,int marker) {
		super();
		this.len = len;
		this.buffer = buffer.clone();
		this.marker=marker;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getMarker() {
		return marker;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

}

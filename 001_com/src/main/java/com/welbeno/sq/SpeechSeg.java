package com.welbeno.sq;

/**
 * A run of speech: start and length, in samples (or bytes where a caller says so).
 */
public class SpeechSeg {
	private final int start;
	private final int len;

	public SpeechSeg(int start, int len) {
		this.start = start;
		this.len = len;
	}

	public int GetStart() {
		return start;
	}

	public int GetLen() {
		return len;
	}
}

package com.welbeno.sq;

/**
 * Speech quality results. The problem values are bits (the per-segment results are or-ed together;
 * they match the detect flag bits 1 low, 2 loud, 4 noise, 8 strange, 16 fake truncation).
 */
public class SqResult {
	public static final int OK = 0;
	public static final int SPEECH_LOW = 1;
	public static final int SPEECH_LOUD = 2;
	public static final int SPEECH_NOISE = 4;
	public static final int SPEECH_STRANGE = 8;
	public static final int SPEECH_FAKE_TRUNCATION = 16;
	public static final int SPEECH_SILENCE = 32;
	public static final int INVALID_PARAMTER = -1;
	public static final int ERROR = -2;
}

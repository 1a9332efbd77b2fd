package com.ralrebex.sipua;

/**
 * Settings of the voice-print check-in.
 */
public class SMBConstant {
	/** Upload the check-in speech Huffman-compressed instead of as a WAV file. */
	public static boolean isCompress = true;
}

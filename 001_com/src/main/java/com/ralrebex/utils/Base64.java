package com.ralrebex.utils;

/**
 * Base64 text of the platform's replies (the standard alphabet, line breaks allowed).
 */
public class Base64 {

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}

/*
 * Turns a string into the upper-case hex form of its SHA-256 digest.
 */
package com.ralrebex.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Encrypt {
	// 计算SHA-256摘要
	private static byte[] getHash(String str) {

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		digest.reset();

		// getBytes uses the platform default charset.
		return digest.digest(str.getBytes());

	}

	// 转HexString
	public static String bin2hex(String str) {
		byte[] b = getHash(str);
		// The width is twice the byte count, 64 for SHA-256, so leading zero bytes stay as zeros;
		// BigInteger(1, b) reads the digest as unsigned.
		return String.format("%0" + (b.length * 2) + "X", new BigInteger(1, b));
	}
}

package com.ralrebex.sipua.ui;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of request parameters with a server's public key (Base64 X.509): PKCS#1 padding,
 * in blocks of at most {@link #MAX_ENCRYPT_BLOCK} bytes, the result in Base64. Null when the key or
 * the data can't be used.
 */
public class RSAUtil {
	/** 1024-bit key, PKCS#1 v1.5 padding: 128 - 11 bytes per block. */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	/** Base64 with line breaks (the callers strip the white space). */
	public static String encryptedDataOnJava(String data, String publicKey) {
		byte[] encrypted = encrypt(data, publicKey);
		return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	/** Base64 on one line. */
	public static String encryptedDataOnJava2(String data, String publicKey) {
		byte[] encrypted = encrypt(data, publicKey);
		return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static PublicKey getPublicKey(String publicKey) throws Exception {
		return KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
	}

	/** Base64 on one line; throws when the data can't be encrypted. */
	public static String encrypt(String data, PublicKey key) throws Exception {
		return Base64.encodeToString(encrypt(data.getBytes("UTF-8"), key), Base64.NO_WRAP);
	}

	private static byte[] encrypt(String data, String publicKey) {
		try {
			return encrypt(data.getBytes("UTF-8"), getPublicKey(publicKey));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] encrypt(byte[] input, PublicKey key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < input.length; offset += MAX_ENCRYPT_BLOCK) {
			out.write(cipher.doFinal(input, offset, Math.min(MAX_ENCRYPT_BLOCK, input.length - offset)));
		}
		return out.toByteArray();
	}
}

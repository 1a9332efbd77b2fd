package com.ralrebex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the stored credentials and the SOAP parameters. AES_Encrypt gives
 * Base64, AES_Encrypt3 hex digits (for a token in an HTTP header).
 */
public class CryptAES {

	private static final String AESTYPE = "AES/ECB/PKCS5Padding";

	/** The app's key: 16 bytes, AES-128. */
	public static String keyStr = "ralrebexsipuakey";

	public static String AES_Encrypt(String keyStr, String plainText) {
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, keyStr, plainText.getBytes(StandardCharsets.UTF_8));
		return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String AES_Encrypt3(String keyStr, String plainText) {
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, keyStr, plainText.getBytes(StandardCharsets.UTF_8));
		if (encrypted == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(encrypted.length * 2);
		for (byte b : encrypted) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * null when the text is not Base64 of data encrypted with this key.
	 */
	public static String AES_Decrypt(String keyStr, String encryptData) {
		if (encryptData == null) {
			return null;
		}
		try {
			byte[] decrypted = crypt(Cipher.DECRYPT_MODE, keyStr, Base64.decode(encryptData, Base64.DEFAULT));
			return decrypted == null ? null : new String(decrypted, StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static byte[] crypt(int mode, String keyStr, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(AESTYPE);
			cipher.init(mode, new SecretKeySpec(keyStr.getBytes(StandardCharsets.UTF_8), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}

package com.ralrebex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the values the app stores in its preferences and exchanges with the
 * address-book and GIS services: {@link #AES_Encrypt} gives Base64 text, {@link #AES_Encrypt3}
 * (the "token" header) lower-case hex. Empty or undecryptable text decrypts to "".
 */
public class CryptAES {
	public static String keyStr = "YOUR_CRYPT_KEY16";

	public static String AES_Encrypt(String key, String text) {
		byte[] out = crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
		return out == null ? "" : Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String AES_Encrypt3(String key, String text) {
		byte[] out = crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
		return out == null ? "" : AESUtils.byte2hex(out);
	}

	public static String AES_Decrypt(String key, String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		try {
			byte[] out = crypt(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP));
			return out == null ? "" : new String(out, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static byte[] crypt(int mode, String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Holds a changeable AES key for voice data and encrypts or decrypts with it in ECB mode. The key
 * is the first 16 characters of an MD5 string over account credentials. A pending key from
 * createNewEncryptKey replaces the active one only when sessionAccept runs, so encryption keeps
 * the old key until then. Unlike AESUtils, Decrypt catches every failure and returns null instead
 * of throwing.
 */
package com.ralrebex.utils;

import android.text.TextUtils;

import com.ralrebex.log.MyLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESVoiceUtils {
	private static String TAG = AESVoiceUtils.class.getName();
	private static String encryptKey = "YOUR_VOICE_KEY16";
	private static String newEncryptKey = "";

	public static void createEncryptKey(String userId, String psw) {
		String s = userId + psw;
		// The user id and password are concatenated before hashing; substring throws if the hash
		// string has fewer than 16 characters.
		encryptKey = (MD5.md5(s).substring(0, 16));
		MyLog.e("siptrace", "encrypt key created");
	}
	
	public static void createNewEncryptKey(String lastPwd, String pwd) {
		String s = lastPwd + pwd;
		newEncryptKey = (MD5.md5(s).substring(0, 16));
		MyLog.e("newEncryptKey", "new encrypt key created");
	}
	
	// 启用待生效的新密钥
	public static void sessionAccept() {
		// An empty pending key means none is waiting, so a second call does nothing.
		if (!TextUtils.isEmpty(newEncryptKey)) {
			encryptKey = newEncryptKey;
			newEncryptKey = "";
		}
	}

	public static byte[] aesEncryptToBytes(byte[] content) throws Exception {
		if (encryptKey == null) {
			MyLog.e(TAG, "encryptKey wei null");
			return null;
		}
		if (encryptKey.length() != 16) {
			MyLog.e(TAG, "Key长度不是16位");
			return null;
		}
		// The key is encoded as UTF-8 here rather than with the default charset.
		byte[] enCodeFormat = encryptKey.getBytes("utf-8");
		SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");// 创建密码器
		cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
		byte[] result = cipher.doFinal(content);
		MyLog.e(TAG, "encrypted----- =" + result.toString());
		return result;
	}

	public static byte[] Decrypt(byte[] content) throws Exception {
		try {
			if (encryptKey == null) {
				MyLog.e(TAG, "key wei null");
				return null;
			}
			if (encryptKey.length() != 16) {
				MyLog.e(TAG, "Key长度不是16位");
				return null;
			}
			byte[] enCodeFormat = encryptKey.getBytes("utf-8");
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, key);// 初始化

			try {

				byte[] result = cipher.doFinal(content);
				MyLog.e(TAG, "original--- =" + result.toString());
				return result; // 解密
			} catch (Exception e) {
				MyLog.e(TAG, "e---- =" + e.toString());
			}
		} catch (Exception b) {
			MyLog.e(TAG, "ex---- =" + b.toString());
		}
		return null;
	}
	
}

/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using one static key,
 * and turns bytes into lowercase hex text. Both cipher methods first check that the key is
 * non-null and 16 characters long and return null if it is not. Callers must therefore handle a
 * null result as well as thrown exceptions.
 */
package com.ralrebex.utils;

import com.ralrebex.log.MyLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

//加密解密的工具类
public class AESUtils {
	private static String TAG = AESUtils.class.getName();
	private static String encryptKey = "YOUR_AES_KEY_16B";

	public static byte[] aesEncryptToBytes(byte[] content) throws Exception {
		if (encryptKey == null) {
			MyLog.e(TAG, "encryptKey wei null");
			return null;
		}
		if (encryptKey.length() != 16) {
			MyLog.e(TAG, "Key长度不是16位");
			return null;
		}
		// The key bytes use the platform default charset, so the 16-character check only gives a
		// 16-byte key when each character encodes to one byte.
		byte[] enCodeFormat = encryptKey.getBytes();
		SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
		cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
		byte[] result = cipher.doFinal(content);
		MyLog.e(TAG, "encrypted----- =" + result.toString());
		return result;
	}

	public static byte[] Decrypt(byte[] content)
	        throws Exception {
		try {
			if (encryptKey == null) {
				MyLog.e(TAG, "key wei null");
				return null;
			}
			if (encryptKey.length() != 16) {
				MyLog.e(TAG, "Key长度不是16位");
				return null;
			}
			byte[] enCodeFormat = encryptKey.getBytes();
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, key);// 初始化

			try {

				byte[] result = cipher.doFinal(content);
				MyLog.e(TAG, "original--- =" + result.toString());
				return result; // 解密
			} catch (Exception e) {
				MyLog.e(TAG, "e---- =" + e.toString());
				// Cipher failures, such as bad padding under a wrong key, are logged and rethrown,
				// and the outer catch logs them a second time.
				throw e;
			}
		} catch (Exception b) {
			MyLog.e(TAG, "ex---- =" + b.toString());
			throw b;
		}
	}

	public static String byte2hex(byte[] b) { // 二进制转十六进制字符串
        StringBuffer sb = new StringBuffer(b.length * 2);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
                // 整数转成十六进制表示
                tmp = Integer.toHexString(b[n] & 0XFF);
                if (tmp.length() == 1) {
                        sb.append("0");
                }
                sb.append(tmp);
        }
        return sb.toString();
	}

}

package com.belritia.arrow.utils.encrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES in ECB mode with PKCS5 padding. The key string gives the first 24 bytes of its
 * UTF-8 form.
 */
public class Des3Coder {

	private static final String ALGORITHM = "DESede";

	private static SecretKey key(String key) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}

	public static byte[] des3EncodeECB(String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(key));
		return cipher.doFinal(data);
	}

	public static byte[] des3DecodeECB(String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key(key));
		return cipher.doFinal(data);
	}
}

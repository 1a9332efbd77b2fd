/*
 * Converts between text and hex-encoded RSA ciphertext using RSA/ECB/PKCS1Padding, and generates
 * 1024-bit key pairs whose keys are passed around as hex strings. Each public cipher method parses
 * its hex key through getPublicKeyFromX509 or getEncodedKeySpecPKCS8, runs the UTF-8 bytes or
 * hex-decoded ciphertext through blockCipher, and converts the result with bytes2Hex or new
 * String. Encrypting with one key of a pair is undone by decrypting with the other, so
 * RSAPublicEncrypt pairs with RSAPrivateDncrypt and RSAPrivateEncrypt pairs with RSAPublicDncrypt.
 * The four cipher methods never throw and return null on failure.
 */
package com.ralrebex;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RasStateUtils {

	// 密钥算法
	private static final String ALGORITHM = "RSA";

	// 加密机密文验证 RSA公钥加密
	public static String RSAPublicEncrypt(String message, String publicKey) {
		String DataCry = null;
		try {
			// The key string is hex of an X.509 public key encoding, such as the PublicKey entry
			// from genKeyPair.
			PublicKey getpublicKey = getPublicKeyFromX509(ALGORITHM, publicKey);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getpublicKey);
			byte[] resultBytes = blockCipher(cipher,
					message.getBytes("UTF-8"), Cipher.ENCRYPT_MODE);

			DataCry = bytes2Hex(resultBytes);

		} catch (Exception e) {
			// Any failure, such as a malformed key or bad input, yields null here without logging.
			return null;
		}

		return DataCry;
	}

	// 解密加密机密文
	public static String RSAPrivateDncrypt(String licenseStr, String privateKey) {

		String DataDncry = null;
		try {
			PrivateKey getPrivateKey = getEncodedKeySpecPKCS8(ALGORITHM,
					privateKey);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, getPrivateKey);

			// licenseStr must be the hex text made by the matching public-key encryption, and
			// blockCipher splits it into 128-byte blocks.
			byte[] dataByte = blockCipher(cipher, toByte(licenseStr),
					Cipher.DECRYPT_MODE);
			DataDncry = new String(dataByte, "UTF-8");
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		return DataDncry;
	}

	// 加密设备秘钥验证
	public static String RSAPrivateEncrypt(String message, String privateKey) {
		String result = null;
		try {
			// The private key string is hex of a PKCS#8 encoding, such as the PrivateKey entry
			// from genKeyPair.
			PrivateKey getPrivateKey = getEncodedKeySpecPKCS8(ALGORITHM,
					privateKey);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getPrivateKey);

			byte[] dataByte = blockCipher(cipher,
					message.getBytes("UTF-8"), Cipher.ENCRYPT_MODE);
			result = bytes2Hex(dataByte);
		} catch (Exception e) {
			return null;
		}

		return result;
	}

	// 解密设备秘钥的公钥算法
	public static String RSAPublicDncrypt(String encryptString, String publicKey) {

		String DataDncry = null;
		try {

			PublicKey getpublicKey = getPublicKeyFromX509(ALGORITHM, publicKey);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, getpublicKey);

			byte[] dataByte = blockCipher(cipher, toByte(encryptString),
					Cipher.DECRYPT_MODE);
			DataDncry = new String(dataByte, "UTF-8");

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		return DataDncry;
	}

	/**
	 * 得到公钥
	 * 
	 * @param bysKey
	 *            密钥字符串（十六进制编码）
	 * @throws NoSuchAlgorithmException
	 * @throws Exception
	 */
	private static PublicKey getPublicKeyFromX509(String algorithm,
			String bysKey) throws NoSuchAlgorithmException, Exception {
		byte[] decodedKey = toByte(bysKey);
		X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePublic(x509);
	}

	private static PrivateKey getEncodedKeySpecPKCS8(String algorithm,
			String bysKey) throws NoSuchAlgorithmException, Exception {
		byte[] decodedKey = toByte(bysKey);
		PKCS8EncodedKeySpec x509 = new PKCS8EncodedKeySpec(decodedKey);

		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePrivate(x509);
	}

	// 分段加密
	private static byte[] blockCipher(Cipher cipher, byte[] bytes, int mode)
			throws IllegalBlockSizeException, BadPaddingException {
		byte[] scrambled = new byte[0];
		byte[] toReturn = new byte[0];
		// 100 bytes of plaintext stays within the 117 bytes that PKCS#1 padding allows in a
		// 1024-bit block, and 128 bytes is the size of each such encrypted block.
		int length = (mode == Cipher.ENCRYPT_MODE) ? 100 : 128;
		if (bytes.length <= length) {
			return cipher.doFinal(bytes);
		}
		byte[] buffer = new byte[length];
		// Example: 250 bytes to encrypt fill buffers of 100, 100 and 50 bytes, doFinal runs at
		// i=100, at i=200 and once more after the loop, and the output is 3 × 128 = 384 bytes.
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0 && i % length == 0) {
				scrambled = cipher.doFinal(buffer);
				toReturn = append(toReturn, scrambled);
				// 最后一段可能不足一个分段长度
				int newLength = (i + length > bytes.length) ? bytes.length - i : length;
				buffer = new byte[newLength];
			}
			buffer[i % length] = bytes[i];
		}
		scrambled = cipher.doFinal(buffer);
		toReturn = append(toReturn, scrambled);
		return toReturn;
	}

	// 连接两个字节数组
	private static byte[] append(byte[] prefix, byte[] suffix) {
		byte[] toReturn = new byte[prefix.length + suffix.length];
		for (int i = 0; i < prefix.length; i++) {
			toReturn[i] = prefix[i];
		}
		for (int i = 0; i < suffix.length; i++) {
			toReturn[i + prefix.length] = suffix[i];
		}
		return toReturn;
	}

	// 生成公钥和私钥
	public static Map<String, String> genKeyPair() {
		
		String PRIVATEKEY = "PrivateKey";
		String PUBLICKEY = "PublicKey";

		KeyPairGenerator keyGen = null;
		try {
			keyGen = KeyPairGenerator.getInstance("RSA");
		} catch (NoSuchAlgorithmException e1) {

			e1.printStackTrace();
		}

		SecureRandom random = new SecureRandom();

		keyGen.initialize(1024, random);

		// 生成密匙对
		KeyPair KP = keyGen.generateKeyPair();

		// 得到私钥和公钥
		PrivateKey privateKey = KP.getPrivate();
		PublicKey publicKey = KP.getPublic();

		// 得到密钥字符串
		String privatekey = bytes2Hex(privateKey.getEncoded());
		String pubKey = bytes2Hex(publicKey.getEncoded());

		// Callers read the hex keys back under "PrivateKey" and "PublicKey". getEncoded gives
		// PKCS#8 for the private key and X.509 for the public key, which are the formats the
		// cipher methods parse.
		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(PRIVATEKEY, privatekey);
		keyMap.put(PUBLICKEY, pubKey);

		return keyMap;

	}

	// 将字节数组转换为十六进制字符串
	private static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
			// "ffffffff". A single digit gets a leading zero, so every byte takes two characters.
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	// 将十六进制字符串转换为字节数组
	public static byte[] toByte(String hexString) {
		byte[] bArrOut = new byte[hexString.length() / 2];
		for (int i = 0; i < bArrOut.length; ++i) {
			// Parsing "ff" gives 255, which byteValue wraps to -1. An odd-length string loses its
			// last character, and a non-hex pair throws NumberFormatException.
			bArrOut[i] = Integer.valueOf(
					hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return bArrOut;
	}

}

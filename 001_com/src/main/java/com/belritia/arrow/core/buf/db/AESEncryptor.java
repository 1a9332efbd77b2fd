/*
 * Converts strings to upper-case hex ciphertext and back with a key held in the class:
 * encrypt(String) runs the byte-level encrypt and then byte2hex, and decrypt(String) runs hex2byte
 * and then the byte-level decrypt.
 */
package com.belritia.arrow.core.buf.db;

import android.text.TextUtils;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * db内容加密解密
 */
public class AESEncryptor {

    private final static String AES = "AES";
    
    /**
     * 加密
     * @param src
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] src, String key) throws Exception {

        Cipher cipher = Cipher.getInstance(AES);

        // The key string's bytes are used as the raw AES key, so init throws unless there are 16,
        // 24 or 32 of them.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), AES);

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

        byte[] encryptBytes = cipher.doFinal(src);
        return encryptBytes;
    }

    /**
     * 解密
     * @param contents
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] contents, String key) throws Exception {
        
        Cipher cipher = Cipher.getInstance(AES);

        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), AES);

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        byte[] decryptBytes = cipher.doFinal(contents);

        return decryptBytes;
    }

    
    /**
     * 将二进制转换成16进制
     * @param buf
     * @return
     */
    public static String byte2hex(byte[] buf){
      String  strHex = "";
      StringBuilder sb = new StringBuilder();
      for (int n = 0; n < buf.length; n++){
         // Masking with 0xFF drops the sign, so byte -1 gives "ff" and byte 10 gives "a", which is
         // padded to "0a"; each byte becomes two characters.
         strHex = Integer.toHexString(buf[n] & 0xFF);
         sb.append((strHex.length() == 1)? "0" + strHex : strHex); // 每个字节由两个字符表示，位数不够，高位补0
      }
      return sb.toString().toUpperCase();
    }
    
    /**
     * 将16进制转换成二进制
     * @return
     */
    public static byte[] hex2byte(byte[] b) {
        byte[] b2 = new byte[b.length/2];
        // Each pair of characters is parsed in base 16, for example "FF" gives 255, which casts to
        // byte -1; the input length must be even.
        for(int i = 0; i < b.length; i+=2) {
            String item = new String(b, i, 2);
            b2[i/2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }
    
    private static final String CRYPT_KEY1 = "PLACEHOLDER_KEY_";
    
    public static final String decrypt(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // Bad hex or any cipher exception gives null, the same result as empty input.
            byte[] b1 = decrypt(hex2byte(content.getBytes()), AESEncryptor.CRYPT_KEY1);
            return new String(b1);
        } catch (Exception e) {
            return null;
        }
    }
    
    public static final String encrypt(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            byte[] b1 = encrypt(content.getBytes(), AESEncryptor.CRYPT_KEY1);
            return byte2hex(b1);
        } catch (Exception ex) {
        	  // Unlike decrypt(String), this method logs the failure before it returns null.
        	  Log.e("AESEncryptor", ex.getMessage());
            return null;
        }
    }

}

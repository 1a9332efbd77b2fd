package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** Request encryption: long data goes in 117-byte blocks that the server's key opens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RSAUtilTest {

	@Test
	public void longDataIsEncryptedBlockwiseAndBadKeyGivesNull() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			data.append("{\"police_id\":").append(i).append('}');
		}

		byte[] encrypted = Base64.decode(RSAUtil.encryptedDataOnJava2(data.toString(), key), Base64.DEFAULT);
		assertEquals(0, encrypted.length % 128);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		for (int off = 0; off < encrypted.length; off += 128) {
			plain.write(cipher.doFinal(encrypted, off, 128));
		}
		assertEquals(data.toString(), plain.toString("UTF-8"));
		assertNull(RSAUtil.encryptedDataOnJava("x", "not a key"));
	}
}

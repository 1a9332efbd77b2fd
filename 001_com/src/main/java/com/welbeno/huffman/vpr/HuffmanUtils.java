/*
 * Loads the "huffman" native library and compresses 16-bit PCM audio through ModelVoiceUtils,
 * returning the result either as raw bytes or as Base64 text with a "!!" prefix. Both static
 * encoders turn the little-endian byte buffer into samples and pass them to
 * ModelVoiceUtils.compress with a fresh ModelTrain that carries the output. They return null when
 * compress reports failure. InitConfig, an instance method, first rebuilds a Dear directory under
 * a storage path and copies the bundled CodeBook.dat resource into it, then passes that location
 * to ModelVoiceUtils.initCodeBook.
 */
package com.welbeno.huffman.vpr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HuffmanUtils {
	static {
		System.loadLibrary("huffman");

		System.out.println("Load so success!");
	}

	/**
	 * The result id is only logged; a false return from compress yields null rather than partial
	 * output.
	 */
	public static byte[] HuffmanEncodeByte(byte[] buffer) {
		short[] pcm = toShortArray(buffer);
		ModelTrain modelTrain = new ModelTrain();
		boolean issuccess = ModelVoiceUtils.compress(pcm, modelTrain);
		int resultid = modelTrain.getResult();
		Log.e("压缩开始", String.valueOf(issuccess));
		Log.e("压缩结果", String.valueOf(resultid));
		return issuccess ? modelTrain.getModelVoice() : null;
	}

	/**
	 * Uses the same pipeline as HuffmanEncodeByte, but the compressed bytes go through
	 * encodeBase64String; null again signals failure.
	 */
	public static String HuffmanEncodeString(byte[] buffer) throws UnsupportedEncodingException {
		short[] pcm = toShortArray(buffer);
		ModelTrain modelTrain = new ModelTrain();
		boolean issuccess = ModelVoiceUtils.compress(pcm, modelTrain);
		int resultid = modelTrain.getResult();
		Log.e("压缩开始", String.valueOf(issuccess));
		Log.e("压缩结果", String.valueOf(resultid));
		return issuccess ? encodeBase64String(modelTrain.getModelVoice()) : null;
	}

	/**
	 * Little-endian 16-bit PCM bytes to samples.
	 */
	private static short[] toShortArray(byte src[]) {
		// An odd trailing byte is dropped because count rounds down. Example: bytes 0x34,0x12 give
		// 0x1234 = 4660, and 0xFF,0xFF give 0xFFFF, which the short cast turns into -1.
		int count = src.length >> 1;
		short[] dest = new short[count];
		for (int i = 0; i < count; i++) {
			int temp0 = (src[i * 2] & 0xFF) | ((src[2 * i + 1] & 0xFF) << 8);
			dest[i] = (short) temp0;
		}
		return dest;
	}

	/**
	 * Each 6-bit value from 0 to 63 indexes one character of this table.
	 */
	private static final byte[] base64Alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', '+', '/' };

	/**
	 * @方法描述：Base64编码
	 */
	private static byte[] base64Encode(byte[] buffer) {
		byte[] code;
		// Output has 4 characters per full or partial 3-byte group, so 4 input bytes give 8
		// characters and an empty input gives an empty array.
		int rem = buffer.length % 3;
		int dataLen = buffer.length - rem;
		if (rem == 0)
			code = new byte[4 * buffer.length / 3];
		else
			code = new byte[4 * (buffer.length / 3 + 1)];
		int group;
		int a1;
		int a2;
		int a3;
		int i = 0, index = 0;
		// Each full group packs three bytes into 24 bits and splits them into four 6-bit indexes;
		// for example, 0x4D,0x61,0x6E gives "TWFu".
		while (i < dataLen) {
			group = (buffer[i] & 0xFF) << 2 * 8 | (buffer[i + 1] & 0xFF) << 1 * 8
					| (buffer[i + 2] & 0xFF);
			a1 = group >>> 18 & 0x3F;
			a2 = group >>> 12 & 0x3F;
			a3 = group >>> 6 & 0x3F;
			code[index++] = base64Alphabet[a1];
			code[index++] = base64Alphabet[a2];
			code[index++] = base64Alphabet[a3];
			code[index++] = base64Alphabet[group & 0x3F];
			i += 3;
		}
		// One leftover byte supplies 8 bits: its top 6 bits, then its low 2 bits shifted up by
		// four, followed by two '=' pads; 0x4D becomes "TQ==".
		if (rem == 1) {
			group = buffer[i] & 0xFF;
			a1 = group >>> 2 & 0x3F;
			a2 = (group << 4) & 0x3F;
			code[index++] = base64Alphabet[a1];
			code[index++] = base64Alphabet[a2];
			code[index++] = '=';
			code[index++] = '=';
		} else if (rem == 2) {
			group = (buffer[i] & 0xFF) << 1 * 8 | (buffer[i + 1] & 0xFF);
			a1 = group >>> 10 & 0x3F;
			a2 = group >>> 4 & 0x3F;
			a3 = (group << 2) & 0x3F;
			code[index++] = base64Alphabet[a1];
			code[index++] = base64Alphabet[a2];
			code[index++] = base64Alphabet[a3];
			code[index++] = '=';
		}
		return code;
	}

	/**
	 * Prefixes the Base64 text with "!!".
	 */
	private static String encodeBase64String(byte[] buffer)
			throws UnsupportedEncodingException {
		// ISO-8859-1 maps each byte to the char of the same value, so the two bytes become a
		// two-character prefix; the Base64 bytes are all ASCII, so decoding them with the default
		// charset keeps them intact.
		byte[] detail = new byte[2];
		for (int i = 0; i <= 1; i++) {
			detail[i] = 0x21;
		}
		return new String(detail, "ISO-8859-1") + new String(base64Encode(buffer));
	}

	public void InitConfig(Context context) {
		String codebookpath = new FileConfig(context)
				.getStoragePath("com.welbeno.config");
		// The codebook must be on disk before initCodeBook is given its directory and relative
		// file name.
		prepareCodeBookDir(codebookpath);
		ModelVoiceUtils.initCodeBook(codebookpath, "/Dear/CodeBook.dat");
	}

	protected final void prepareCodeBookDir(String destinationDir) {
		System.out.println("in writeFromAssets");
		// Any existing Dear directory is deleted and rebuilt, so each call replaces the codebook
		// with the bundled copy; a failed mkdirs is only logged.
		File partDir = new File(destinationDir + "/Dear");
		if (partDir.exists()) {
			FileConfig.deleteFile(partDir);
		}
		if (!partDir.mkdirs()) {
			Log.d("HuffmanUtils", "error mkdir " + partDir);
		}
		copyCodeBookAsset("Dear/CodeBook.dat", destinationDir);
	}

	protected final void copyCodeBookAsset(String assetName,
			String destinationDir) {
		FileOutputStream fos = null;
		InputStream is = null;
		// The source is always the classpath resource assets/Dear/CodeBook.dat, while assetName
		// only picks the destination under destinationDir, whose Dear subdirectory must already
		// exist.
		try {
			is = getClass().getClassLoader().getResourceAsStream(
					"assets/Dear/CodeBook.dat");

			File assetDestinationFile = new File(destinationDir, assetName);
			fos = new FileOutputStream(assetDestinationFile);

			byte[] buffer = new byte[2048];
			int n = 0;
			while ((n = is.read(buffer)) > 0) {
				fos.write(buffer, 0, n);
			}
			is.close();
			fos.close();
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so the caller gets no signal; finally closes
			// whichever streams were opened.
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Converts between 16-bit samples and little-endian byte pairs, returning null for null or empty
 * input. checkVoiceQuality grades audio with a default QualityDetector.
 */
package com.welbeno.sq;

public class VADUtils {
	static byte[] shortArray2ByteArray(short[] arr) {

		byte[] b = null;
		if (arr != null && arr.length > 0) {
			b = new byte[arr.length * 2];
			for (int i = 0; i < arr.length; i++) {
				short val = arr[i];
				// The low byte comes first. Example: 0x1234 becomes 0x34, 0x12.
				b[i * 2] = new Integer(val & 0xff).byteValue();
				b[i * 2 + 1] = new Integer((val >> 8) & 0xff).byteValue();
			}
		}

		return b;

	}

	static short[] byteArray2ShortArray(byte[] b) {
		short[] a = null;
		if (b != null && b.length > 0) {
			// An odd trailing byte is dropped. Example: 5 bytes give 2 samples.
			a = new short[b.length / 2];
			int s1 = 0;
			int s2 = 0;
			for (int i = 0; i < a.length; i++) {
				s1 = b[i * 2] & 0xff;
				s2 = b[i * 2 + 1] & 0xff;
				a[i] = (short) (s1 | s2 << 8);
			}

		}
		return a;
	}

	public static int checkVoiceQuality(byte[] voice) {
		QualityDetector detector = new QualityDetector();
		return detector.detect(voice);
	}

}

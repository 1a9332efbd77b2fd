package com.ralrebex.codecs;

/**
 * ITU-T G.711 A-law conversion between 16-bit linear samples and 8-bit codes.
 */
public class G711 {

	private static final short[] A2L = new short[256];
	private static boolean inited;

	public static synchronized void init() {
		if (inited) {
			return;
		}
		for (int i = 0; i < 256; i++) {
			int a = i ^ 0x55;
			int t = (a & 0x0f) << 4;
			int seg = (a & 0x70) >> 4;
			if (seg == 0) {
				t += 8;
			} else {
				t += 0x108;
				t <<= seg - 1;
			}
			A2L[i] = (short) ((a & 0x80) != 0 ? t : -t);
		}
		inited = true;
	}

	private static int linear2alaw(int pcm) {
		int mask;
		if (pcm >= 0) {
			mask = 0xd5;
		} else {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		pcm >>= 3;
		int seg = 0;
		for (int end = 0x1f; seg < 8 && pcm > end; end = (end << 1) | 1) {
			seg++;
		}
		if (seg >= 8) {
			return 0x7f ^ mask;
		}
		int aval = seg << 4;
		aval |= seg < 2 ? (pcm >> 1) & 0x0f : (pcm >> seg) & 0x0f;
		return aval ^ mask;
	}

	/** Encodes frames samples of lin, from offset, into enc[0..frames). */
	public static void linear2alaw(short[] lin, int offset, byte[] enc, int frames) {
		for (int i = 0; i < frames; i++) {
			enc[i] = (byte) linear2alaw(lin[offset + i]);
		}
	}

	/** Decodes frames codes of alaw into lin[0..frames). */
	public static void alaw2linear(byte[] alaw, short[] lin, int frames) {
		init();
		for (int i = 0; i < frames; i++) {
			lin[i] = A2L[alaw[i] & 0xff];
		}
	}
}

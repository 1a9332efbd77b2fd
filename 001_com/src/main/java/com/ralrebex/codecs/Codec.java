package com.ralrebex.codecs;

/**
 * An audio codec for the RTP streams: 16-bit linear PCM frames in, payload bytes out.
 * impart is the per-call extra data of a codec (unused by G.711; may be null).
 */
public interface Codec {

	void init();

	void close();

	int decode(byte[] enc, short[] dec, int encLen, byte[] impart);

	int encode(short[] dec, int decpos, byte[] enc, int encpos, byte[] impart);

	String name();

	String userName();

	int number();

	boolean isValid();

	/** Samples per second. */
	int samp_rate();
}

package com.ralrebex.codecs;

/**
 * AMR-NB (the "low bit rate" quality setting). The app keeps its rate setting; no AMR encoder is
 * available to this build, so the codec stays invalid and calls fall back to G.711.
 */
public class AmrNB extends CodecBase implements Codec {

	private EncodeRate.Mode mRate = EncodeRate.Mode.MR475;

	AmrNB() {
		CODEC_NAME = "AMR";
		CODEC_USER_NAME = "AMR";
		CODEC_DESCRIPTION = "4.75-12.2kbit";
		CODEC_NUMBER = 114;
	}

	/** "4.75" and "12.2" as the settings screens store them; anything else gives 4.75. */
	public static EncodeRate.Mode getModeFromString(String rate) {
		if ("12.2".equals(rate)) {
			return EncodeRate.Mode.MR122;
		}
		return EncodeRate.Mode.MR475;
	}

	public void setRate(EncodeRate.Mode rate) {
		mRate = rate;
	}

	public EncodeRate.Mode getRate() {
		return mRate;
	}

	public void init() {
	}

	public void close() {
	}

	public int decode(byte[] enc, short[] dec, int encLen, byte[] impart) {
		return 0;
	}

	public int encode(short[] dec, int decpos, byte[] enc, int encpos, byte[] impart) {
		return 0;
	}
}

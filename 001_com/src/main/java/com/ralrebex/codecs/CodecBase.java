package com.ralrebex.codecs;

/**
 * Common fields of the codecs. A subclass sets the CODEC_* fields in its constructor and calls
 * load(); a codec whose implementation is not available stays invalid and is never offered.
 */
public class CodecBase {

	protected String CODEC_NAME;
	protected String CODEC_USER_NAME;
	protected String CODEC_DESCRIPTION;
	protected int CODEC_NUMBER;
	protected int CODEC_SAMPLE_RATE = 8000;
	protected String CODEC_DEFAULT_SETTING = "never";

	private boolean loaded;

	protected void load() {
		loaded = true;
	}

	public boolean isValid() {
		return loaded;
	}

	public String name() {
		return CODEC_NAME;
	}

	public String userName() {
		return CODEC_USER_NAME;
	}

	public String getDescription() {
		return CODEC_DESCRIPTION;
	}

	public int number() {
		return CODEC_NUMBER;
	}

	public int samp_rate() {
		return CODEC_SAMPLE_RATE;
	}

	@Override
	public String toString() {
		return "CODEC{ " + CODEC_NUMBER + ": " + CODEC_NAME + "}";
	}
}

package com.ralrebex.codecs;

/** AMR-NB encoder bit rates. */
public class EncodeRate {

	public enum Mode {
		MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122
	}
}

/*
 * Lists the twelve dial pad keys, each holding the one-character string that SystemCallManager
 * puts into its key-down and key-up broadcasts.
 */
package com.ralrebex.sipua.systemcall;

public enum SystemCallKey {
	KEY_ONE("1"), KEY_TWO("2"), KEY_THREE("3"), KEY_FOUR("4"), KEY_FIVE("5"), KEY_SIX(
			"6"), KEY_SEVEN("7"), KEY_EIGHT("8"), KEY_NINE("9"), KEY_ZERO("0"), KEY_POUND(
			"#"), KEY_STAR("*");

	private SystemCallKey() {
	}

	SystemCallKey(String key) {
		mKey = key;
	}

	private String mKey = "";

	private boolean mIsDown;

	public String getKeyValue() {
		return mKey;
	}

	public void setIsDown(boolean isDown) {
		mIsDown = isDown;
	}
}

package com.ralrebex.sipua.hoot;

import com.ralrebex.screenhome.BaseActivity;

/**
 * Base of the NFC patrol screens: turns a tag id into the text the patrol server stores for a
 * point (upper-case hex, two digits a byte, e.g. {0x04, (byte) 0xA1} gives "04A1").
 */
public class BaseNfcActivity extends BaseActivity {

	public String ByteArrayToHexString(byte[] inarray) {
		StringBuilder out = new StringBuilder();
		for (byte b : inarray) {
			out.append(String.format("%02X", b & 0xFF));
		}
		return out.toString();
	}
}

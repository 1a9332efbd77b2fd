package com.ralrebex.location.wifilocation;

import java.util.Locale;

/** A Wi-Fi access point's hardware address, written as six upper-case hex pairs joined by ':'. */
public class MacAddress {
	private final byte[] bytes;

	private MacAddress(byte[] bytes) {
		this.bytes = bytes;
	}

	/** Reads "aa:bb:cc:dd:ee:ff" or "aa-bb-...". */
	public static MacAddress parse(String text) {
		String[] parts = text.trim().split("[:-]");
		if (parts.length != 6) {
			throw new IllegalArgumentException("not a MAC address: " + text);
		}
		byte[] b = new byte[6];
		for (int i = 0; i < 6; i++) {
			b[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return new MacAddress(b);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(String.format(Locale.US, "%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}
}

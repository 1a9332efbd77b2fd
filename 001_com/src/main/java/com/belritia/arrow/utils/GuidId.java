/*
 * Wraps a UUID and converts it to and from its text form and a 16-byte layout. toBytes and
 * fromBytes share one order, most significant half first with each half big-endian, so a round
 * trip gives back an equal UUID.
 */
package com.belritia.arrow.utils;

import java.util.UUID;

public class GuidId {

	private UUID id;

	public static GuidId fromString(String idStr) {
		try {
			return new GuidId(UUID.fromString(idStr));
		} catch (Exception e) {

		}
		// Any parse failure, including a null or malformed string, falls back to the fixed value
		// from setDefault instead of throwing.
		GuidId id = new GuidId();
		id.setDefault();
		return id;

	}

	public void setDefault() {
		id = UUID.fromString("00000000-0000-0000-0000-000000000000");
	}

	public GuidId(UUID id) {
		this.id = id;
	}

	public GuidId(String idStr) {
		this.id = UUID.fromString(idStr);
	}

	public GuidId() {
		this.id = UUID.randomUUID();

	}

	@Override
	public String toString() {
		return id.toString();
	}

	public byte[] toBytes() {
		long msb = id.getMostSignificantBits();
		long lsb = id.getLeastSignificantBits();
		byte[] buffer = new byte[16];

		int j = 8;
		for (int i = 0; i < 8; i++, j++) {
			int iLeftMove = (7 - i) << 3;
			buffer[i] = (byte) ((msb >>> iLeftMove) & 0x00FFL);
			buffer[j] = (byte) ((lsb >>> iLeftMove) & 0x00FFL);
		}

		return buffer;
	}

	/***
	 * 从offset开始依次拷贝16个字节的数据构成GUID
	 * @param bytes
	 * @param offset
	 * @return
	 */
	public static GuidId fromBytes(byte[] bytes, int offset) {
		// Needs at least 16 bytes from offset onward; otherwise the result is null.
		if (bytes == null || bytes.length - offset < 16) {
			return null;
		}

		byte[] bytes10 = new byte[16];
		System.arraycopy(bytes, offset, bytes10, 0, 16);
		return fromBytes(bytes10);
	}

	/**
	 * 从尝试从前16个byte来构造
	 * 
	 * @param bytes
	 * @return
	 */
	public static GuidId fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		if (bytes.length == 0) {
			return null;
		}

		final char[] DIGITS = "0123456789abcdef".toCharArray();
		char hexChars[] = new char[bytes.length << 1];
		int k = 0;
		for (int i = 0; i < bytes.length; i++) {
			hexChars[k++] = DIGITS[(bytes[i] & 0xF0) >> 4];
			hexChars[k++] = DIGITS[bytes[i] & 0x0F];
		}

		String strHex = new String(hexChars);
		// Inserts dashes in the 8-4-4-4-12 layout that UUID.fromString expects; only the first 16
		// bytes are used, and fewer than 16 make substring throw StringIndexOutOfBoundsException.
		strHex = strHex.subSequence(0, 8) + "-" + strHex.substring(8, 12)
				+ "-" + strHex.substring(12, 16) + "-"
				+ strHex.substring(16, 20) + "-" + strHex.substring(20, 32);

		UUID uuid = UUID.fromString(strHex);

		return new GuidId(uuid);
	}

	public int getMode(int mode) {
		// Reduces the absolute UUID hash modulo mode.
		return Math.abs(id.hashCode()) % mode;

	}
}

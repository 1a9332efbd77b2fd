package com.belritia.arrow.utils.bytes;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Big-endian writer with the same layout as BytesUtils.value2ByteArray: numbers high byte first,
 * strings as a 2-byte UTF-8 length and the bytes. With withLength, 4 bytes are kept at the front
 * and getData fills them with the total length, which counts itself.
 */
public class MembufWriter {

	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private boolean withLength;

	public MembufWriter(boolean withLength) {
		this.withLength = withLength;
		if (withLength) {
			out.write(new byte[4], 0, 4);
		}
	}

	public void writeInt16(short value) throws MessageErrorException {
		out.write((value >> 8) & 0xff);
		out.write(value & 0xff);
	}

	public void writeInt32(int value) throws MessageErrorException {
		out.write((value >> 24) & 0xff);
		out.write((value >> 16) & 0xff);
		out.write((value >> 8) & 0xff);
		out.write(value & 0xff);
	}

	public void writeString(String value) throws MessageErrorException {
		byte[] bt;
		try {
			bt = (value == null ? "" : value).getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new MessageErrorException(e.toString());
		}
		if (bt.length > Short.MAX_VALUE) {
			throw new MessageErrorException("string too long");
		}
		writeInt16((short) bt.length);
		out.write(bt, 0, bt.length);
	}

	public byte[] getData() {
		byte[] data = out.toByteArray();
		if (withLength) {
			int len = data.length;
			data[0] = (byte) (len >> 24);
			data[1] = (byte) (len >> 16);
			data[2] = (byte) (len >> 8);
			data[3] = (byte) len;
		}
		return data;
	}
}

package com.belritia.arrow.utils.bytes;

import java.io.UnsupportedEncodingException;

/**
 * Sequential big-endian reader over a whole frame, from offset 0. Mirrors MembufWriter.
 */
public class MembufReader {

	private byte[] data;
	private int pos;

	public MembufReader(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}

	private void need(int n) throws MessageErrorException {
		if (n < 0 || pos + n > data.length) {
			throw new MessageErrorException("buffer too short: need " + n + " at " + pos + " of " + data.length);
		}
	}

	public short readInt16() throws MessageErrorException {
		need(2);
		short v = (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
		pos += 2;
		return v;
	}

	public int readInt32() throws MessageErrorException {
		need(4);
		int v = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
				| ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public long readInt64() throws MessageErrorException {
		long high = readInt32() & 0xffffffffL;
		long low = readInt32() & 0xffffffffL;
		return (high << 32) | low;
	}

	public String readString() throws MessageErrorException {
		int len = readInt16();
		need(len);
		try {
			String s = new String(data, pos, len, "utf-8");
			pos += len;
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new MessageErrorException(e.toString());
		}
	}
}

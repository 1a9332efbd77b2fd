/*
 * Converts between Java primitives, strings, byte arrays and a wire layout of length-prefixed
 * fields. value2ByteArray writes a list of BytePair entries back to back, and byteArray2Value
 * reads them one at a time through a shared BytesIndexObject cursor, so reads must ask for the
 * same classes in the same order they were written. Multi-byte numbers are written most
 * significant byte first, and strings and byte arrays carry a two-byte length before their
 * content.
 */
package com.belritia.arrow.utils;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.BytePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * byte[]与类型转化工具类
 *
 */
public class BytesUtils {

	/**
	 * Mutable read cursor passed between successive byteArray2Value calls; each call stores the
	 * position just after the value it consumed.
	 */
	public static class BytesIndexObject {

		private int index;

		public BytesIndexObject(int index) {
			this.index = index;
		}

		public BytesIndexObject() {
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	/**
	 * Reads b[0] as the low byte and b[1] as the high byte, e.g. {0x02, 0x01} gives 0x0102 = 258.
	 */
	public static short byteArray2Short(byte[] b) {

		return (short) (b[0] & 0xff | (b[1] << 8) & 0xff00); // | 表示按位或

	}

	public static byte byteArray2Byte(byte[] b, int index) {
		if (index < 0)
			return 0;

		return b[index];
	}

	public static short byteArray2Short(byte[] b, int index) {

		// A negative index yields 0 without reading; the upper bound is not checked, so fewer than
		// two bytes after index throws ArrayIndexOutOfBoundsException.
		if (index < 0)
			return 0;

		short value = 0;
		for (int i = 0; i < 2; i++) {
			int shift = (2 - 1 - i) * 8;
			// The first byte lands in the high half, and the short accumulates through a narrowing
			// compound assignment, so {0x01, 0x02} gives 258 and {0xFF, 0xFF} gives -1; values
			// above 32767 come back negative.
			value += (b[i + index] & 0x000000FF) << shift; // 往高位移

		}
		return value;
	}

	public static int byteArray2Int(byte[] b) {

		return b[0] & 0xff | (b[1] << 8) & 0xff00 | (b[2] << 16) & 0xff0000
				| (b[3] << 24) & 0xff000000;

	}

	public static int byteArray2Int(byte[] b, int index) {

		if (index < 0)
			return 0;

		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + index] & 0x000000FF) << shift; // 往高位移

		}
		return value;
	}

	public static long byteArray2Long(byte[] b, int index) {

		return ((((long) b[index + 0] & 0xff) << 56)
				| (((long) b[index + 1] & 0xff) << 48)
				| (((long) b[index + 2] & 0xff) << 40)
				| (((long) b[index + 3] & 0xff) << 32)
				| (((long) b[index + 4] & 0xff) << 24)
				| (((long) b[index + 5] & 0xff) << 16)
				| (((long) b[index + 6] & 0xff) << 8) | (((long) b[index + 7] & 0xff) << 0));

	}

	public static long byteArray2Long(byte[] b) {
		return byteArray2Long(b, 0);
	}

	public static float byteArray2Float(byte[] b, int index) {
		return Float.intBitsToFloat(byteArray2Int(b, index));
	}

	public static float byteArray2Float(byte[] b) {
		return Float.intBitsToFloat(byteArray2Int(b));
	}

	public static double byteArray2Double(byte[] b, int index) {
		return Double.longBitsToDouble(byteArray2Long(b, index));
	}

	public static double byteArray2Double(byte[] b) {
		return Double.longBitsToDouble(byteArray2Long(b));
	}

	public static String byteArray2String(byte[] bt, int index, int length) {
		// Returns null instead of throwing when length is negative or the range does not fit
		// inside bt.
		if (length < 0 || index < 0 || index > bt.length - length) {
			return null;
		}

		byte[] b = new byte[length];
		System.arraycopy(bt, index, b, 0, length);

		String data = null;
		try {
			// trim() drops leading and trailing characters up to the space character, which
			// includes the zero bytes that string2ByteArray(str, length) uses as padding.
			data = new String(b, "utf-8").trim();
		} catch (UnsupportedEncodingException e) {
			data = null;
		}

		return data;
	}

	/**
	 * byte转16进制
	 *
	 * @param src
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		// Each byte becomes two lowercase hex digits and a space, e.g. {0x0A, 0xFF} gives "0a ff
		// "; a null or empty array returns null.
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv + " ");
		}
		return stringBuilder.toString();
	}

	public static byte[] float2ByteArray(float value) {
		int i = Float.floatToIntBits(value);
		return int2ByteArray(i);
	}

	public static byte[] double2ByteArray(double value) {
		long l = Double.doubleToLongBits(value);
		return long2ByteArray(l);
	}

	public static void copyInt2ByteArray(byte[] data, int value, int index) {
		System.arraycopy(int2ByteArray(value), 0, data, index, 4);
	}

	public static byte[] string2ByteArray(String str, int length) {
		// Uses the platform default charset, and the result is cut or zero-padded to exactly
		// length bytes, e.g. "abc" with length 5 gives 61 62 63 00 00.
		byte[] bt = str.getBytes();
		byte[] retBt = new byte[length];
		System.arraycopy(bt, 0, retBt, 0, bt.length < length ? bt.length
				: length);
		return retBt;
	}

	public static byte[] string2ByteArray(String str) {
		if (str == null) {
			str = "";
		}

		byte[] bt = null;
		try {
			bt = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bt;
	}

	public static void string2Stream(String str, OutputStream oStream) {
		byte[] bt = null;
		try {
			// Writes the same two-byte length plus UTF-8 layout that byteArray2Value reads for
			// String, with an empty or null string written as length 0 alone; IOExceptions are
			// printed and swallowed, so the caller is not told of a failed write.
			if(str==null || str.length()==0){
				oStream.write(BytesUtils.short2ByteArray((short) 0));
			}else{
				bt = string2ByteArray(str);
				oStream.write(BytesUtils.short2ByteArray((short) bt.length));
				oStream.write(bt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static <T> Object byteArray2Value(Class<T> clazz, byte[] value,
			BytesIndexObject bytesIndexObject) {
		// The cursor is read once, advanced by the width of the value consumed and stored back at
		// the end; a class not listed leaves it unchanged and returns null.
		int index = bytesIndexObject.getIndex();
		Object ret = null;
		if (clazz != null) {
			if (clazz == Byte.class || clazz == byte.class) {
				ret = byteArray2Byte(value, (index));
				index++;
			} else if (clazz == Short.class || clazz == short.class) {
				ret = (byteArray2Short(value, (index)));
				index += 2;
			} else if (clazz == Integer.class || clazz == int.class) {
				ret = (byteArray2Int(value, (index)));
				index += 4;
			} else if (clazz == Long.class || clazz == long.class) {
				ret = (byteArray2Long(value, (index)));
				index += 8;
			} else if (clazz == Float.class || clazz == float.class) {
				ret = (byteArray2Float(value, (index)));
				index += 4;
			} else if (clazz == Double.class || clazz == double.class) {
				ret = (byteArray2Double(value, (index)));
				index += 8;
			} else if (clazz == String.class) {
				// 2字节长度 + 字符串内容
				short totalLen = byteArray2Short(value, index);
				// Example: bytes 00 02 68 69 at index 0 give totalLen 2, the string "hi" read from
				// index 2, and a new index of 4.
				ret =(byteArray2String(value, (index + 2), totalLen));
				index += totalLen + 2;
				
			} else if (clazz == MessageFormat.class) {
				ret = MessageFormat.valueOf(byteArray2Short(value, (index)));
				index += 2;
			} else if (clazz == Byte[].class || clazz == byte[].class) {
				// The two length bytes are skipped even when the check below fails, in which case
				// ret stays null.
				int len = byteArray2Short(value, (index));
				index += 2;
				if (len >= 0 && index <= value.length - len) {
					byte[] bt = new byte[len];
					System.arraycopy(value, (index), bt, 0, len);
					index += len;
					ret = (bt);
				}
			}
		}

		bytesIndexObject.setIndex(index);
		return ret;
	}

	@SuppressWarnings("rawtypes")
	public static <T> byte[] value2ByteArray(
			List<BytePair> bytePairs) {
		// Fields carry no tags or count, so the reader must know the class sequence in advance. A
		// null or empty list gives an empty array; null entries and classes not matched below add
		// nothing.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);

		BytePair pair = null;
		if (bytePairs != null && bytePairs.size() > 0) {
			try {
				Class clazz = null;
				for (int i = 0; i < bytePairs.size(); i++) {
					pair = bytePairs.get(i);

					if (null == pair)
						continue;

					clazz = pair.getClazz();
					if (clazz == Byte.class || clazz == byte.class) {
						out.write(BytesUtils.byte2ByteArray((Byte) (pair
								.getObject())));
					}
					if (clazz == Short.class || clazz == short.class) {
						out.write(BytesUtils.short2ByteArray((Short) (pair
								.getObject())));
					}
					if (clazz == Integer.class || clazz == int.class) {
						out.write(BytesUtils
								.int2ByteArray((Integer) pair.getObject()));
					}
					if (clazz == Long.class || clazz == long.class) {
						out.write(BytesUtils
								.long2ByteArray((Long) pair.getObject()));
					}
					if (clazz == Float.class || clazz == float.class) {
						out.write(BytesUtils
								.float2ByteArray((Float) (pair.getObject())));
					}
					if (clazz == Double.class || clazz == double.class) {
						out.write(BytesUtils
								.double2ByteArray((Double) (pair.getObject())));
					}
					if (clazz == String.class) {
						String tempObj = (String)pair.getObject();
						if (null == tempObj)
							tempObj = "";
						
						short len = 0;
						if (tempObj != null) {
							// The prefix counts UTF-8 bytes, not characters, and is cast to short;
							// string2ByteArray then writes those same bytes, treating null as
							// empty.
							len = (short) tempObj.getBytes("utf-8").length;
						}
						out.write(BytesUtils.short2ByteArray(len)); // 2,字符串长度
						out.write(BytesUtils.string2ByteArray((String)pair.getObject())); // 3,字符串内容
					}

					if (clazz == MessageFormat.class) {
						out.write(BytesUtils.short2ByteArray(((MessageFormat) (pair
								.getObject())).getValue()));
					}
					if (clazz == Byte[].class || clazz == byte[].class) {
						byte[] bt = (byte[]) pair.getObject();
						if (bt == null) {
							bt = new byte[0];
						}
						
						short len = (short) (bt != null ? bt.length : 0);
						out.write(BytesUtils.short2ByteArray(len)); // 2,数组长度
						out.write(bt); // 3,数组内容
					}
				}
			} catch (IOException e) {
				// An IOException ends the loop, and the bytes written before it are still
				// returned.
				e.printStackTrace();
			}
		}

		return byteOut.toByteArray();
	}

	public static int byte2Int(byte b) {

		return b & 0xFF;
	}

	public static byte int2Byte(int n) {
		return (byte) (n & 0xff);
	}

	public static byte[] byte2ByteArray(byte b) {

		return new byte[] { b };
	}

	public static short byte2Short(byte b) {

		return (short) (b & 0xFF);
	}

	public static byte[] short2ByteArray(short n) {
		byte[] b = new byte[2];
		// Most significant byte first: 258 gives {0x01, 0x02}, the order byteArray2Short(b, index)
		// reads back.
		b[0] = (byte) ((n >> 8) & 0xff);
		b[1] = (byte) (n & 0xff);
		return b;
	}

	public static byte[] int2ByteArray(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) ((n >> 24) & 0xff);
		b[1] = (byte) ((n >> 16) & 0xff);
		b[2] = (byte) ((n >> 8) & 0xff);
		b[3] = (byte) (n & 0xff);
		return b;
	}

	public static byte[] long2ByteArray(long n) {
		byte[] b = new byte[8];
		b[0] = (byte) (n >>> 56);
		b[1] = (byte) (n >>> 48);
		b[2] = (byte) (n >>> 40);
		b[3] = (byte) (n >>> 32);
		b[4] = (byte) (n >>> 24);
		b[5] = (byte) (n >>> 16);
		b[6] = (byte) (n >>> 8);
		b[7] = (byte) (n >>> 0);
		return b;
	}

}

/*
 * Static conversions between primitives, arrays and byte arrays, plus Java object serialization.
 * The byte orders differ: bytesToInt, intToBytes, bytesToShorts and shortsToBytes use
 * little-endian order, while shortToBytes and bytesToShort use big-endian. Only bytesToShort
 * checks the array length; the others throw index exceptions on short input.
 */
package com.ralrebex.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

public class TypeConvertUtils {
    /**
     * byte[] 转 int（小端）
     */
    public static int bytesToInt(byte[] numArray) {
        // Example: {0x01,0x02,0x03,0x04} gives 0x04030201. Shifting byte 2 left by 24 and then
        // right by 8 without sign places it in bits 16 to 23 with no sign bits above it, and
        // shifting byte 3 left by 24 keeps only its low 8 bits.
        int nVal = (numArray[0] & 0xFF)
                | ((numArray[1] << 8) & 0xFF00)
                | ((numArray[2] << 24) >>> 8)
                | (numArray[3] << 24);
        return nVal;
    }

    /**
     * int 转 byte[]（小端）
     */
    public static byte[] intToBytes(int v) {
        byte[] result = new byte[4];

        // Inverse of bytesToInt: 0x04030201 gives {0x01,0x02,0x03,0x04}.
        result[3] = (byte) ((v >> 24) & 0xFF);
        result[2] = (byte) ((v >> 16) & 0xFF);
        result[1] = (byte) ((v >> 8) & 0xFF);
        result[0] = (byte) ((v) & 0xFF);
        return result;
    }

    static int byteToInt(byte b) {
        // The byte is sign-extended, so 0xFF becomes -1.
        return b;
    }

    /**
     * byte[] to short[]
     */
    public static short[] bytesToShorts(byte[] data) {
        // An odd length drops the last byte.
        short[] s = new short[data.length / 2];
        for (int i = 0; i < s.length; i++) {
            // Example: {0x34,0x12} gives 0x1234. Masking both bytes stops sign extension from
            // corrupting the high bits.
            s[i] = (short) ((data[2 * i] & 0xff) | ((data[2 * i + 1] & 0xff) << 8));
        }
        return s;
    }

    /**
     * short[] to byte[]
     */
    public static byte[] shortsToBytes(short[] data) {
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            bytes[i * 2] = (byte) (data[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((data[i] & 0xff00) >> 8);
        }

        return bytes;
    }

    /**
     * short 转 byte[]
     */
    public static byte[] shortToBytes(short s) {
        byte[] buf = new byte[2];
        int temp = s;
        for (int i = 0; i < buf.length; i++) {
            // Big-endian: at i=0 the shift is 8, so the high byte comes first; 0x1234 gives
            // {0x12,0x34}, the reverse of shortsToBytes.
            buf[i] = (byte) ((temp >>> (8 * (buf.length - 1 - i))) & 0xFF);
        }
        return buf;
    }


    /**
     * byte[] 转 short
     */
    public static short bytesToShort(byte[] encodedShort) {
        if (encodedShort.length < 2)
            throw new IllegalArgumentException("Byte array should have at least 2 elements");
        short result = 0;
        // Big-endian to match shortToBytes; bytes after the first two are ignored.
        result = (short) ((encodedShort[0] << 8) | (encodedShort[1] & 0xff));
        return result;
    }

    /**
     * bytes 转 char
     */
    public static char bytesToChar(byte[] data) {
        // The whole array is decoded as UTF-8 and the first char returned; an empty array throws
        // an index exception.
        return TypeConvertUtils.bytesToChars(data)[0];
    }

    /**
     * char 转 byte[]
     */
    public static byte[] charToBytes(char ch) {
        // Uses the platform default charset (UTF-8 on Android), unlike charsToBytes, which names
        // UTF-8 explicitly.
        byte[] b = String.valueOf(ch).getBytes();
        return b;
    }

    /**
     * char[] 转 byte[]
     */
    public static byte[] charsToBytes(char[] chars) {
        return new String(chars).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * byte[] 转 char[]
     */
    public static char[] bytesToChars(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8).toCharArray();
    }


    /**
     * 对象转换为字节数组
     */
    public static byte[] objectToBytes(Object object) {
        // An empty array is returned if serialization fails.
        byte[] bytes = new byte[]{};
        // object to bytearray
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutput oo = new ObjectOutputStream(bos)) {
            // A non-Serializable object throws here, is caught, and yields the empty array.
            oo.writeObject(object);
            bytes = bos.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("原始对象：" + object);
        System.out.println("字节数组长度：" + bytes.length);

        return bytes;
    }

    public static byte[] subBytes(byte[] b, int begin, int end) {
        // end is exclusive: subBytes(b, 2, 5) copies b[2], b[3] and b[4]. When end is less than
        // begin, a NegativeArraySizeException is thrown.
        byte[] ret = new byte[end - begin];

        System.arraycopy(b, begin, ret, 0, end - begin);

        return ret;
    }

    /**
     * 字节数组转换为对象
     */
    public static Object bytesToObject(byte[] bytes) {
        // bytearray to object
        Object o = null;
        // Returns null if reading fails, for example on data that was not produced by
        // objectToBytes.
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
             ObjectInput oi = new ObjectInputStream(bis)) {
            o = oi.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("还原后的对象：" + o);

        return o;
    }

    /**
     * 大小端转换
     */
    public static byte[] changeBytesEndian(byte[] bytes) {
        // Reverses the whole array into a new one and leaves the input unchanged, so {1,2,3,4}
        // gives {4,3,2,1}.
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = bytes[data.length - i - 1];
        }

        return data;
    }
}

/*
 * Static helpers for the GPS upload code. They supply the device id and model string put in every
 * frame, load socket settings from a raw resource, format times, escape and unescape text in
 * properties-file style, and turn bytes into hex text. fromEncodedUnicode undoes each escape
 * toEncodedUnicode writes, including four-hex-digit unicode escapes, which the encoder builds
 * through toHex and the hexDigit table. SIMCardInfo reads the line number and carrier from
 * TelephonyManager.
 */
package com.dallalix.hitomservice.gpsupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dallalix.ipwsdk.component.KdUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class PgisUtil {
    /**
     * Indexed by toHex with a nibble from 0 to 15.
     */
    private static final char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static final String getPhoneNumber() {
        return KdUtil.getGpsPacketSerial();
    }

    public static final String getMachineClass() {
        String deviceType = "IPW300";
        // Codes 0, 2 and 3 map to fixed model strings; any other code, 1 included, keeps the
        // default, which equals the case 2 string.
        int type = KdUtil.getDevOperType();
        switch (type) {
            case 0:
                deviceType = "IPW200";
                break;
            case 2:
                return "IPW300";
            case 3:
                return "KDM2412M";
        }
        return deviceType;
    }

    /***
     * Properties
     * @param mContext
     */
    public static Properties loadProperties(Context mContext) {
        // Any failure is logged and leaves the returned Properties empty, never null.
        Properties p = new Properties();
        InputStream is = null;
        try {
            // getIdentifier returns 0 when no raw resource named sockinf exists; openRawResource
            // then throws into the catch below.
            int id = mContext.getResources().getIdentifier("sockinf", "raw", mContext.getPackageName());
            is = mContext.getResources().openRawResource(id);
            p.load(is);
        } catch (Exception e) {
            Log.e("GpsUtil", "Could not find the properties file.", e);
        } finally {
            // Closes the stream on every path once it has been opened; a close failure is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }

        return p;
    }

    //毫秒数转换为格式时间字符串
    @SuppressLint("SimpleDateFormat")
    public static String converTimeMilsToFormatStr(long timeMil,String dateFormat){
        // Formats timeMil with the caller's SimpleDateFormat pattern in the default time zone; the
        // Calendar round trip leaves the value unchanged. A pattern such as "HHmmss" gives six
        // digits, and an invalid pattern throws IllegalArgumentException.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(timeMil);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Escapes like a properties file: a backslash is doubled, tab, newline, return and form feed
     * become \t \n \r \f, '=', ':', '#' and '!' get a backslash prefix, and a space is escaped
     * only at index 0. Null or empty input returns "".
     */
    public static String toEncodedUnicode(String str) {

        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int strLen = str.length();
        int buffLen = strLen * 2;
        // strLen * 2 goes negative on int overflow, so the capacity is capped at
        // Integer.MAX_VALUE.
        if (buffLen < 0) {
            buffLen = Integer.MAX_VALUE;
        }
        StringBuffer outBuffer = new StringBuffer(buffLen);
        for (int x = 0; x < strLen; x++) {
            char aChar = str.charAt(x);
            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 127)) {
                if (aChar == '\\') {
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }

            switch (aChar) {
                case ' ':
                    if (x == 0) {
                        outBuffer.append('\\');
                    }
                    outBuffer.append(' ');
                    break;
                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    break;
                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    break;
                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    break;
                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    break;
                case '=': // Fall through
                case ':': // Fall through
                case '#': // Fall through
                case '!':
                    outBuffer.append('\\');
                    outBuffer.append(aChar);
                    break;
                default:
                    // Chars below 0x20 or above 0x7E become a backslash, 'u' and four uppercase
                    // hex digits, high nibble first, so char 0x4E2D gives backslash-u4E2D; other
                    // printable chars pass through.
                    if (((aChar < 0x0020) || (aChar > 0x007e))) {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(toHex((aChar >> 12) & 0xF));
                        outBuffer.append(toHex((aChar >> 8) & 0xF));
                        outBuffer.append(toHex((aChar >> 4) & 0xF));
                        outBuffer.append(toHex(aChar & 0xF));
                    } else {
                        outBuffer.append(aChar);
                    }
            }
        }
        return outBuffer.toString();
    }

    /**
     * Convert a nibble to a hex character
     *
     * @param nibble the nibble to convert.
     */
    private static char toHex(int nibble) {
        return hexDigit[(nibble & 0xF)];
    }

    // 把二进制数代码转换为十六进制数代码
    public static String byteToString(byte bByte) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(fixHex((byte) ((bByte & 0x00F0) >> 4)));
        sBuffer.append(fixHex((byte) (bByte & 0x000F)));
        return sBuffer.toString();
    }

    // fixHex 是一个私有方法，有 byteToString 调用。
    // 将二进制数代码转换为十六进制数代码的字符表示
    private static char fixHex(byte c) {
        Byte B = new Byte(c);
        int i = B.intValue();
        if (i < 0) {
            i = 16 + i;
        }
        if (i >= 0 && i <= 9) {
            i += 48;
        } else {
            i -= 10;
            i += 65;
        }
        return (char) i;
    }

    /**
     * Decodes the escapes in in[off, off+len) back to plain text.
     */
    public static String fromEncodedUnicode(char[] in, int off, int len) {
        char aChar;
        char[] out = new char[len]; // 只短不长
        int outLen = 0;
        int end = off + len;

        while (off < end) {
            aChar = in[off++];
            if (aChar == '\\') {
                aChar = in[off++];
                // Reads exactly four hex digits of either case, shifting one nibble per step:
                // backslash-u0041 builds 0, 0, 4, 65 and yields 'A'. A non-hex char throws
                // IllegalArgumentException.
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = in[off++];
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }
                    out[outLen++] = (char) value;
                } else {
                    // t, r, n and f map to control chars; any other escaped char, such as a
                    // backslash, '=' or a space, is kept as is, which undoes toEncodedUnicode's
                    // prefixes.
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    out[outLen++] = aChar;
                }
            } else {
                out[outLen++] = aChar;
            }
        }
        return new String(out, 0, outLen);
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing PgisUtil instance.
     */
    public class SIMCardInfo {
        private String IMSI;
        private TelephonyManager telephonyManager;

        public SIMCardInfo(Context context) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        public String getNativePhoneNumber() {
            // The platform returns null when the number is unavailable.
            return telephonyManager.getLine1Number();
        }

        /**
         * 获取运营商字符串
         */
        public String getProvidersName() {
            String providersName = null;
            IMSI = telephonyManager.getSubscriberId();
            if (null == IMSI) {
                return providersName;
            }
            System.out.println(IMSI);
            // The first five digits are the mobile country and network codes; 46000 and 46002
            // share one name, and any other prefix leaves the result null.
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                providersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                providersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                providersName = "中国电信";
            }
            return providersName;
        }
    }
}

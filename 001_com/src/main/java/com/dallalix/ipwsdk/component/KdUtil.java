/*
 * Static helpers for a device SDK: they convert IPv4 text to and from ints and bytes, parse and
 * format dates and sizes, and read storage capacity through StatFs. They also render text into
 * 24-bit BMP files for on-screen overlays, and list or kill processes by running ps. Several
 * methods ask the control service held by MsgProcess (the hd508 variant or the general one) for
 * SD-card presence, IMEI and MEID. Mutable static fields hold process-wide settings: storage path,
 * serial strings and device flags. setQualcommStoragePath pushes storage figures and paths to
 * SdkJni only once a path is already stored and MsgProcess reports initialisation, while
 * getAllProcess and StreamConsumer coordinate through s_bReadFin and s_strProcNm.
 */
package com.dallalix.ipwsdk.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;

import com.dallalix.controlsdk.CustomControl;
import com.dallalix.ipwsdk.process.MsgProcess;
import com.dallalix.kdmipw200.ntv.SdkJni;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KdUtil {

	/**
	 * Set false by getAllProcess before its reader thread starts and set true in
	 * StreamConsumer.run's finally block; getAllProcess polls it every 30 ms.
	 */
	private static boolean s_bReadFin = false;
	/**
	 * Substring filter that StreamConsumer applies to each ps line; killProc stores its target
	 * here, so getAllProcess filters by whatever was stored last.
	 */
	private static String s_strProcNm = "";
	/**
	 * Storage root chosen through setQualcommStoragePath; while empty, getQualcommStoragePath
	 * falls back to the primary external storage directory.
	 */
	private static String s_strQC_path = "";
	private static String s_strQC_serial = "";
	private static String s_str_Serial = "";
	private static int s_Dev_Type = 2;
	private static boolean s_bQC_Device = false;
	/**
	 * Wrap width, in characters, of the four-argument createTitleView: 4*3+1 = 13.
	 */
	public static final int OSD_COUNT = 4*3+1;
	/**
	 * Text size of the two-argument createTitleView; the four-argument version compares its
	 * fontSize with this and the next two values to pick an extra bottom margin.
	 */
	public static final int CREATE_FONE_SIZE = 24;
	public static final int CREATE_FONE_SIZE_NORMAL = 60;
	public static final int CREATE_FONE_SIZE_LARGE = 96;
	/**
	 * Wrap width, in characters, of the two-argument createTitleView.
	 */
	public static final int MAX_OSD_COUNT = 32;
	/**
	 * Integer division: (13 + 19) / 20 = 1.
	 */
	public static final int OSD_RATIO = (OSD_COUNT + 19) / 20;

	private KdUtil() {
	}

	/**
	 * An item whose id is -1 is treated as not yet stored: the id returned by selectApn, if not
	 * -1, is deleted, the item is added through AddYidongApn and the returned id is written back
	 * into item.id, then that id is made current. Items with any other id are only made current. A
	 * null context or item does nothing.
	 */
	public static void editMobileApn(

			Context context, ApnNode item) {
		ApnUtil apnutil;

		if (context == null || item == null) {
			return;
		}

		if (item.id == -1) {

			int id = ApnUtil.getInstance(context).selectApn();

			if (id != -1) {
				ApnUtil.getInstance(context).Delete_Apn(id);
			}

			item.id = ApnUtil.getInstance(context).AddYidongApn(item);
		}

		apnutil = ApnUtil.getInstance(context);

		apnutil.setCurrentApn(item.id);// 把当前结点id设置为item的id
	}

	/**
	 * 
	 * 获取网络ip
	 */

	public static String getPsdnIp() {
		// Returns the text of the first IPv4 address that is neither loopback nor link-local, in
		// the order interfaces and addresses are enumerated; null when there is none or when any
		// exception is thrown while enumerating.
		String ip = null;

		try {

			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {

				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()
							&& inetAddress instanceof Inet4Address) {

						String ipTmp = inetAddress.getHostAddress();

						if (ipTmp.isEmpty()) {
							return ip;
						} else {
							ip = ipTmp;
							return ip;
						}

					}
				}
			}
		} catch (Exception ex) {

		}

		return ip;
	}

	public static int Ip2Int(String addr) {
		int value = 0;

		String[] strTemp = addr.split("\\.");

		if (strTemp.length != 4) {
			return value;
		}

		byte[] bytes = new byte[strTemp.length];

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(strTemp[i]);
		}

		value = byte2Int(bytes);

		return value;
	}

	/**
	 * Each byte is masked after shifting because Java sign-extends bytes: (byte) 192 is -64, and
	 * without the mask its high bits would overwrite the other octets.
	 */
	private static int byte2Int(byte[] bytes) {
		return bytes[0] & 0xFF | (bytes[1] << 8) & 0xFF00
				| (bytes[2] << 16) & 0xFF0000 | (bytes[3] << 24) & 0xFF000000;
	}

	public static String int2Ip(int value) {
		byte[] bytes = int2byte(value);

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < 4; i++) {
			sb.append(bytes[i] & 0xFF);

			if (i < 3) {
				sb.append(".");
			}
		}

		return sb.toString();
	}

	private static byte[] int2byte(int res) {
		byte[] targets = new byte[4];

		targets[0] = (byte) (res & 0xFF);
		targets[1] = (byte) ((res & 0xFF00) >> 8);
		targets[2] = (byte) ((res & 0xFF0000) >> 16);
		targets[3] = (byte) ((res >> 24) & 0xFF);
		return targets;
	}

	public static String TtoStr(Object t) {
		return String.valueOf(t);
	}

	public static short strToshort(String s) {
		return Short.parseShort(s);
	}

	public static int strToint(String s) {
		return Integer.parseInt(s);
	}

	public static float strToFloat(String s) {
		return Float.parseFloat(s);
	}

	public static long strToLong(String s) {
		return Long.parseLong(s);
	}

	public static boolean intTob(byte b) {
		return b == 0 ? false : true;
	}

	public static byte bToint(boolean bl) {
		return (byte) (bl ? 1 : 0);
	}

	/**
	 * Keeps only the low eight bits: 300 becomes 44.
	 */
	public static byte intTobyte(int i) {
		return (byte) (i);
	}

	/**
	 * Sign-extends, so the byte 0xFF yields -1, not 255.
	 */
	public static int byteToint(byte b) {
		return b;
	}

	public static short intToShort(int i) {
		return (short) i;
	}

	public static byte strTobyte(String s) {
		return Byte.parseByte(s);
	}

	public static int longtoInt(long l) {
		return (int) l;
	}

	public static short shortToInt(int i) {
		return (short) i;
	}

	/**
	 * Parses colon-separated hex such as "0A:1b" into a fixed six-byte array: the first two
	 * characters of each segment become the high and low nibble, so "0A" gives 0x0A and "1b" gives
	 * 0x1B. Segments past the sixth are ignored and missing ones leave zeros. Characters outside
	 * 0-9, A-F and a-f are used as their raw byte values.
	 */
	public static byte[] toByteArray(String _str) {

		Log.d("toByteArray", "array is " + _str);

		byte[] result = new byte[6];
		String[] arrayOfString = _str.split(":");
		byte[] abyTmp;

		Log.d("toByteArray", "arrayOfString size is " + arrayOfString.length);

		for (int k = 0; k < arrayOfString.length; k++) {
			String str = arrayOfString[k].trim().toString();
		}

		for (int i = 0; i < 6 && i < arrayOfString.length; i++) {
			abyTmp = arrayOfString[i].getBytes();
			Log.d("toByteArray", "abyTmp size is " + abyTmp.length);

			for (int k = 0; k < abyTmp.length; k++) {

				if (abyTmp[k] >= '0' && abyTmp[k] <= '9') {
					abyTmp[k] = (byte) (abyTmp[k] - '0');
				} else if (abyTmp[k] >= 'A' && abyTmp[k] <= 'F') {
					abyTmp[k] = (byte) (abyTmp[k] - 'A' + 10);
				} else if (abyTmp[k] >= 'a' && abyTmp[k] <= 'f') {
					abyTmp[k] = (byte) (abyTmp[k] - 'a' + 10);
				}
			}

			Log.d("devlog", " abyTmp.length() == " + abyTmp.length);
			result[i] = (byte) (abyTmp[0] << 4 | abyTmp[1]);

		}

		return result;

	}

	/**
	 * Widens each byte to a char on its own with no charset decoding, so only single-byte ASCII
	 * text comes back unchanged; negative bytes become chars in U+FF80 to U+FFFF.
	 */
	public static String BytesToStr(byte b[]) {

		final StringBuffer sb = new StringBuffer();

		for (byte br : b) {
			sb.append((char) br);
		}

		return sb.toString();
	}

	/**
	 * Reads a zero-terminated string from result, beginning at start and stopping at the first 0
	 * byte or the array end, then trims surrounding whitespace; bytes are widened as in
	 * BytesToStr.
	 */
	public static String BytesToStr2(byte[] result, int start) {
		final StringBuffer sb = new StringBuffer();
		char c;
		for (int i = start; i < result.length; i++) {
			c = (char) result[i];
			if (c == 0x00) {
				break;
			}
			sb.append(c);
		}
		return sb.toString().trim();
	}

	/**
	 * Copies the first num entries; a num larger than arr.length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ArrayList<String> toArrayList(String[] arr, int num) {
		ArrayList<String> pList = new ArrayList<String>();
		for (int i = 0; i < num; i++) {
			pList.add(arr[i]);
		}

		return pList;
	}

	/**
	 * Keeps only non-empty entries, in their order; a null entry throws NullPointerException.
	 */
	public static ArrayList<String> toArrayList(String[] arr) {
		ArrayList<String> pList = new ArrayList<String>();
		for (int i = 0; i < arr.length; i++) {
			if (!arr[i].equals("")) {
				pList.add(arr[i]);
			}
		}

		return pList;
	}

	/**
	 * Counts the non-empty entries, filtering the same way toArrayList(String[]) does.
	 */
	public static int toInt(String[] arr) {
		ArrayList<String> pList = new ArrayList<String>();
		for (int i = 0; i < arr.length; i++) {
			if (!arr[i].equals("")) {
				pList.add(arr[i]);
			}
		}
		return pList.size();
	}

	/**
	 * Expands res into 32 one-byte flags, entry i tested with the mask 1 << i; for example 5 gives
	 * 1, 0, 1 followed by zeros.
	 */
	public static byte[] int2byte2(int res) {
		byte[] targets = new byte[32];

		for (int i = 0; i < targets.length; i++) {
			int j = 1 << i;

			if ((res & j) > 0) {
				targets[i] = (byte) 1;
			} else {
				targets[i] = (byte) 0;
			}
		}

		return targets;
	}

	/**
	 * List.toArray reuses the five-slot array when the list fits: a two-element list returns a
	 * length-5 array whose third slot is null, while longer lists get a new array of exactly their
	 * size.
	 */
	public static String[] toStrings(List<String> list) {
		String[] name = new String[5];
		return list.toArray(name);

	}

	/**
	 * A null argument yields the text null between the quotes, through string concatenation.
	 */
	public static String convertToQuoteString(String mString) {
		String result = "\"" + mString;
		result += "\"";
		return result;
	}

	// 得到图片的宽和高
	public static int getPictureWidth(String filename) {
		// inJustDecodeBounds makes decodeFile read only the image header, filling outWidth and
		// outHeight without allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inJustDecodeBounds = false;
		return options.outWidth;
	}

	public static int getPictureHeight(String filename) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inJustDecodeBounds = false;
		return options.outHeight;
	}

	// 显示图层的宽和高

	public static int getSubtitleWidth(int ScreenWidth, String filepath) {
		// Screen width minus the image width plus 150, rounded up to an even number: 1280 - 301 +
		// 150 = 1129 becomes 1130.
		int x = ScreenWidth - getPictureWidth(filepath) + 150;

		if (x % 2 != 0) {
			x = x + 1;
		}

		return x;
	}

	public static int getSubtitleHeight(int height, String filepath,
			int ScreenHeight) {
		// An odd difference is bumped by one: 720 - 101 = 619 becomes 620.
		int y = ScreenHeight - getPictureHeight(filepath);

		if (y % 2 != 0) {
			y = y + 1;
		}

		return y;
	}

	/**
	 * Pads a one-character value with a leading zero: 7 becomes "07", while 12 stays "12".
	 */
	public static String formattTime(int time) {
		String timeStr = time + "";
		if (timeStr.length() == 1) {
			return "0" + timeStr;
		} else {
			return timeStr;
		}

	}

	public static Calendar GetTodayDate() {
		// Current day at 00:00:00 with weeks starting on Monday; the milliseconds keep their
		// current value.
		Calendar c = Calendar.getInstance();

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.setFirstDayOfWeek(Calendar.MONDAY);

		return c;
	}

	/**
	 * Returns the Monday on or before the first of the current month, at 00:00:00. DAY_OF_WEEK
	 * counts Sunday as 1 and Monday as 2, so subtracting 2 gives the days since Monday, with
	 * Sunday's -1 mapped to 6; if the first is a Thursday (5), the calendar moves back 3 days.
	 */
	public static Calendar GetStartDate() {
		Calendar c = Calendar.getInstance();

		c.set(Calendar.DAY_OF_MONTH, 1);

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.setFirstDayOfWeek(Calendar.MONDAY);

		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 2;

		if (dayOfWeek < 0) {
			dayOfWeek = 6;
		}
		c.add(Calendar.DAY_OF_WEEK, -dayOfWeek);

		return c;

	}

	/**
	 * Adds 6*7-1 = 41 days, giving the last day of a six-week, 42-day span that starts at date;
	 * date itself is not changed because the clone is modified.
	 */
	public static Calendar GetEndDate(Calendar date) {
		Calendar cal = Calendar.getInstance();
		cal = (Calendar) date.clone();
		cal.add(Calendar.DATE, 6 * 7 - 1);
		return cal;

	}

	/**
	 * Type 0 checks that primary external storage is mounted. Type 1 asks the control service from
	 * MsgProcess, the hd508 one when isHd508Model is true. Without isAux it asks once; with isAux
	 * it retries every 500 ms until a card is reported or the counter passes 60, which is at most
	 * 62 queries over about 30 seconds. Any other type returns false.
	 */
	public static boolean ExistSDCard(int type,boolean isAux) {

		boolean IsExist = false;

		switch (type) {
		case 0:

			if (Environment.getExternalStorageState().equals(

			Environment.MEDIA_MOUNTED)) {
				IsExist = true;
			} else {
				IsExist = false;
			}
			break;
		case 1:


			int nReadCnt = 0;

			while (true) {
				if (MsgProcess.isHd508Model()){
					try {
						IsExist = MsgProcess.getAidlService_hd508().isExternalSdExist();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}else{
					CustomControl cloudSystemControl = MsgProcess
							.getAidlService();
					// A null service leaves IsExist at its previous value for this round.
					if (null != cloudSystemControl) {
						IsExist = cloudSystemControl.isExternalSdExist();
						Log.d("ExistSDCard", "isExternalSdExist :" + IsExist);
					}
				}



				if (IsExist) {
					break;
				}

				if (nReadCnt > 60) {
					Log.d("IsExternalSdExist",
							"failed, nReadCnt: " + nReadCnt);

					break;
				}

				if (isAux) {
					try {
						Thread.sleep(500);
						++nReadCnt;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					break;
				}

			}

			break;
		default:
			break;
		}

		return IsExist;
	}

	/**
	 * Total capacity in bytes of the storage chosen by type: 0 is the primary external directory,
	 * or a fixed path when Build.MODEL contains "AX"; 1 is getSDCard2MemoryPath; 2 is
	 * getQualcommStoragePath. Unknown types, and any exception such as one thrown by StatFs,
	 * return 0.
	 */
	public static long getSDAllSize(int type) {
		File path = null;

		try {
			switch (type) {
			case 0:
				if (Build.MODEL.indexOf("AX")!=-1){
					path = new File("/storage/extdisk/");
				}else{
					path = Environment.getExternalStorageDirectory();
				}
				
				break;
			case 1:
				path = new File(KdUtil.getSDCard2MemoryPath());
				break;
			case 2:
				path = new File(KdUtil.getQualcommStoragePath());
				break;
			default:
				break;
			}


            if(path != null){
                // 获取单个数据块的大小(Byte)
                StatFs stat = new StatFs(path.getPath());
                // totalBlocks is a long, so the product is computed in 64 bits.
                long blockSize = stat.getBlockSize();
                // 获取所有数据块数
                long totalBlocks = stat.getBlockCount();

                // 返回字节大小值
                return totalBlocks * blockSize;
            }
		} catch (Exception e) {
			e.printStackTrace();




			return 0;
		}
		return 0;
	}

	/**
	 * * 获取手机外部可用空间大小 * * @return 大小为字节 *
	 */
	public static long getSDFreeSize(int type) {
		// Selects storage the same way as getSDAllSize(int), but returns available blocks times
		// block size, meaning the bytes usable by the app; 0 on an unknown type or an exception.
		File path = null;
		try {
			switch (type) {
			case 0:

				if (Build.MODEL.indexOf("AX")!=-1){
					path = new File("/storage/extdisk/");
				}else{
					path = Environment.getExternalStorageDirectory();
				}
				
				break;
			case 1:
				path = new File(KdUtil.getSDCard2MemoryPath());
				break;
			case 2:
				path = new File(KdUtil.getQualcommStoragePath());
				break;
			default:
				break;
			}


			if(path != null) {
                StatFs stat = new StatFs(path.getPath());
                // 获取单个数据块的大小(Byte)
                long blockSize = stat.getBlockSize();
                // 空闲的数据块的数量
                long availableBlocks = stat.getAvailableBlocks();
                // 返回字节大小值
                return availableBlocks * blockSize;
            }
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * * 获取手机外部存储路径 *
	 */
	private static String getExternalMemoryPath() {
		File path = Environment.getExternalStorageDirectory();

		return path.getPath();
	}

	/**
	 * Returns null instead of throwing when StatFs cannot be created for path; the size helpers
	 * below treat null as 0.
	 */
	public static StatFs getStatFs(String path) {
		StatFs stat = null;
		try {
			stat = new StatFs(path);
		} catch (Exception e) {
			e.printStackTrace();
			stat = null;
		}
		return stat;
	}

	/**
	 * Returns free space in GiB, since the block size is divided by 1024 three times: 1,000,000
	 * available blocks of 4096 bytes give about 3.81.
	 */
	public static float calculateSizeInMB(StatFs stat) {
		float totalSize = 0;
		if (stat != null) {
			// 获取单个数据块的大小(Byte)
			long blockSize = stat.getBlockSize();
			// 空闲的数据块的数量
			long availableBlocks = stat.getAvailableBlocks();
			// 返回GB大小值
			totalSize = availableBlocks * ((float) blockSize / 1024 / 1024 / 1024);
		}
		return totalSize;
	}
	/**
	 * 返回单位 byte
     */
	public static long calculateSizeInByte(StatFs stat){
		// Free bytes; blockSize is declared long here, so the product does not overflow int.
		long totalSize = 0;
		if (stat != null) {
			// 获取单个数据块的大小(Byte)
			long blockSize = stat.getBlockSize();
			// 空闲的数据块的数量
			long availableBlocks = stat.getAvailableBlocks();
			// 返回字节大小值
			totalSize = blockSize*availableBlocks;
		}
		return  totalSize;
	}

	/**
	 * Total capacity in GiB, computed like calculateSizeInMB but from the total block count.
	 */
	public static float getSDAllSize(StatFs stat) {
		float totalSize = 0;
		if (stat != null) {
			// 获取单个数据块的大小(Byte)
			long blockSize = stat.getBlockSize();
			// 获取所有数据块数
			long totalBlocks = stat.getBlockCount();
			// 返回GB大小值
			totalSize = totalBlocks * ((float) blockSize / 1024 / 1024 / 1024);
		}
		return totalSize;
	}


	public static long getSDAllByteSize(StatFs stat) {
		long totalSize = 0;
		if (stat != null) {
			// 获取单个数据块的大小(Byte)
			long blockSize = stat.getBlockSize();
			// 获取所有数据块数
			long totalBlocks = stat.getBlockCount();
			// 返回字节大小值
			totalSize = blockSize*totalBlocks;
		}
		return totalSize;
	}

	/**
	 * * 获取手机内部可用空间大小 * * @return
	 */
	public static String getAvailableExternalMemorySize() {

		// Free GiB of primary external storage, formatted with two decimals such as "3.81"; null
		// when the size is exactly 0, which also covers a failed StatFs. DecimalFormat follows the
		// default locale, so the separator may be a comma.
		DecimalFormat df1 = new DecimalFormat("#0.00");
		String size = null;
		float availableSize = calculateSizeInMB(getStatFs(getExternalMemoryPath()));
		if (availableSize != 0) {
			size = df1.format(availableSize);
		}


		return size;
	}



	/**
	 *存储卡剩余大小，单位为byte
	 * @param isQC true：取 /storage/sdcard1，false：取外部存储目录
     */
	public static long getSDremainingSize(boolean isQC){
		// isQC false reads the primary external directory and true reads /storage/sdcard1; the
		// result is free bytes, 0 on failure.
		long availableSize = calculateSizeInByte(getStatFs(isQC==false?KdUtil.getExternalMemoryPath():KdUtil.getSDCard2MemoryPath()));
		return  availableSize;
	}

	/**
	 * *
	 *
	 * @return 获得总的外部存储空间大小
	 **/
	public static String getAvailableMemorySize() {

		// Total, not free, GiB of primary external storage, formatted and null on 0 like
		// getAvailableExternalMemorySize.
		DecimalFormat df2 = new DecimalFormat("#0.00");
		String size = null;
		float totalSize = getSDAllSize(getStatFs(getExternalMemoryPath()));
		if (totalSize != 0) {
			size = df2.format(totalSize);
		}


		return size;
	}

	/**
	 *存储卡总容量，单位为byte
	 * @param isQC true：取 /storage/sdcard1，false：取外部存储目录
	 */
	public static  long getSDMemorySize(boolean isQC){

		// Total bytes for the same paths that getSDremainingSize selects.
		long totalSize = getSDAllByteSize(getStatFs(isQC==false?KdUtil.getExternalMemoryPath():KdUtil.getSDCard2MemoryPath()));

		return totalSize;
	}
	/**
	 * * 获取外部可用空间大小 * * @return
	 */
	public static String getAvailableOutSDMemorySize() {

		DecimalFormat df1 = new DecimalFormat("#0.00");
		String size = null;
		// Free GiB of /storage/sdcard1 with two decimals; null when 0.
		float availableSize = calculateSizeInMB(getStatFs(getSDCard2MemoryPath()));
		if (availableSize != 0) {
			size = df1.format(availableSize);
		}


		return size;
	}

	/**
	 * * 获取外部总空间大小 * * @return
	 **/
	public static String getAvailableOutSDZMemorySize() {

		DecimalFormat df2 = new DecimalFormat("#0.00");
		String size = null;
		// Total GiB of /storage/sdcard1 with two decimals; null when 0.
		float totalSize = getSDAllSize(getStatFs(getSDCard2MemoryPath()));
		if (totalSize != 0) {
			size = df2.format(totalSize);
		}
		return size;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateToString(long time) {
		// time is in seconds, hence the * 1000; formatting uses the default time zone.
		Date d = new Date(time * 1000);
		String nowtime = null;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Encoding to UTF-8 and decoding back yields the same text.
			nowtime = new String(sd.format(d).getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return nowtime;
	}

	public static String getDateToGps(long time) {
		// Unlike getDateToString, time here is in milliseconds; 0 is returned as the string "0"
		// instead of a formatted date.
		if (time == 0) {
			return "0";
		}
		Date d = new Date(time);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		return sd.format(d);
	}

	@SuppressLint("SimpleDateFormat")
	public static int getStringToDate(String time) {

		// Parses local "yyyy-MM-dd HH:mm" text and keeps the first ten digits of the millisecond
		// value as seconds; this equals dividing by 1000 only while that value has 13 digits.
		// Unparseable text returns -1.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date();
		int newtime = -1;
		try {
			newtime = strToint(String.valueOf(sd.parse(time).getTime()).substring(0, 10));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;

	}

	public static int getTime(String time) {

		// Same as getStringToDate, but with seconds in the pattern; -1 when parsing fails.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		int newtime = -1;
		try {
			newtime = strToint(String.valueOf(sd.parse(time).getTime()).substring(0, 10));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;

	}

	public static int getTime2(String time) {

		// Epoch seconds of local "yyyy-MM-dd HH:mm" text minus 28800 seconds (eight hours); the
		// subtraction also runs after a parse failure, which gives -28800.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int newtime = 0;
		try {
			newtime = (int) (sd.parse(time).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		newtime -= 28800;
		return newtime;

	}

	public static int getTime2(int year, int month, int day) {

		// Builds "yyyy-MM-dd 00:00:00" with zero-padded month and day, so month is 1-based, and
		// returns local midnight in epoch seconds; 0 on parse failure.
		int newtime = 0;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String DATE_FORMAT = "%04d-%02d-%02d 00:00:00";
		String all = String.format(DATE_FORMAT, year, month, day);
		try {
			newtime = (int) (sd.parse(all).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}

	public static int getFormatTime(int time, String time2,
			DecimalFormat df) {

		// Joins the date string time2 with time seconds-of-day and converts the result through
		// getTime, so it returns epoch seconds or -1.
		String timeStr = FormatTime(time, df);

		timeStr = time2 + " " + timeStr;

		return KdUtil.getTime(timeStr);
	}

	public static String FormatTime(int time, DecimalFormat df) {

		// Splits seconds into hours, minutes and seconds, with df applied to each part: with a
		// "00" pattern, 3725 gives hours 1 and a remainder of 125, hence "01:02:05". Hours are not
		// reduced modulo 24.
		StringBuffer sb = new StringBuffer();

		String timeStr = null;

		int hours = time / 3600;

		time = time % 3600;

		sb.append(TtoStr(df.format(hours)));
		sb.append(":");
		sb.append(TtoStr(df.format(time / 60)));
		sb.append(":");
		sb.append(TtoStr(df.format(time % 60)));

		timeStr = sb.toString();

		return timeStr;
	}

	public static String formatSize(long size) {
		String ret;

		// Bytes below 1024 print as an integer, larger values as KB or MB with two decimals: 1536
		// gives "1.50 KB" and 5242880 gives "5.00 MB"; there is no GB tier.
		if (size < 1024) {
			ret = String.format("%d B", (int) size);
		} else if (size < 1024 * 1024) {
			ret = String.format("%.2f KB", (double) size / 1024L);
		} else {
			ret = String.format("%.2f MB", (double) size / (1024L * 1024));
		}

		return ret;
	}
	
	public static int getTimeInt(int time) {
		// Turns epoch seconds into local seconds since midnight by formatting and parsing back: a
		// local time of 13:45:10 gives 13*3600 + 45*60 + 10 = 49510.
		String start = getDateToString(time);
		int[] starttime = getTimeStrings(start);
		return starttime[0] * 3600 + starttime[1] * 60 + starttime[2];
	}

	public static String createTitleView(Context context, String title) {

		// Renders title as white serif text of size 24, right-aligned on black, and writes it as
		// OSDLOGO.bmp in a KDMIPW200OSD folder under external storage when mounted, else under the
		// cache dir, then returns that file's path. Lines longer than 32 characters are wrapped
		// every 32 characters.
		Paint paint = new Paint();

		paint.setAntiAlias(true);

		paint.setColor(Color.WHITE);

		paint.setTextSize(CREATE_FONE_SIZE);

		paint.setTypeface(Typeface.SERIF);

		StringBuffer stringBuffer = new StringBuffer("");

		String[] tmp_title = title.split("\n");

		for (int i = 0; i < tmp_title.length; i++) {

			if (tmp_title[i].length() <= MAX_OSD_COUNT) {

				stringBuffer.append(tmp_title[i]);

				stringBuffer.append("\n");

			}

			if (tmp_title[i].length() > MAX_OSD_COUNT) {

				StringBuffer title_tmp = new StringBuffer(tmp_title[i]);

				// Both branches give length / 32. A newline goes in after every 32 characters, and
				// each earlier insert shifts the text by one, hence + k. A 70-character line gets
				// inserts at 32 and 65 and splits into 32, 32 and 6 characters; a 64-character
				// line gets a trailing newline that split discards.
				int number = (tmp_title[i].length() % MAX_OSD_COUNT) == 0 ? (tmp_title[i]
						.length() / MAX_OSD_COUNT) : (tmp_title[i].length() / MAX_OSD_COUNT);

				for (int k = 0; k < number; k++) {

					title_tmp.insert(((k + 1) * 32) + k, "\n");

				}

				String[] tmp = title_tmp.toString().split("\n");

				for (int j = 0; j < tmp.length; j++) {

					stringBuffer.append(tmp[j]);

					stringBuffer.append("\n");

				}

			}

		}

		String[] temp_show_title = stringBuffer.toString().split("\n");

		int temp_count = 0;

		// The widest rendered line sets the bitmap width.
		for (int i = 0; i < temp_show_title.length; i++) {

			int title_count = (int) paint.measureText(temp_show_title[i]);

			if (title_count > temp_count) {

				temp_count = title_count;

			}

		}

		// Each line takes 25 pixels; width and height are then rounded up to multiples of 8, so
		// 203 by 75 becomes 208 by 80. A width divisible by 8 makes each 24-bit row 3*w bytes, a
		// multiple of 4, so addBMP_RGB_888 needs no row padding.
		int height = temp_show_title.length * (CREATE_FONE_SIZE + 1);

		int x_tmp = (temp_count % 8) == 0 ? temp_count : ((8 - (temp_count % 8)) + temp_count);

		int y_tmp = (height % 8) == 0 ? height : (height + (8 - (height % 8)));

		Bitmap bitmap = Bitmap.createBitmap(x_tmp, y_tmp, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.BLACK);

		for (int u = 0; u < temp_show_title.length; u++) {

			int count_tmp = (int) paint.measureText(temp_show_title[u]);

			// Widest width minus this line's width right-aligns the text; y is the baseline, 24
			// pixels down for the first line and 25 more for each later line.
			int x = (temp_count - count_tmp);

			int y = (CREATE_FONE_SIZE + 1) * u + 24;

			canvas.drawText(temp_show_title[u], x, y, paint);

		}

		File bmpFile = null;

		if (bitmap != null) {

			int w = bitmap.getWidth();

			int h = bitmap.getHeight();

			int[] pixels = new int[w * h];

			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

			byte[] rgbBuffer = addBMP_RGB_888(pixels, w, h);

			byte[] header = addBMPImageHeader(rgbBuffer.length);

			byte[] infos = addBMPImageInfosHeader(w, h);

			// Layout: the 14-byte file header at 0, the 40-byte info header at 14, and pixel data
			// at 54, matching the offset that addBMPImageHeader writes.
			byte[] buffer = new byte[54 + rgbBuffer.length];

			System.arraycopy(header, 0, buffer, 0, header.length);

			System.arraycopy(infos, 0, buffer, 14, infos.length);

			System.arraycopy(rgbBuffer, 0, buffer, 54, rgbBuffer.length);

			try {

				String path = context.getCacheDir().getAbsolutePath() + File.separator;

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					path = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator;

				}

				File file = new File(path + File.separator + "KDMIPW200OSD");

				if (!file.exists()) {

					file.mkdirs();

				}

				bmpFile = new File(file.getPath() + File.separator + "OSDLOGO" + ".bmp");

				// createNewFile does nothing when the file exists, and FileOutputStream then
				// truncates it, so each call overwrites the previous image.
				bmpFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(bmpFile);

				fos.write(buffer);

				fos.flush();

				fos.close();

			} catch (FileNotFoundException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

		return bmpFile.getAbsolutePath();

	}



	public static String createTitleView(final Context context, final String data, final String title,int fontSize) {
		// Works like the two-argument version, but wraps at OSD_COUNT (13) characters, uses
		// fontSize and the font metrics for line spacing, names the file title + ".bmp", and
		// returns null when context is null.
		if (context == null) {
			return null;
		}
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setTypeface(Typeface.SERIF);

		StringBuffer stringBuffer = new StringBuffer("");
		String[] tmp_title = data.split("\n");
		for (int i = 0; i < tmp_title.length; i++) {
			if (tmp_title[i].length() <= OSD_COUNT) {
				stringBuffer.append(tmp_title[i]);
				stringBuffer.append("\n");
			}

			if (tmp_title[i].length() > OSD_COUNT) {
				StringBuffer title_tmp = new StringBuffer(tmp_title[i]);

				int number = (tmp_title[i].length() % OSD_COUNT) == 0 ? (tmp_title[i]
						.length() / OSD_COUNT) : (tmp_title[i].length() / OSD_COUNT);

				for (int k = 0; k < number; k++) {

					title_tmp.insert(((k + 1) * OSD_COUNT) + k, "\n");

				}

				String[] tmp = title_tmp.toString().split("\n");

				for (int j = 0; j < tmp.length; j++) {

					stringBuffer.append(tmp[j]);

					stringBuffer.append("\n");

				}

			}
		}
		String[] temp_show_title = stringBuffer.toString().split("\n");
		int temp_count = 0;

		for (int i = 0; i < temp_show_title.length; i++) {

			int title_count = (int) paint.measureText(temp_show_title[i]);

			if (title_count > temp_count) {

				temp_count = title_count;

			}

		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		// Line pitch is the font's bottom minus top plus 1; the descent is added once more below
		// the last line.
		int height = (int)(fontHeight + 1) * temp_show_title.length + (int)fontMetrics.descent;

		int x_tmp = (temp_count % 8) == 0 ? temp_count : ((8 - (temp_count % 8)) + temp_count);

		int y_tmp = (height % 8) == 0 ? height : (height + (8 - (height % 8)));

		// Extra bottom margin for the three known sizes: 24 adds 0, 60 adds 20 and 96 adds 40; any
		// other size adds nothing.
		switch (fontSize){
			case CREATE_FONE_SIZE:{
				y_tmp += 0;
			}break;
			case CREATE_FONE_SIZE_NORMAL:{
				y_tmp += 20;
			}break;
			case CREATE_FONE_SIZE_LARGE:{
				y_tmp += 40;
			}break;
		}


		Bitmap bitmap = Bitmap.createBitmap(x_tmp, y_tmp, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.BLACK);
		for (int u = 0; u < temp_show_title.length; u++) {
			int count_tmp = (int) paint.measureText(temp_show_title[u]);
			int x = (temp_count - count_tmp);
			// The baseline of line u sits one font height below the top of its slot.
			float y = (fontHeight + 1) * u + fontHeight;
			canvas.drawText(temp_show_title[u], x, y, paint);
		}

		File bmpFile = null;

		if (bitmap != null) {

			int w = bitmap.getWidth();

			int h = bitmap.getHeight();

			int[] pixels = new int[w * h];

			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

			byte[] rgbBuffer = addBMP_RGB_888(pixels, w, h);

			byte[] header = addBMPImageHeader(rgbBuffer.length);

			byte[] infos = addBMPImageInfosHeader(w, h);

			byte[] buffer = new byte[54 + rgbBuffer.length];

			System.arraycopy(header, 0, buffer, 0, header.length);

			System.arraycopy(infos, 0, buffer, 14, infos.length);

			System.arraycopy(rgbBuffer, 0, buffer, 54, rgbBuffer.length);

			try {

				String path = context.getCacheDir().getAbsolutePath() + File.separator;

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					path = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator;

				}

				File file = new File(path + File.separator + "KDMIPW200OSD");

				if (!file.exists()) {

					file.mkdirs();

				}

				bmpFile = new File(file.getPath() + File.separator + title + ".bmp");

				bmpFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(bmpFile);

				fos.write(buffer);

				fos.flush();

				fos.close();

			} catch (FileNotFoundException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

		return bmpFile.getAbsolutePath();

	}



	/**
	 * File header: the "BM" signature, the given size little-endian in bytes 2 to 5 (callers pass
	 * the pixel-data length), four reserved zero bytes, and 0x36 = 54 as the pixel-data offset.
	 */
	public static byte[] addBMPImageHeader(int size) {

		byte[] buffer = new byte[14];

		buffer[0] = 0x42;

		buffer[1] = 0x4D;

		buffer[2] = (byte) (size >> 0);

		buffer[3] = (byte) (size >> 8);

		buffer[4] = (byte) (size >> 16);

		buffer[5] = (byte) (size >> 24);

		buffer[6] = 0;

		buffer[7] = 0;

		buffer[8] = 0;

		buffer[9] = 0;

		buffer[10] = 0x36;

		buffer[11] = 0;

		buffer[12] = 0;

		buffer[13] = 0;

		return buffer;

	}

	/**
	 * BMP信息头（40字节）
	 */

	public static byte[] addBMPImageInfosHeader(int w, int h) {

		// A 40-byte BITMAPINFOHEADER: header size 0x28, width and height little-endian, one plane,
		// 24 bits per pixel, no compression and zero image size. Bytes 24 to 31 fill the
		// horizontal and vertical resolution fields, and the colour counts are zero. A positive
		// height marks the rows as stored bottom-up.
		byte[] buffer = new byte[40];

		buffer[0] = 0x28;

		buffer[1] = 0;

		buffer[2] = 0;

		buffer[3] = 0;

		buffer[4] = (byte) (w >> 0);

		buffer[5] = (byte) (w >> 8);

		buffer[6] = (byte) (w >> 16);

		buffer[7] = (byte) (w >> 24);

		buffer[8] = (byte) (h >> 0);

		buffer[9] = (byte) (h >> 8);

		buffer[10] = (byte) (h >> 16);

		buffer[11] = (byte) (h >> 24);

		buffer[12] = 1;

		buffer[13] = 0;

		buffer[14] = (byte) 24;

		buffer[15] = 0;

		buffer[16] = 0;

		buffer[17] = 0;

		buffer[18] = 0;

		buffer[19] = 0;

		buffer[20] = 0;

		buffer[21] = 0;

		buffer[22] = 0;

		buffer[23] = 0;

		buffer[24] = (byte) 0xE0;

		buffer[25] = 0x01;

		buffer[26] = 0;

		buffer[27] = 0;

		buffer[28] = 2;

		buffer[29] = 3;

		buffer[30] = 0;

		buffer[31] = 0;

		buffer[32] = 0;

		buffer[33] = 0;

		buffer[34] = 0;

		buffer[35] = 0;

		buffer[36] = 0;

		buffer[37] = 0;

		buffer[38] = 0;

		buffer[39] = 0;

		return buffer;

	}

	// 自下而上逐行写出 BGR 像素
	public static byte[] addBMP_RGB_888(int[] b, int w, int h) {
		// Walks the rows from last to first, as a positive-height BMP expects: k starts at the
		// end, and each inner loop copies the row b[k-w .. k-1] left to right, leaving k at that
		// row's start. Shifting the ARGB int by 0, 8 and 16 writes blue, green and red, and alpha
		// is dropped. b must hold exactly w*h pixels.
		byte[] buffer = new byte[w * h * 3];

		int k = b.length, i = 0;

		while (k > 0) {
			for (int j = k - w, m = k - w; k > j; m++, k--, i += 3) {
				buffer[i] = (byte) (b[m] >> 0);
				buffer[i + 1] = (byte) (b[m] >> 8);
				buffer[i + 2] = (byte) (b[m] >> 16);
			}
		}

		return buffer;
	}
	
	
	public static String getOsdLogFilePath(Context context,String filename) {
		// Creates the KDMIPW200OSD folder if needed and returns the named file's absolute path
		// only when that file decodes as a bitmap, otherwise ""; the bitmap is fully decoded just
		// for this check.
		String path = context.getCacheDir().getAbsolutePath() + File.separator;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		File file = new File(path + File.separator + "KDMIPW200OSD");
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileLog = new File(file.getPath() + File.separator + filename);
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		Bitmap bmp = BitmapFactory.decodeFile(fileLog.getAbsolutePath(), bmpFactoryOptions);
		if(null != bmp){
			return fileLog.getAbsolutePath();
		}else{
			return "";
		}
	}

	public static String getAssetsPath(Context context,String filename) {
		// Copies the asset filename into the KDMIPW200OSD folder in 1 KB chunks, overwriting any
		// existing file, and returns its path; on IOException the error is printed and the path is
		// still returned.
		String path = context.getCacheDir().getAbsolutePath() + File.separator;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		File file = new File(path + File.separator + "KDMIPW200OSD");
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileDefLog = null;

		try {
			fileDefLog = new File(file.getPath() + File.separator + filename);
			
			InputStream is = context.getAssets().open(filename);

			BufferedInputStream biStream = new BufferedInputStream(is);

			FileOutputStream fs = new FileOutputStream(fileDefLog);
			BufferedOutputStream boStream = new BufferedOutputStream(fs);


			int size = 0;
			byte[] buffer = new byte[1024];

			while ((size = biStream.read(buffer)) != -1) {
                boStream.write(buffer, 0, size);
            }

			boStream.flush();
			boStream.close();
			fs.flush();
			fs.close();
			is.close();
			biStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fileDefLog.getAbsolutePath();
	}

	public static String getQualcommStoragePath() {
		// Returns the stored path if there is one, else primary external storage with a trailing
		// separator.
		if (s_strQC_path.isEmpty()) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator;
			return path;
		} else {
			return s_strQC_path;
		}
	}

	public static String getSDCard2MemoryPath(){
        return "/storage/sdcard1";
    }

	public static int[] getTimeStrings(String date) {
		// Takes the text after the first space of "yyyy-MM-dd HH:mm:ss" and parses its
		// colon-separated parts into a five-slot array, so a time part of 13:45:10 gives 13, 45,
		// 10, 0, 0.
		String[] str = date.split(" ")[1].split(":");

		int[] Intstr = new int[5];

		for (int i = 0; i < str.length; i++) {

			Intstr[i] = strToint(str[i]);
		}

		return Intstr;
	}

	/**
	 * * 取得文件大小
	 */

	public static long getAutoFileOrFilesSize(String filePath) {
		// Size in bytes of a file, or of all files below a directory; any exception during the
		// walk leaves the result at 0 rather than a partial sum.
		File file = new File(filePath);
		long size = 0;
		try {
			if (file.isDirectory()) {
				size = getFileSizes(file);
			} else {
				size = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return size;
	}

	private static long getFileSize(File file) throws Exception {
		// Gets the size from FileInputStream.available(). A missing file is created empty as a
		// side effect and counts as 0.
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				size = fis.available();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}

		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		// Recurses into subdirectories; a null listFiles result throws here and lands in the catch
		// of getAutoFileOrFilesSize.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}
	 /*** * 转换文件大小 */
	public static String FormetFileSize(long fileS) {
		// 0 gives "0B"; other sizes use the largest unit the value reaches, with two decimals:
		// 1536 gives "1.50KB" and 1073741824 gives "1.00GB".
		DecimalFormat df = new DecimalFormat("#0.00");
		String fileSizeString = "";
		if (fileS == 0) {
			return "0B";
		}
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	public static boolean IsContainAlphabet(String str) {
		// True when str contains at least one ASCII letter anywhere.
		String strPattern = "[a-zA-Z]";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher regMatcher = pattern.matcher(str);
		return regMatcher.find();
	}
	
	public static String getIMEI() {

		// Asks the control service (hd508 variant or the general one) for the IMEI, which may hold
		// several comma-separated values, and returns the first part that is non-empty and not
		// fifteen zeros; "" when no part qualifies.
		String IMEI = "";
        try {
            if (MsgProcess.isHd508Model()){
                IMEI = MsgProcess.getAidlService_hd508().getDevIMEI();
            }else{
                IMEI = MsgProcess.getAidlService().getDevIMEI();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d("SystemProperties", "getIMEI: "+IMEI);

		String[] parts = IMEI.split(",");
		for(int i=0;i<parts.length;i++){
			if(!parts[i].isEmpty() && !parts[i].equals("000000000000000")){
				return parts[i];
			}
		}
		return "";
	}
	
	public static String getMEID() {

		// Same as getIMEI, but for the MEID, and it skips parts of fourteen zeros.
		String ME_id = "";
        try {
            if (MsgProcess.isHd508Model()){
                ME_id = MsgProcess.getAidlService_hd508().getDevMEID();
            }else{
                ME_id = MsgProcess.getAidlService().getDevMEID();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d("SystemProperties", "getMEID: "+ME_id);

		String[] parts = ME_id.split(",");
		for(int i=0;i<parts.length;i++){
			if(!parts[i].isEmpty() &&!parts[i].equals("00000000000000")){
				return parts[i];
			}
		}
		
		return "";
	}

    /**
     * One row of ps output, holding the text of its first, second, third and ninth fields.
     */
    public static class ProcessInfo {
        public String user;
        public String pid ;
        public String ppid;
        public String name;

        @Override
        public String toString() {
            return "user=" + user + " pid=" + pid +" ppid=" + ppid +" name=" + name;
        }
    }

    /**
     * Splits each line on single spaces and drops the empty pieces that runs of spaces produce;
     * only rows with exactly nine fields become entries, with fields 0, 1, 2 and 8 mapped to user,
     * pid, ppid and name.
     */
    public static List<ProcessInfo> getProcessInfoList(List<String> list) {
        List<ProcessInfo> processInfoList = new ArrayList<ProcessInfo>();
        ProcessInfo processInfo;
        for (int i = 0 ; i < list.size() ; i++) {
            String inputLine = list.get(i);
            String[] rs = inputLine.split(" ");

            List<String> lines = new ArrayList<String>();
            for (String value : rs) {
                if (!("".equals(value))) {
                    lines.add(value);
                }
            }
            if (lines.size() == 9) {
                processInfo = new ProcessInfo();
                processInfo.user = lines.get(0);
                processInfo.pid = lines.get(1);
                processInfo.ppid = lines.get(2);
                processInfo.name = lines.get(8);
                processInfoList.add(processInfo);
            }
        }
        return processInfoList;
    }

    public static List<String> getAllProcess() {
        // Runs ps and collects, through a StreamConsumer thread, the output lines that contain
        // s_strProcNm. The caller blocks, polling s_bReadFin every 30 ms until the thread
        // finishes; exceptions are swallowed, and the process is destroyed in finally, where a
        // null p only throws into the empty catch.
        Process p = null;
        List<String> stringList = new ArrayList<String>();
        try {
            String cmd = "ps";
            p = Runtime.getRuntime().exec(cmd);
            StreamConsumer s = new StreamConsumer(p.getInputStream(), stringList);
            s_bReadFin = false;
            s.start();
            while (!s_bReadFin) {
                Thread.sleep(30);
            }
        } catch (Exception e) {
        } finally {
            try {
            	p.destroy();
            } catch (Exception e) {
            }
        } 
        return stringList;
    }

    public static void killProc(String strProcName) {
    	// Kills each listed process whose lower-cased name equals strProcName exactly, so the
    	// argument must be lowercase to match; the ps output was already filtered by the same
    	// string used as a substring.
    	s_strProcNm = strProcName;
		List<ProcessInfo> processInfoList = getProcessInfoList(getAllProcess());
		for (ProcessInfo process: processInfoList) {
			if (process.name.toLowerCase().equals(s_strProcNm)) {
				android.os.Process.killProcess (Integer.parseInt(process.pid));
				Log.d ("killProc", "killed cur " + s_strProcNm);
			}
		}
    }

    /**
     * Reader thread for a process stream. With the list constructor it appends matching lines;
     * with the one-argument constructor list is null and run only sets the finish flag.
     */
    static class StreamConsumer extends Thread {
        InputStream is;
        List<String> list;

        StreamConsumer(InputStream is) {
            this.is = is;
        }
        StreamConsumer(InputStream is,List<String> list) {
            this.is = is;
            this.list = list;
        }
        public void run() {
        	String line;
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                if (null != list) {
                    while ((line = br.readLine()) != null) {
   
                    	if(line.contains(s_strProcNm)) {
                    		if(null != list){
                    			list.add(line);
                    		}
                    	}
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }finally {
            	// Set in finally, even after an IOException, so the polling loop in getAllProcess
            	// ends once this thread does.
            	s_bReadFin = true;
            }
        }
    }

    public static int getTimeZone() {
        // Parses the short display name, such as "GMT+08:00", into an offset in seconds. In the
        // split pattern "GMT+" the + is a regex quantifier on T, so the sign stays in the second
        // part, which splits into "+08" and "00". Keeping the last two hour characters and
        // dropping one leading zero gives 8 and 0, hence 28800. isAddition ends false only when
        // the name contains "GMT-", so "GMT-05:00" gives -18000.
        int interval = 0;
        TimeZone TZ = TimeZone.getDefault();
        String curTimeZone = TZ.getDisplayName(false,0);
        boolean isAddition = curTimeZone.indexOf("GMT+") == -1 ? false : true;
        isAddition = curTimeZone.indexOf("GMT-") == -1 ? true : false;
        String[] timezone = curTimeZone.split("GMT+");
        timezone = timezone[1].split(":");
        if (timezone != null && timezone.length >= 2) {
    		try {
                if (timezone[0] != null && timezone[0].length() >= 2) {
                    timezone[0] = timezone[0].substring(timezone[0].length() - 2, timezone[0].length());
                    if (timezone[0].startsWith("0")) {
                        timezone[0] = timezone[0].substring(1);
                    }
                }
                if (timezone[1] != null && timezone[1].length() >= 2) {
                    if (timezone[1].startsWith("0")) {
                        timezone[1] = timezone[1].substring(1);
                    }
                }

    			int nHours = Integer.parseInt(timezone[0]);
    			int nMinutes = Integer.parseInt(timezone[1]);
    			interval = nHours * 3600 + nMinutes * 60;
    			interval = isAddition ? interval : -interval;
    		} catch (NumberFormatException nfException) {
    			nfException.printStackTrace();
    		}
        }

		return interval;
	}

	public static void setGpsPacketSerial(String strGPS) {
		// Null or empty input keeps the previous serial.
		if (null != strGPS && !(strGPS.isEmpty())) {
			s_str_Serial = strGPS;
		}
	}

	public static String getGpsPacketSerial() {
		return s_str_Serial;
	}

	public static int getDevOperType() {
		return s_Dev_Type;
	}

	public static void setDevOperType(int type) {
		s_Dev_Type = type;
	}

	public static boolean isQualcommGeneralDevice() {
		return s_bQC_Device;
	}

	public static void setQualcommGeneralDevice(boolean bQC_Device) {
		s_bQC_Device = bQC_Device;
	}

	public static void setQualcommStoragePath(String strPath) {
		// When a path is already stored and MsgProcess.getInitFlag() is true, this stores and
		// creates the new path and measures it as storage type 2. It passes 80% of the total and
		// free bytes to SdkJni.PuSdMemSyn, so 10,000,000,000 becomes 8,000,000,000, sets the path
		// with PuRpmPathSet, and hands a created "temp" subfolder to PuSnapPathSet. Otherwise,
		// including the very first call, the path is only stored, so the native side learns of it
		// on a later call.
		if(!s_strQC_path.isEmpty()&&MsgProcess.getInitFlag()){
			s_strQC_path = strPath;
			File videoFile = new File (s_strQC_path);
			if (!videoFile.exists()) {
				videoFile.mkdirs();
			}
			long nTotalSize = 0;
			long nFreeSize = 0;
			nTotalSize = KdUtil.getSDAllSize(2);
			// Free space is read only when the total is positive; otherwise both values stay 0.
			if (nTotalSize > 0) {
				nFreeSize = KdUtil.getSDFreeSize(2);
			}
			nTotalSize = (long) (nTotalSize * 0.8);
			nFreeSize = (long) (nFreeSize * 0.8);
			SdkJni.PuSdMemSyn (nTotalSize, nFreeSize);
			SdkJni.PuRpmPathSet(videoFile.getAbsolutePath());

			videoFile = new File (videoFile + File.separator + "temp");
			if (!videoFile.exists()) {
				videoFile.mkdirs();
			}
			SdkJni.PuSnapPathSet(videoFile.getAbsolutePath());

		}else{
			s_strQC_path = strPath;
		}

	}

	public static String getQualcommSerial() {
		return s_strQC_serial;
	}

	public static void setQualcommSerial(String strSerial) {
		s_strQC_serial = strSerial;
	}
	
}

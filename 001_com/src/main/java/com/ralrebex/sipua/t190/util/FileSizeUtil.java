package com.ralrebex.sipua.t190.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of a file or of everything under a folder, in bytes, KB, MB or GB, rounded to two places.
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * sizeType is one of SIZETYPE_*; a path that does not exist has size 0.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		return formatFileSize(getSizeOf(new File(filePath)), sizeType);
	}

	public static Double getSize(String filePath, int sizeType) {
		return getFileOrFilesSize(filePath, sizeType);
	}

	private static long getSizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSizeOf(child);
			}
		}
		return size;
	}

	private static double formatFileSize(long bytes, int sizeType) {
		double size;
		switch (sizeType) {
		case SIZETYPE_KB:
			size = bytes / 1024.0;
			break;
		case SIZETYPE_MB:
			size = bytes / 1048576.0;
			break;
		case SIZETYPE_GB:
			size = bytes / 1073741824.0;
			break;
		default:
			size = bytes;
			break;
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

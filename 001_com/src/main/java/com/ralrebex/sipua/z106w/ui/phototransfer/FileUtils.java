package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * The compressed ("zoom") copy of a photo to upload: at most MAX_SIDE pixels on its longer side,
 * saved as JPEG beside the original with "_zoom" before the extension (a.jpg gives a_zoom.jpg), so
 * removing "_zoom" names the original again.
 */
public class FileUtils {

	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/** The photo decoded at a reduced size, or null when it cannot be read. */
	public static Bitmap getCompressBitmapFromOrigalPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the bitmap as the zoom copy of the photo at origalPath and returns its path, or null
	 * when it cannot be written.
	 */
	public static String saveThumbNailPic(Bitmap bitmap, String origalPath) {
		int dot = origalPath.lastIndexOf('.');
		String zoomPath = dot > origalPath.lastIndexOf('/')
				? origalPath.substring(0, dot) + "_zoom" + origalPath.substring(dot) : origalPath + "_zoom";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(zoomPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			return zoomPath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The file's size as text, e.g. "512B", "1.50KB", "3.00MB". */
	public static String getImageSize(String path) {
		long size = new File(path).length();
		DecimalFormat df = new DecimalFormat("0.00");
		if (size > 1024 * 1024) {
			return df.format(size / (1024f * 1024f)) + "MB";
		} else if (size > 1024) {
			return df.format(size / 1024f) + "KB";
		}
		return size + "B";
	}
}

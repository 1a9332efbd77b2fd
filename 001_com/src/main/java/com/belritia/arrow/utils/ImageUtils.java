/*
 * Downloads images over HTTP into a cache folder on external storage, and keeps a static map of
 * soft-referenced bitmaps that recycle empties. The downImg overloads funnel into the
 * four-argument version, filling in the IMGCACHE folder and the MD5 hex of the URL as file name,
 * so the same URL maps to the same file and a repeat download overwrites it.
 */
package com.belritia.arrow.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageUtils {

	public static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	public static String IMGCACHE = Environment.getExternalStorageDirectory() + "/imgCache/imgCache";

	
	/**
	 * 清空所有的缓存
	 */
	public static void recycle() {
		Set<String> keys = cacheBitmap.keySet();
		Iterator<String> it = keys.iterator();

		while (it.hasNext()) {
			String s = it.next();
			// Each bitmap still held by its soft reference is recycled before the map is cleared,
			// so a bitmap taken from the cache must not be drawn after this.
			Bitmap b = cacheBitmap.get(s).get();
			if (b != null && !b.isRecycled())
				b.recycle();
		}

		cacheBitmap.clear();
	}

	public static byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
			bout.write(buffer, 0, len);
			bout.flush();
		}
		return bout.toByteArray();

	}

	/**
	 * md5摘要
	 */
	public static String md5(String s) {
		if (s == null) {
			return "";
		}

		String md5 = "";
		try {
			// Yields 32 lowercase hex characters; a null input gives an empty string, and an
			// exception is printed and also leaves the empty string.
			MessageDigest d = MessageDigest.getInstance("MD5");
			d.update(s.getBytes("utf-8"));
			md5 = toHexString(d.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return md5;
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// High nibble first: {0x0F, 0xA0} gives "0fa0".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
	
	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 */
	public static void downImg(String imageUrl) {
		downImg(imageUrl, false);
	}
	
	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 * @param reset
	 *            未使用
	 * @return 返回图片路径
	 */
	public static String downImg(String imageUrl, boolean reset) {
		return downImg(imageUrl, reset, IMGCACHE);
	}

	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 * @param reset
	 *            未使用
	 * @param imgCache
	 *            下载文件地址
	 * @return 返回图片路径
	 */
	public static String downImg(String imageUrl, boolean reset, String imgCache) {
		return downImg(imageUrl, reset, imgCache, md5(imageUrl));
	}

	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 * @param reset
	 *            未使用
	 * @param imgCache
	 *            下载文件地址
	 * @param fileName
	 *            文件名
	 * @return 返回图片路径，文件不足10字节时返回null
	 */
	public static String downImg(String imageUrl, boolean reset, String imgCache,
			String fileName) {
		if (imageUrl == null || imageUrl.equals("")) {
			return null;
		}
		String filePath = null;

		File dir = new File(imgCache);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			// The output file is opened, truncating any earlier copy, before the connection is
			// made, so a failed request also loses the old cached file once the delete calls below
			// run.
			fos = new FileOutputStream(file);

			URL url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set; reading the body has no timeout here.
			conn.setConnectTimeout(10 * 1000);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();

				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				inputStream.close();
				filePath = file.getPath();
			} else {
				file.delete();
			}
		} catch (Exception e) {
			file.delete();
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(inputStream);
			if (conn != null) {
				conn.disconnect();
			}
			// This check runs on every path and its return replaces the one after the block, so a
			// body under 10 bytes, a non-200 response or an exception all yield null.
			if (file.length() < 10) {
				file.delete();
				return null;
			}
		}

		return filePath;
	}

	/**
	 * Close failures are printed and swallowed so cleanup can continue with the next resource.
	 */
	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取文件url
	 *
	 * @param url
	 * @return
	 */
	public static String getFileURL(String url) {
		// Returns the local cached path from downImg, or null, rather than a URL.
		return downImg(url, false);
	}
}

/*
 * Takes a snapshot of either an activity's whole window or a single view through its drawing
 * cache, writes it to a path as a JPEG at quality 90, and then broadcasts a media-scan request for
 * that path. Both capture overloads run the same three steps in that order, so the file is
 * complete before the scanner is told about it.
 */
package com.belritia.im.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureScreenUtils {

	/**
	 * 截图
	 */
	public static void capture(Activity context, String path) {
		Bitmap bitmap = captureScreen(context);
		saveFile(bitmap, path);
		scanFile(context, path);
	}

	public static void capture(Activity context, View v, String path) {
		Bitmap bitmap = captureScreen(v);
		saveFile(bitmap, path);
		scanFile(context, path);
	}

	/**
	 * 截屏
	 */
	private static Bitmap captureScreen(View v) {
		v.setDrawingCacheEnabled(true);
		return v.getDrawingCache();
	}

	private static Bitmap captureScreen(Activity context) {
		context.getWindow().getDecorView().setDrawingCacheEnabled(true);
		Bitmap bmp = context.getWindow().getDecorView().getDrawingCache();
		return bmp;
	}

	/**
	 * 保存文件
	 */
	private static void saveFile(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// FileNotFoundException is a subclass of IOException, so its catch must come first to
			// compile. A null bitmap throws NullPointerException here, which neither catch
			// handles, though finally still closes the stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			safeClose(fos);
		}
	}

	private static void safeClose(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新到相册
	 */
	public static void scanFile(Context context, String path) {
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		// Sent without a receiver permission so the system media scanner receives it.
		context.sendBroadcast(intent);
	}
}

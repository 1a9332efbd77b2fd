package com.ralrebex.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media store about files, so recordings show up in other apps.
 */
public class MediaScanner {

	private final Context mContext;

	public MediaScanner(Context context) {
		mContext = context;
	}

	/**
	 * Scans file, or every file in it when it is a folder; mimeType may be null.
	 */
	public void scanFile(File file, String mimeType) {
		File[] files = file.isDirectory() ? file.listFiles() : new File[] { file };
		if (files == null || files.length == 0) {
			return;
		}
		String[] paths = new String[files.length];
		String[] mimeTypes = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getAbsolutePath();
			mimeTypes[i] = mimeType;
		}
		MediaScannerConnection.scanFile(mContext, paths, mimeTypes, null);
	}
}

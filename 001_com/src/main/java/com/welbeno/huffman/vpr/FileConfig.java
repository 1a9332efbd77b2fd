package com.welbeno.huffman.vpr;

import android.content.Context;

import java.io.File;

/**
 * Storage of the compressor's files under the app's private files directory.
 */
public class FileConfig {
	private final Context context;

	public FileConfig(Context context) {
		this.context = context;
	}

	/** The directory name under the files directory, created when missing. */
	public String getStoragePath(String name) {
		File dir = new File(context.getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Deletes a file, or a directory with everything in it. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}

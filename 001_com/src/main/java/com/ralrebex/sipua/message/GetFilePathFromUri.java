package com.ralrebex.sipua.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a Uri that a file chooser returned: a file Uri gives its path, a media Uri its
 * _data column; any other content is copied into the app's cache folder and that copy's path is
 * returned. Null when nothing can be read.
 */
public class GetFilePathFromUri {
	public static String getFileAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String data = queryString(context, uri, MediaStore.MediaColumns.DATA);
		if (data != null && new File(data).exists()) {
			return data;
		}
		return copyToCache(context, uri);
	}

	private static String queryString(Context context, Uri uri, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// the provider has no such column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
		if (name != null) {
			name = new File(name).getName();
		}
		if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
			name = String.valueOf(System.currentTimeMillis());
		}
		File out = new File(context.getCacheDir(), name);
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				// closing failed; the copy is used as it is
			}
		}
	}
}

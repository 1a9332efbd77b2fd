package com.ralrebex.sipua.ui.xf.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Reading the recognizer's grammar files. */
public class FucUtil {

	/**
	 * The text of a file the app keeps in its files folder (where its grammar and config files are
	 * written), else of the asset of that name; "" when neither exists.
	 */
	public static String readFile2(Context context, String fileName, String encoding) {
		File file = new File(context.getFilesDir(), fileName);
		try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString(encoding);
		} catch (Exception e) {
			Log.e("FucUtil", "cannot read " + fileName + ": " + e);
			return "";
		}
	}
}

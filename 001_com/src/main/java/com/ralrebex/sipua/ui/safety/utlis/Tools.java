package com.ralrebex.sipua.ui.safety.utlis;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.SipUAApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the safety-inspection and patrol screens: the tokens of their servers, and the
 * local copies of the photos and videos attached to an inspection result.
 */
public class Tools {
	private static final String PREFS = "com.ralrebex.sipua_preferences";
	private static final String KEY_SAFETY_TOKEN = "safety_token";
	/** Longest side of a stored photo, in pixels. */
	private static final int PHOTO_MAX_SIDE = 1280;

	/** The patrol server's token. */
	public static String getToken() {
		return com.ralrebex.utils.Tools.getXJToken();
	}

	/** Keeps the token the safety-inspection server gave at app login. */
	public static void save(String token) {
		SipUAApp.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_SAFETY_TOKEN, token).commit();
	}

	/** The token of the last safety-inspection login, "" before any. */
	public static String fetchtoken() {
		return SipUAApp.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SAFETY_TOKEN, "");
	}

	/** Clock time (HH:mm) of a time in milliseconds, e.g. a patrol period's start. */
	public static String dateToStamp2(long millis) throws ParseException {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/** A photo decoded at most {@link #PHOTO_MAX_SIDE} on its longer side, turned upright. */
	public static Bitmap getimage(String path) {
		return MessageTools.getCompressBitmapFromOrigalPath(path, PHOTO_MAX_SIDE);
	}

	/**
	 * Saves a photo as JPEG in the inspection image folder, named after the project and the time
	 * (e.g. "42-1700000000000.jpg"); its path, or "" if it can't be written.
	 */
	public static String saveBitmapFile(Bitmap bitmap, Context context, String name) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(MessageTools.getAnnimgPath());
		dir.mkdirs();
		File file = new File(dir, name + "-" + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Copies a video into the inspection video folder as name plus the source's extension; the
	 * copy's path, or "" if the source can't be read or the copy written.
	 */
	public static String fileCopy(String src, String name) {
		if (TextUtils.isEmpty(src) || !new File(src).isFile()) {
			return "";
		}
		File dir = new File(MessageTools.getAnnPath());
		dir.mkdirs();
		int dot = src.lastIndexOf('.');
		File dest = new File(dir, name + (dot > src.lastIndexOf('/') ? src.substring(dot) : ""));
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return dest.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

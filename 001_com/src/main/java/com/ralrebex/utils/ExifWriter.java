package com.ralrebex.utils;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes EXIF tags (the position and maker of a photo) into a JPEG: setAttribute collects them,
 * startWrite saves them and tells the listener.
 */
public class ExifWriter {

	private static final String TAG = "ExifWriter";

	private String mFilePath;
	private OnExifWriteListener mListener;
	private final Map<String, String> mAttributes = new LinkedHashMap<String, String>();

	public static abstract class OnExifWriteListener {
		public void onCompleted() {
		}

		public void onException() {
		}

		/** Last call of a write that saved the tags (after onCompleted). */
		public void onThreadCompleted() {
		}
	}

	public static ExifWriter create(String filePath, OnExifWriteListener listener) {
		ExifWriter writer = new ExifWriter();
		writer.mFilePath = filePath;
		writer.mListener = listener;
		return writer;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public void setmListener(OnExifWriteListener listener) {
		mListener = listener;
	}

	public ExifWriter setAttribute(String tag, String value) {
		mAttributes.put(tag, value);
		return this;
	}

	/**
	 * Saves the collected tags into the file and forgets them.
	 */
	public void startWrite() {
		try {
			ExifInterface exif = new ExifInterface(mFilePath);
			for (Map.Entry<String, String> e : mAttributes.entrySet()) {
				exif.setAttribute(e.getKey(), e.getValue());
			}
			exif.saveAttributes();
			mAttributes.clear();
			if (mListener != null) {
				mListener.onCompleted();
				mListener.onThreadCompleted();
			}
		} catch (IOException e) {
			Log.e(TAG, "startWrite " + mFilePath + " " + e);
			mAttributes.clear();
			if (mListener != null) {
				mListener.onException();
			}
		}
	}

	/**
	 * A coordinate in the EXIF form "degrees/1,minutes/1,seconds/10000"; the sign goes into the
	 * N/S or E/W reference tag.
	 */
	public static String convertGps(double coordinate) {
		double value = Math.abs(coordinate);
		int degrees = (int) value;
		value = (value - degrees) * 60;
		int minutes = (int) value;
		long seconds = Math.round((value - minutes) * 60 * 10000);
		return degrees + "/1," + minutes + "/1," + seconds + "/10000";
	}

	public static String gpsInfoConvert(double coordinate) {
		return convertGps(coordinate);
	}
}

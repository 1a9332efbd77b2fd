package com.belritia.arrow.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads downUrl to saveFilePath on its own thread; the listener hears the result (the saved
 * path, or the error) on the main thread.
 */
public class DownThread extends Thread {

	private Context context;
	private String downUrl;
	private String saveFilePath;
	private ArrowHttpProcessListener<String> downListener;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public void setDownListener(ArrowHttpProcessListener<String> downListener) {
		this.downListener = downListener;
	}

	@Override
	public void run() {
		Handler handler = new Handler(context != null ? context.getMainLooper() : Looper.getMainLooper());
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + downUrl);
			}
			File file = new File(saveFilePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (downListener != null) {
						downListener.onSuccess(saveFilePath);
					}
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (downListener != null) {
						downListener.onError(e);
					}
				}
			});
		} finally {
			ImageUtils.closeQuietly(out);
			ImageUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

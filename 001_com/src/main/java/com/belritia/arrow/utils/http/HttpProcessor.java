package com.belritia.arrow.utils.http;

import android.content.Context;

import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.netload.NetLoadJobBase;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * HTTP calls of the IM core, over xUtils. A request object goes as a JSON body by POST and the
 * JSON answer is parsed into the result class.
 */
public class HttpProcessor {

	private static final String TAG = "ArrowIM HttpProcessor";

	public static <T> Callback.Cancelable executeQueryString(Context context, String url, String logDesc,
			BaseRequest request, final Class<T> resultClass, final ArrowHttpProcessListener<T> listener) {
		final String json = new Gson().toJson(request);
		ArrowImLog.i(TAG, logDesc + " " + url + " " + json);
		RequestParams params = new RequestParams(url);
		params.setAsJsonContent(true);
		params.setBodyContent(json);
		if (listener != null) {
			listener.onStart();
		}
		return x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				ArrowImLog.i(TAG, "result " + result);
				T out;
				try {
					out = new Gson().fromJson(result, resultClass);
				} catch (Exception e) {
					onError(e, false);
					return;
				}
				if (listener != null) {
					listener.onSuccess(out);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ArrowImLog.e(TAG, "error " + ex);
				if (listener != null) {
					listener.onError(ex, isOnCallback);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				if (listener != null) {
					listener.onCancelled(cex);
				}
			}

			@Override
			public void onFinished() {
				if (listener != null) {
					listener.onFinished();
				}
			}
		});
	}

	/**
	 * Multipart POST of params; the answer text goes to callback, progress too when it is one of
	 * the core's callbacks.
	 */
	public static Callback.Cancelable UpLoadFile(RequestParams params, final Callback.CommonCallback<String> callback) {
		params.setMultipart(true);
		if (callback instanceof ArrowHttpProcessListener) {
			((ArrowHttpProcessListener<String>) callback).onStart();
		}
		return x.http().post(params, new Callback.ProgressCallback<String>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				if (callback instanceof com.belritia.arrow.core.httprequest.CommonCallback) {
					((com.belritia.arrow.core.httprequest.CommonCallback<String>) callback).onLoading(total, current, true);
				}
			}

			@Override
			public void onSuccess(String result) {
				callback.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callback.onError(ex, isOnCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				callback.onCancelled(cex);
			}

			@Override
			public void onFinished() {
				callback.onFinished();
			}
		});
	}

	/**
	 * GET of url into localPath for a download job.
	 */
	public static Callback.Cancelable downLoadFile(Context context, String url, String localPath, final NetLoadJobBase job) {
		RequestParams params = new RequestParams(url);
		params.setAutoResume(true);
		params.setSaveFilePath(localPath);
		if (localPath != null && new File(localPath).getParentFile() != null) {
			new File(localPath).getParentFile().mkdirs();
		}
		return x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				job.onLoading(total, current, false);
			}

			@Override
			public void onSuccess(File result) {
				job.onSuccess(result.getAbsolutePath());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				job.onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				job.onCancelled();
			}

			@Override
			public void onFinished() {
			}
		});
	}
}

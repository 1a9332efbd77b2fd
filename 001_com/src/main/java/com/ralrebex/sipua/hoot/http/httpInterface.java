package com.ralrebex.sipua.hoot.http;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.AbookOpenHelper;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.upload.ApiService;

import java.io.File;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Requests of the patrol (keep-watch) screens to the patrol server
 * ({@link AutoLoginService#getSecurelnspectionserverMode()}): the relatives' white list, which is
 * stored in the address book's whitelist table. Also the upload of the recorder's files to the
 * live-video platform ({@link AutoLoginService#getAifserverMode()}): the file, then its evidence record.
 */
public class httpInterface {

	interface Servers {
		@Multipart
		@POST("api/inspection/whitelist")
		Call<ResponseBody> DownloadWlist(@Part("token") String token, @Part("e_id") String e_id,
				@Part("personnel_number") String personnel_number, @Part("type") String type);
	}

	/** Outcome of a download; all calls on the main thread. */
	public interface DownloadCallback {
		void onSuccess(String body);

		void onProgress(int percentage);

		void onFailure(Exception error, String msg);
	}

	/** The patrol server's token. */
	public static String getToken() {
		return com.ralrebex.utils.Tools.getXJToken();
	}

	/**
	 * Fetches the white list of a user ({"code":200,"data":[{"wname":…,"wphone":…}]}) and replaces
	 * the stored one with it, then reports success; on any other answer the stored list is kept.
	 */
	public static void DownloadWlist(String token, String number, int type, final DownloadCallback callback) {
		String serverUrl = AutoLoginService.getDefault().getSecurelnspectionserverMode();
		if (TextUtils.isEmpty(serverUrl)) {
			callback.onFailure(new IllegalStateException("no patrol server"), "巡检服务器配置错误,请联系管理员");
			return;
		}
		new Retrofit.Builder()
				.baseUrl(serverUrl)
				.addConverterFactory(ScalarsConverterFactory.create())
				.build()
				.create(Servers.class)
				.DownloadWlist(token, DataBaseService.getInstance().getCompanyId(), number, String.valueOf(type))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						try {
							String body = response.body().string();
							Log.e("xungeng", "DownloadWlist " + body);
							JSONObject json = new JSONObject(body);
							if (!"200".equals(json.getString("code"))) {
								callback.onFailure(null, json.optString("msg"));
								return;
							}
							saveWhiteList(json.getJSONArray("data"));
							callback.onProgress(100);
							callback.onSuccess(body);
						} catch (Exception e) {
							callback.onFailure(e, e.toString());
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						callback.onFailure(new Exception(t), t.toString());
					}
				});
	}

	private static ApiService platform() {
		return new Retrofit.Builder()
				.baseUrl(AutoLoginService.getDefault().getAifserverMode())
				.addConverterFactory(ScalarsConverterFactory.create())
				.build()
				.create(ApiService.class);
	}

	/** Sends a recorded file; success(path, file id, end, begin, number). */
	public static void uploadFile(String token, String htxid, final String path, final String begin, final String end,
			final int number, final AiListener.liveUpdataFileStarts listener) {
		if (TextUtils.isEmpty(AutoLoginService.getDefault().getAifserverMode())) {
			listener.fault("直播服务器配置错误,请联系管理员");
			return;
		}
		File file = new File(path);
		MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(),
				RequestBody.create(MediaType.parse(Tools.getFileType(path)), file));
		platform().uploadVideoFile(token, htxid, Collections.singletonList(part)).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					JSONObject json = new JSONObject(response.body().string());
					if ("200".equals(json.getString("code"))) {
						listener.success(path, json.getJSONArray("data").getJSONObject(0).getString("f_id"), end, begin, number);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.error(path);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				listener.fault(t.toString());
			}
		});
	}

	/** Records an uploaded file as the user's evidence, shot from begin to end; success(path, number). */
	public static void upload(String token, String htxid, String userNumber, String userName, String fileId, String end,
			String begin, final String path, final int number, final AiListener.liveUpdataStarts listener) {
		if (TextUtils.isEmpty(AutoLoginService.getDefault().getAifserverMode())) {
			listener.fault("直播服务器配置错误,请联系管理员");
			return;
		}
		platform().generateRecord(token, htxid, userNumber, userName, fileId, begin, end).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if ("200".equals(new JSONObject(response.body().string()).getString("code"))) {
						listener.success(path, number);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.error(path);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				listener.fault(t.toString());
			}
		});
	}

	private static void saveWhiteList(JSONArray list) throws Exception {
		SQLiteDatabase db = AbookOpenHelper.getInstance(SipUAApp.mContext).getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(AbookOpenHelper.TABLE_WHITELIST, null, null);
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("wname", item.optString("wname"));
				values.put("wphone", item.optString("wphone"));
				db.insert(AbookOpenHelper.TABLE_WHITELIST, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}

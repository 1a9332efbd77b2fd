package com.ralrebex.video.http;

import android.text.TextUtils;

import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.upload.ApiService;

import java.io.File;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Upload of a recorded file to the live-video platform ({@link AutoLoginService#getAifserverMode()}),
 * in two steps: uploadFiles sends the file, then upload records it as evidence of the user. The
 * file's path goes through both steps and comes back in upload's success, so the caller can mark
 * that file's row as uploaded.
 */
public class httpInterface {

	/** The evidence record of this upload; the file itself goes through {@link ApiService#uploadVideoFile}. */
	interface Servers {
		@Multipart
		@POST("api/digitalevidence/upload")
		Call<ResponseBody> upload(@Part("token") String token, @Part("htx_e_id") String htx_e_id,
				@Part("htx_id") String htx_id, @Part("htx_name") String htx_name, @Part("file") String file,
				@Part("file_type") String file_type, @Part("shoot_time") String shoot_time);
	}

	/** The file is on the server: its path as given, the server's file id, its MIME type and shooting time. */
	public interface liveUpdataFileStart {
		void success(String path, String fileId, String fileType, String fileTime);

		void error(String message);

		void fault(String message);
	}

	/** The file is recorded: success gets the path given to upload. */
	public interface liveUpdataStart {
		void success(String path);

		void error(String message);

		void fault(String message);
	}

	static OkHttpClient okHttpClient = new OkHttpClient();

	private static <T> T servers(String serverUrl, Class<T> api) {
		return new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl(serverUrl)
				.addConverterFactory(ScalarsConverterFactory.create())
				.build()
				.create(api);
	}

	/** The data of a {"code":200,"data":…} answer; null for any other answer. */
	private static Object data(Response<ResponseBody> response) throws Exception {
		JSONObject json = new JSONObject(response.body().string());
		return "200".equals(json.getString("code")) ? json.get("data") : null;
	}

	/** Sends the file; success gets the first file id of the answer. */
	public static void uploadFiles(String token, String htxid, final String path, final liveUpdataFileStart listener) {
		String serverUrl = AutoLoginService.getDefault().getAifserverMode();
		if (TextUtils.isEmpty(serverUrl)) {
			listener.fault("直播服务器配置错误,请联系管理员");
			return;
		}
		final File file = new File(path);
		final String fileType = Tools.getFileType(path);
		MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(),
				RequestBody.create(MediaType.parse(fileType), file));
		servers(serverUrl, ApiService.class).uploadVideoFile(token, htxid, Collections.singletonList(part)).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					Object data = data(response);
					if (data instanceof JSONArray) {
						String fileId = ((JSONArray) data).getJSONObject(0).getString("f_id");
						listener.success(path, fileId, fileType, Tools.parseUnixTimeConstainSecond(file.lastModified()));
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

	/** Records an uploaded file (its id) as evidence of the user; success gets path back. */
	public static void upload(String token, String htxid, String userNumber, String userName, String fileId,
			String fileType, String fileTime, final String path, final liveUpdataStart listener) {
		String serverUrl = AutoLoginService.getDefault().getAifserverMode();
		if (TextUtils.isEmpty(serverUrl)) {
			listener.fault("直播服务器配置错误,请联系管理员");
			return;
		}
		servers(serverUrl, Servers.class).upload(token, htxid, userNumber, userName, fileId, fileType, fileTime)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						try {
							if (data(response) != null) {
								listener.success(path);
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
}

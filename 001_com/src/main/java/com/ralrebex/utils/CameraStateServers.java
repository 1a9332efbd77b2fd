/*
 * Retrofit endpoints through which a device reports status, location, SIM identifiers, attendance
 * photos, snapshots and playback video, and fetches its parameters. Each call is a multipart POST
 * that starts with a token part; getparam identifies the device by htx_id rather than imei. Calls
 * come back unexecuted, so the caller chooses execute or enqueue.
 */
package com.ralrebex.utils;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface CameraStateServers {
	 /**
	  * Base URL for the Retrofit builder; its trailing slash lets the relative paths below resolve
	  * beneath it.
	  */
	 public final static String url = "https://server.example:8845/";

	 @Multipart
	 @POST("api/app/camerastatus")
	 Call<ResponseBody> ReportStatus(@Part("token")String token,@Part("imei")String imei,@Part("status")String status);
	 
	 /**
	  * In CamerasStatus the county argument is sent under the part name area_prefecture, because
	  * the annotation, not the parameter name, sets the wire name.
	  */
	 @Multipart
	 @POST("api/app/place")
	 Call<ResponseBody> CamerasStatus(@Part("token")String token,
	 							@Part("imei")String imei,
	 							@Part("lng")String lng,
	 							@Part("lat")String lat,
	 							@Part("area_province")String area_province,
	 							@Part("area_prefecture")String area_county,
	 							@Part("iccid1")String iccid1,
	 							@Part("iccid2")String iccid2);
	 @Multipart
	 @POST("api/app/workerattendance")
	 public Call<ResponseBody> sendCheckPhote(@Part("token")String token
	 										,@Part("imei")String imei
	 										,@Part("photo")String photo);
	 @Multipart
	 @POST("api/app/snapshotupload")
	 public Call<ResponseBody> sendSnapshoot(@Part("token")String token
										,@Part("imei")String imei
										,@Part("time")String time
										,@Part("sign")String sign
										,@Part("snapshot")String snapshot);
	 
	 /**
	  * The unnamed MultipartBody.Part must carry its own name and body, since Retrofit allows no
	  * name in the annotation for this type.
	  */
	 @Multipart
	 @POST("api/app/playbackupload")
	 public Call<ResponseBody> sendUploadvideo(@Part("token")String token
											,@Part("imei")String imei
											,@Part MultipartBody.Part part);
	 
	 @Multipart
	 @POST("api/app/playbackindex")
	 public Call<ResponseBody> sendVideoIndex(@Part("token")String token
											,@Part("imei")String imei
											,@Part("playbackdatas")String playbackdatas);
	 
	 @Multipart
	 @POST("api/device/getparam")
	 Call<ResponseBody> getparam(@Part("token")String token,@Part("htx_id")String htx_id);
}

/*
 * Declares Retrofit HTTP endpoints for device status, live streaming, playback upload, inspection
 * records, GB28181 streaming, signal reports, AI analysis and chat sessions. Each method returns
 * an unsent Call of raw ResponseBody, so the caller picks execute or enqueue and parses the body
 * itself. Most calls are multipart forms that carry token as a part. The GPS and AI calls send a
 * RequestBody the caller builds, the photo download uses query parameters, and the message calls
 * put token in a header. Paths without a leading slash resolve under the path of the Retrofit base
 * URL.
 */
package com.ralrebex.sipua.ui.http;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface AihttpServers {

    @Multipart
    @POST("api/app/camerastatus")
    Call<ResponseBody> ReportStatus(@Part("token") String token, @Part("imei") String imei, @Part("status") String status);

    /**
     * The value of athtxid goes out under the part name htxid, beside a com_only flag.
     */
    @Multipart
    @POST("api/live/HTXvideo")
    Call<ResponseBody> Startstream(@Part("token") String token, @Part("htxid") String athtxid, @Part("com_only") String status);

    /**
     * The argument named htxid is sent under the part name imei, so the server reads it as a
     * device id here.
     */
    @Multipart
    @POST("api/live/unvideo")
    Call<ResponseBody> Stopstream(@Part("token") String token, @Part("imei") String htxid, @Part("com_only") String status);

    /**
     * playbackdatas travels as one string part, so the caller must serialize the whole index into
     * that string.
     */
    @Multipart
    @POST("api/app/playbackindex")
    Call<ResponseBody> sendVideoIndex(@Part("token") String token, @Part("imei") String imei, @Part("playbackdatas") String videoindex);

    /**
     * This part has no name in the annotation, so the caller must build the MultipartBody.Part
     * with its own form name, filename and media type.
     */
    @Multipart
    @POST("api/app/playbackupload")
    Call<ResponseBody> sendUploadvideo(@Part("token") String token, @Part("imei") String imei, @Part MultipartBody.Part file);


    /**
     * Each PartMap entry becomes a separate part named by its key, so any number of files can ride
     * along; an empty map sends none, and Retrofit rejects a null map.
     */
    @Multipart
    @POST("api/customized/inspmgt/addRecord")
    Call<ResponseBody> addRecord
    (@Part("token") String token,
     @Part("e_id") String e_id,
     @Part("name") String name,
     @Part("personnel") String personnel,
     @Part("personnelnumber") String personnelnumber,
     @Part("department") String departmen,
     @Part("departmentid") String departmentid,
     @Part("starttime") String starttime,
     @Part("endtime") String endtime,
     @PartMap Map<String, RequestBody> file,
     @Part("pointrecords") String pointrecord);


    /**
     * pageNo and pageSize go out as strings, so the caller formats the numbers.
     */
    @Multipart
    @POST("api/customized/inspmgt/queryRecord")
    Call<ResponseBody> queryRecord(@Part("token") String token, @Part("e_id") String e_id
            , @Part("query_personnelnumber") String query_personnelnumber, @Part("pageNo") String pageNo, @Part("pageSize") String pageSize);
    @Multipart
    @POST("api/customized/inspmgt/queryPointRecord")
     Call<ResponseBody> queryPointRecord(@Part("token") String token,@Part("e_id") String e_id,@Part("rid") String rid);
 /**
  * Not multipart: the body is sent as given, with the content type taken from the RequestBody the
  * caller created.
  */
 @POST("api/customized/inspmgt/GPSReporting")
    Call<ResponseBody> ReportGps(@Body RequestBody body);

    @Multipart
    @POST("api/GB28181/status")
    Call<ResponseBody> getGB28181status(@Part("token") String token);
    /**
     * pageNo pages through the lower platforms of the GB28181 id passed in.
     */
    @Multipart
    @POST("api/GB28181/belowaddr")
    Call<ResponseBody> getSubordinateplatform(@Part("token") String token,@Part("GB28181") String GB28181,@Part("pageNo") String pageNo);
    @Multipart
    @POST("api/GB28181/live")
    Call<ResponseBody> StartGB28181stream(@Part("token") String token,@Part("gb28181") String GB28181);
    /**
     * An overload of the call above that adds a channelId part; Retrofit drops a null String part,
     * so passing null here sends the same form as the two-argument version.
     */
    @Multipart
    @POST("api/GB28181/live")
    Call<ResponseBody> StartGB28181stream(@Part("token") String token,@Part("gb28181") String GB28181,@Part("channelId") String groupcallid);
    @Multipart
    @POST("api/GB28181/unlive")
    Call<ResponseBody> StopGB28181stream(@Part("token") String token,@Part("gb28181") String GB28181);
    /**
     * Same overload pattern as StartGB28181stream: a null channelId leaves out that part.
     */
    @Multipart
    @POST("api/GB28181/unlive")
    Call<ResponseBody> StopGB28181stream(@Part("token") String token,@Part("gb28181") String GB28181,@Part("channelId") String groupcallid);

    /*
    查岗巡检
     */
    @Multipart
    @POST("api/customized/inspmgt/queryPoint")
    Call<ResponseBody> getQueryPoint(@Part("token") String token,@Part("e_id") String e_id,@Part("departmentid") String departmentid);

    /**
     * Every value, coordinates and battery included, is a string, so units and number format come
     * from the caller.
     */
    @Multipart
    @POST("api/signal/addSignal")
    Call<ResponseBody> addSignal(@Part("token") String token,
                                 @Part("e_id") String e_id,
                                 @Part("s_username") String s_username,
                                 @Part("s_number") String s_number,
                                 @Part("s_department") String s_department,
                                 @Part("s_signal_strength") String s_signal_strength,
                                 @Part("s_electricity") String s_electricity,
                                 @Part("s_escalation_date") String s_escalation_date,
                                 @Part("s_signal_type") String s_signal_type,
                                 @Part("s_operator") String s_operator,
                                 @Part("s_lng") String s_lng,
                                 @Part("s_lat") String s_lat);

    /**
     * A GET whose token and imgaddress are URL-encoded into the query string; the body holds the
     * downloaded file bytes.
     */
    @GET("api/customized/inspmgt/obtainfile")
    Call<ResponseBody> DownloadPhoto(@Query("token") String token, @Query("imgaddress") String imgaddress);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, which drops any
     * path segment of the base URL; authentication is a signature plus timestamp header pair, not
     * a token.
     */
    @POST("/api/inspection/multimodal")
    Call<ResponseBody> pictureComparison(@Header("signature") String signature,@Header("timestamp") String timestamp, @Body RequestBody body);


    /**
     * Uses the same root-relative path and signature/timestamp header scheme as pictureComparison.
     */
    @POST("/api/quality/text")
    Call<ResponseBody> VoicequalityInspection(@Header("signature") String signature,@Header("timestamp") String timestamp, @Body RequestBody body);

    /*==================会话模块（AI助手的会话与资源）==================*/
    @Multipart
    @POST("api/message/add")
    Call<ResponseBody> addmessage(@Header("token") String token, @Part("application_id") String application_id);

    /**
     * From the message section on, token is sent as an HTTP header, not as a form part, and
     * chat_id selects one conversation within application_id.
     */
    @Multipart
    @POST("api/message/delete")
    Call<ResponseBody> deletemessage(@Header("token") String token, @Part("application_id") String application_id,
                                     @Part("chat_id") String chat_id);

    @Multipart
    @POST("api/message/update")
    Call<ResponseBody> messageupdate(@Header("token") String token, @Part("application_id") String application_id,
                                     @Part("chat_id") String chat_id, @Part("name") String name);

    @Multipart
    @POST("api/message/list")
    Call<ResponseBody> listmessage(@Header("token") String token, @Part("application_id") String application_id);

    @Multipart
    @POST("api/message/particulars")
    Call<ResponseBody> messageparticulars(@Header("token") String token, @Part("application_id") String application_id,
                                          @Part("chat_id") String chat_id);

    /**
     * As with sendUploadvideo, the file part must carry its own name and filename.
     */
    @Multipart
    @POST("api/message/uploadfile")
    Call<ResponseBody> uploadfile(@Header("token") String token, @Part("application_id") String application_id,
                                  @Part("chat_id") String chat_id, @Part MultipartBody.Part file);

}

/*
 * Declares the Retrofit HTTP endpoints for one server whose address is built from the locally
 * configured IP and port 7002. Each method only describes a request; Retrofit.create turns the
 * interface into a working implementation, and each call returns a Call<ResponseBody> whose raw
 * body the caller must read and parse itself. Most endpoints post multipart forms where every
 * argument becomes a named part, while a few use GET with query strings. The token travels in
 * different ways: the appcompanies calls send an Access-Token header, tjprojects sends a header
 * named token, the attendance, inspection, report, data and event calls carry token as a form
 * part, and the htx GET calls send none. The two upDaterecorde overloads post to the same records
 * path, the longer one adding retype and reremarks, and DownloadVideo and DownloadPhoto hit the
 * same audioDisplay path.
 */
package com.ralrebex.sipua.ui.safety.model.http;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.List;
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

public interface httpServers {

    public final static String url = "http://"+new AutoConfigManager(SipUAApp.mContext).fetchLocalConfigIP() + ":7002/";

    /**
     * Sends the whole form at once. Each map entry becomes a part named by its key, and every
     * MultipartBody.Part in files is added with the name and filename it already carries. projects
     * is one more text part.
     */
    @Multipart
    public @POST(value = "api/appcompanies/yjupdate")
    Call<ResponseBody> SaveALLtabledata(@Header("Access-Token") String accessToken,
                                        @PartMap Map<String, RequestBody> map,
                                        @Part List<MultipartBody.Part> files, @Part("projects") String projects);

    @Multipart
    public @POST(value = "api/appcompanies/update")
    Call<ResponseBody> Savetabledata(@Header("Access-Token") String accessToken,
                                     @Part("pr_text") String pr_text,
                                     @PartMap Map<String, RequestBody> map,
                                     @Part MultipartBody.Part file,@Part("resultsList") String resultsList);

    /**
     * Unlike the appcompanies calls, this one sends the token in a header literally named token.
     * s_id is sent as an int-valued form part.
     */
    @Multipart
    public @POST(value = "api/securityapp/tjprojects")
    Call<ResponseBody> Submittabledata(@Header("token") String accessToken,
                                       @Part("s_id") int s_id);

    /**
     * Takes no body, only the Access-Token header, so Retrofit issues the POST with an empty body.
     */
    @POST(value = "api/appcompanies/search")
    Call<ResponseBody> Accessunit(@Header("Access-Token") String accessToken);

    /**
     * Not multipart: paths is posted as a raw RequestBody. The caller therefore chooses its
     * content type and encoding when building it.
     */
    @POST(value = "api/appcompanies/findByCid")
    Call<ResponseBody> AccessAllData(@Header("Access-Token") String accessToken,
                                     @Body RequestBody paths);


    /**
     * app端登陆
     */
    @Multipart
    public @POST(value = "api/appuser/login")
    Call<ResponseBody> applogin(@Part("u_number") String u_number,
                                @Part("u_password") String u_password);

    /**
     * 获取时间戳
     */
    @POST(value = "api/attendance/timestamp")
    Call<ResponseBody> getTimestamp();

    /**
     * 提交签到考勤数据记录
     */
    @Multipart
    public @POST(value = "api/attendance/addRecord")
    Call<ResponseBody> addRecord(@Part("token") String token,
                                 @Part("e_id") String e_id,
                                 @Part("name") String name,
                                 @Part("number") String number,
                                 @Part("time") String time,
                                 @Part("department") String department,
                                 @Part("longitude") String longitude,
                                 @Part("latitude") String latitude,
                                 @Part("address") String address,
                                 @Part("remarks") String remarks,
                                 @Part("te_id") String te_id,
                                 @Part("rangeoutside") String rangeoutside);

    /**
     * 查询搜索
     */
    @Multipart
    public @POST(value = "api/attendance/queryAppRecord")
    Call<ResponseBody> QueryRecord(@Part("token") String token,
                                   @Part("e_id") String e_id,
                                   @Part("name") String account_name,
                                   @Part("starttime") String starttime,
                                   @Part("endtime") String endtime);

    /**
     * 查询模板
     */
    @Multipart
    public @POST(value = "api/attendance/correlationTemplate")
    Call<ResponseBody> getCorrelationTemplate(@Part("token") String token,
                                              @Part("e_id") String e_id,
                                              @Part("number") String number);

    /**
     * From here through the event query, each multipart call carries token as a form part next to
     * e_id rather than as a header. The caller must pass both on every call, and personnel_number
     * selects whose tasks come back.
     */
    @Multipart
    public @POST(value = "api/inspection/tasksList")
    Call<ResponseBody> getTaskList(@Part("token") String token,
                                   @Part("e_id") String e_id,
                                   @Part("personnel_number") String personnel_number);

    //任务打卡
    @Multipart
    public @POST(value = "api/inspection/records")
    Call<ResponseBody> upDaterecorde(@Part("token") String token,
                                     @Part("e_id") String e_id,
                                     @Part("tid") String tid,
                                     @Part("repersonnelName") String repersonnelName,
                                     @Part("relineName") String relineName,
                                     @Part("restarttime") String restarttime,
                                     @Part("reendtime") String reendtime,
                                     @Part("reconsumption") String reconsumption,
                                     @Part("remileage") String remileage,
                                     @Part("retrajectory") String retrajectory);


    /**
     * 巡检
     */
    @Multipart
    public @POST(value = "api/report/upload")
    Call<ResponseBody> Takeupload(@Part("token") String token,
                                  @Part("htx_e_id") String htx_e_id,
                                  @Part("subject") String subject,
                                  @Part("remark") String remark,
                                  @Part("file_list") String file_list,
                                  @Part("report_htx_id") String report_htx_id,
                                  @Part("report_htx_name") String report_htx_name);

    //获取上传照片列表
    @Multipart
    public @POST(value = "api/report/photolist")
    Call<ResponseBody> Getphotolist(@Part("token") String token,
                                    @Part("htx_e_id") String e_id,
                                    @Part("htx_id") String report_htx_id);

    //获取上传照片列表
    @Multipart
    public @POST(value = "api/report/photolist")
    Call<ResponseBody> Getphotolist1(@Part("token") String token,
                                    @Part("htx_e_id") String e_id,
                                    @Part("htx_id") String report_htx_id,
                     @Part("start_time") String start_time,
                               @Part("end_time") String end_time);

    //获取照片详情
    @Multipart
    public @POST(value = "api/report/photodetails")
    Call<ResponseBody> Getphotodetails(@Part("token") String token,
                                       @Part("htx_e_id") String htx_e_id,
                                       @Part("report_id") String report_id);

    //图片上传
    @Multipart
    public @POST(value = "api/data/fileupload")
    Call<ResponseBody> Fileupload(@Part("token") String token,
                                  @Part("htx_e_id") String htx_e_id,
                                  @Part MultipartBody.Part file);

    //视频下载
    @GET("api/appcompanies/audioDisplay")
    Call<ResponseBody> DownloadVideo(@Header("Access-Token") String accessToken,
                                     @Query("pathAddress") String pathAddress);


    //照片下载
    @GET("api/appcompanies/audioDisplay")
    Call<ResponseBody> DownloadPhoto(@Header("Access-Token") String accessToken,
                                     @Query("pathAddress") String pathAddress);

    /**
     * 获取点位详情
     */
    @GET("api/v1/htx/getPointDetail")
    Call<ResponseBody> getPointDetail(@Query("code") String code,
                                       @Query("datetime") String datetime,
                                       @Query("storeid") String storeid,
                                       @Query("inspectionid") String inspectionid);

    /**
     * 获取巡检状态
     */
    @GET("api/v1/htx/getInspectionStatus")
    Call<ResponseBody> getInspectionStatus(@Query("code") String code,
                                          @Query("timerange") String timerange,
                                          @Query("storeid") String storeid);

    /**
     * 巡检获取点位列表
     */
    @GET("api/v1/htx/getPoints")
    Call<ResponseBody> getPoints(@Query("code") String code,
                                  @Query("datetime") String datetime,
                                  @Query("storeid") String time1);

    /**
     * The htx GET endpoints, this one included, send everything as query parameters with no token.
     * Retrofit URL-encodes each value, and a null argument leaves its parameter out of the URL.
     */
    @GET("api/v1/htx/lang")
    Call<ResponseBody> inspection(@Query("code") String code,
                                      @Query("inspection_point") String inspection_point);

    //NFC巡检打卡（retype 1）
    @Multipart
    public @POST(value = "api/inspection/records")
    Call<ResponseBody> upDaterecorde(@Part("token") String token,
                                     @Part("e_id") String e_id,
                                     @Part("tid") String tid,
                                     @Part("repersonnelName") String repersonnelName,
                                     @Part("relineName") String relineName,
                                     @Part("retype") String retype,
                                     @Part("restarttime") String restarttime,
                                     @Part("reendtime") String reendtime,
                                     @Part("reconsumption") String reconsumption,
                                     @Part("remileage") String remileage,
                                     @Part("retrajectory") String retrajectory,
                                     @Part("reremarks") String reremarks);

    //巡检任务的NFC点位
    @Multipart
    public @POST(value = "api/inspection/nfcList")
    Call<ResponseBody> queryNfcids(@Part("token") String token,
                                   @Part("e_id") String e_id,
                                   @Part("nids") String nids);

    //AI语音助手的知识内容
    @Multipart
    public @POST(value = "api/ai/textList")
    Call<ResponseBody> queryText(@Part("token") String token,
                                 @Part("e_id") String e_id,
                                 @Part("id") String id);

    //事件查询（type 0 我上报的，1 我处理的）
    @Multipart
    public @POST(value = "api/event/query")
    Call<ResponseBody> Eventquery(@Part("token") String token,
                                  @Part("type") String type,
                                  @Part("starttime") String starttime,
                                  @Part("endtime") String endtime);

}

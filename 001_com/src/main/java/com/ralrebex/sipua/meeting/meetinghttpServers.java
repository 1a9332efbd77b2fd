/*
 * Declares the meeting server's HTTP endpoints for Retrofit. Each method is a multipart POST whose
 * String arguments become text parts named by @Part, plus, for bookmeeting and delete, any extra
 * parts from the map. meetinghttpInterface creates an implementation per request against the
 * configured base URL, and every method returns the raw ResponseBody for that class to parse.
 */
package com.ralrebex.sipua.meeting;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Paths have no leading "/", so Retrofit resolves them relative to the base URL's path, which must
 * end in "/". Both Meetings overloads hit the same endpoint; they differ only in which parts they
 * send. The server tells the two queries apart from those parts.
 */
public interface meetinghttpServers {

    /**
     * Fields declared in an interface are implicitly public, static and final, so these are
     * compile-time constants reachable as meetinghttpServers.Meetingload_IP1 and so on.
     */
    String Meetingload_IP1= "https://meeting.example:2301?params=";
    String Meetingload_IP2= "https://203.0.113.10:2301?params=";
    String Meetingload_IP3= "https://203.0.113.11:2301?params=";

    //添加会议
    @Multipart
    @POST("api/meeting/recordmeeting")
    Call<ResponseBody> Recordmeeting(@Part("token") String token,
                                     @Part("name") String name,
                                     @Part("starttime") String starttime,
                                     @Part("participants") String participants,
                                     @Part("htxeid") String htxeid);

    //查询会议列表
    @Multipart
    @POST("api/meeting/meetings")
    Call<ResponseBody> Meetings(@Part("token") String token,
                                @Part("meetingnumber") String meetingnumber,
                                @Part("meetingname") String Info,
                                @Part("starttime") String starttime,
                                @Part("endtime") String endtime,
                                @Part("pageNo") String pageNo,
                                @Part("pageSize") String pageSize,
                                @Part("htxeid") String htxeid,
                                @Part("htxid") String htxid
    );

    //查询历史会议
    @Multipart
    @POST("api/meeting/meetings")
    Call<ResponseBody> Meetings(@Part("token") String token,
                                @Part("starttime") String starttime,
                                @Part("endtime") String endtime,
                                @Part("status") String status,
                                @Part("pageSize") String pageSize
    );

    //预约会议
    @Multipart
    @POST("api/meeting/bookmeeting")
    Call<ResponseBody> bookmeeting(@Part("token") String token,
                                   @Part("name") String name,
                                   @Part("startdate") String startdate,
                                   @Part("starttime") String starttime,
                                   @Part("hour") String hour,
                                   @Part("minute") String minute,
                                   @Part("participants") String participants,
                                   @Part("mute") String mute,
                                   @PartMap Map<String, RequestBody> map
    );

    //删除会议
    @Multipart
    @POST("api/meeting/delete")
    Call<ResponseBody> delete(@Part("token") String token,
                              @PartMap Map<String, RequestBody> map
    );

    //查询会议状态
    @Multipart
    @POST("api/meeting/ongoing")
    Call<ResponseBody> Ongoing(@Part("token") String token,
                                @Part("htxeid") String htxeid,
                                @Part("htxid") String htxid
    );

    //查询会议详情
    @Multipart
    @POST("api/meeting/meeting")
    Call<ResponseBody> Meeting(@Part("token") String token,
                                @Part("mid") String mid,
                                @Part("htxeid") String htxeid
    );

    //邀请人员
    @Multipart
    @POST("api/meeting/invite")
    Call<ResponseBody> invite(@Part("token") String token,
                               @Part("meetingnumber") String meetingnumber,
                               @Part("participants") String participants,
                               @Part("htxeid") String htxeid
    );


}

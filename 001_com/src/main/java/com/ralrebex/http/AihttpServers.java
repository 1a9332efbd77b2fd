/*
 * Declares the Retrofit endpoints the app posts to: platform video forwarding start and stop,
 * GB28181 live start, stop, status and subordinate channel listing, resource file upload and
 * records, signal reports, camera status, and playback index and video upload. Every method is a
 * multipart POST returning Call<ResponseBody>, so nothing is sent until a caller executes or
 * enqueues it, and the raw body is left for the caller to parse. Most calls send the token as a
 * form part, but the three message endpoints send it as an HTTP header. The upload path starts
 * with a slash, so Retrofit resolves it from the host root rather than under the base URL's path.
 */
package com.ralrebex.http;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 *  接口列表
 * */
public interface AihttpServers {
        // 调用智联设备，通过平台视频转发到服务器

        /**
         * @param token
         * @param imei  uuid
         * @param com_only device_id
         * @return
         */
        @Multipart
        @POST("api/live/HTXvideo")
        Call<ResponseBody>  Startstream(@Part("token") String token,
                                        @Part("htxid") String imei,
                                        @Part("com_only") String com_only);
        /**
         * 服务器停止调用智联设备通过平台，转发视频
         *
         * @param token
         * @param ua_imei 对讲imei
         * @return
         */
        @Multipart
        @POST("api/live/unvideo")//停止平台接收实时视频、关闭GB28181(这里关闭的是UA的IMEI)
        Call<ResponseBody> Stopstream(@Part("token") String token,
                                      @Part("imei") String ua_imei,
                                      @Part("com_only") String com_only);

        /**
         * 发送GB28181请求实时视频、开启GB28181
         *
         * @param token
         * @param gb28181 添加下级平台返回的字段
         * @return
         */
        @Multipart
        @POST("api/GB28181/live")//发送GB28181请求实时视频、开启GB28181
        Call<ResponseBody>  StartGB28181stream(@Part("token") String token,
                                               @Part("gb28181") String gb28181,
                                               @Part("channelId") String channelId);

        /**
         * Overload of the three-argument StartGB28181stream for the same path, used when no
         * channel is given: the request carries only the token and gb28181 parts and no channelId
         * part. Java picks the overload by argument count at the call site. As with every method
         * here, the returned Call sends nothing until executed or enqueued, and one Call instance
         * runs only once, so repeating a request needs clone().
         */
        @Multipart
        @POST("api/GB28181/live")//发送GB28181请求实时视频、开启GB28181
        Call<ResponseBody>  StartGB28181stream(@Part("token") String token,
                                               @Part("gb28181") String gb28181);


        /**
         * 停止GB28181请求实时视频，关闭GB28181(GB28181领导的通道id)
         *
         * @param token
         * @param gb28181 添加下级平台返回的字段
         * @return
         */

        @Multipart
        @POST("api/GB28181/unlive")//停止GB28181请求实时视频，关闭GB28181(GB28181领导的通道id)
        Call<ResponseBody> StopGB28181stream(@Part("token") String token,
                                             @Part("gb28181") String gb28181,
                                             @Part("channelId") String channelId);

        @Multipart
        @POST("api/GB28181/unlive")//停止GB28181请求实时视频，关闭GB28181(GB28181领导的通道id)
        Call<ResponseBody> StopGB28181stream(@Part("token") String token,
                                             @Part("gb28181") String gb28181);


        /**
         * GB28181平台的接入状态
         *
         * @param token
         * @return
         */

        @Multipart
        @POST("api/GB28181/status")//GB28181平台的接入状态
        Call<ResponseBody> getGB28181status(@Part("token") String token);


        /**
         * 获取下级平台的设备通道
         *
         * @param token
         * @param gb28181 下级平台的通道id
         * @return
         */
        @Multipart
        @POST("api/GB28181/belowaddr")//获取下级平台的设备通道
        Call<ResponseBody> getSubordinateplatform(@Part("token") String token,
                                                  @Part("GB28181") String gb28181,
                                                  @Part("pageNo") String pageNo);

        /**
         * 文件上传
         */
        @Multipart
        @POST("/api/message/uploadfile")//资源-文件上传
        Call<ResponseBody> uploadfile(
                @Header("token") String token,
                @Part("application_id") String application_id,
                @Part("chat_id") String chat_id,
                @Part MultipartBody.Part files
        );

        /**
         * 文件上传添加资源记录
         */
        @Multipart
        @POST("api/message/add")//资源-文件上传添加资源记录
        Call<ResponseBody> addmessage(
                @Header("token") String token,
                @Part("application_id") String application_id
        );


        /**
         * 删除资源记录
         */
        @Multipart
        @POST("api/message/delete")//资源-删除资源记录
        Call<ResponseBody> deletemessage(
                @Header("token") String token,
                @Part("application_id") String application_id,
                @Part("chat_id") String chat_id
        );


        /**
         * 信号上传接口
         *
         * @param token
         * @param e_id  企业id
         * @param username 用户名
         * @param number 编号
         * @param department 部门
         * @param signal_strength 信号强度
         * @param electricity 电量
         * @param escalation_date 升级时间
         * @param signal_type 信号类型
         * @param operator 运营商
         * @param lng 经度
         * @param lat 纬度
         * @return
         */
        @POST("api/signal/addSignal")//信号上传接口
        @Multipart
        Call<ResponseBody> addSignal(
                @Part("token") String token,
                @Part("e_id") String e_id,
                @Part("s_username") String username,
                @Part("s_number") String number,
                @Part("s_department") String department,
                @Part("s_signal_strength") String signal_strength,
                @Part("s_electricity") String electricity,
                @Part("s_escalation_date") String escalation_date,
                @Part("s_signal_type") String signal_type,
                @Part("s_operator") String operator,
                @Part("s_lng") String lng,
                @Part("s_lat") String lat
        );

        //上报摄像头或者上传文件状态
        @POST("api/app/camerastatus")//上报摄像头或者上传文件状态
        @Multipart
        Call<ResponseBody> ReportStatus(
                @Part("token") String token,
                @Part("imei") String ua_imei,
                @Part("status") String status
        );

        // 传输回放索引
        @POST("api/app/playbackindex")
        @Multipart
        Call<ResponseBody> sendVideoIndex(
                @Part("token") String token,
                @Part("imei") String imei,
                @Part("playbackdatas") String playbackdatas
        );

        // 上传回放录像
        @POST("api/app/playbackupload")
        @Multipart
        Call<ResponseBody> sendUploadvideo(
                @Part("token") String token,
                @Part("imei") String imei,
                @Part MultipartBody.Part video
        );

}

/*
 * Retrofit service interface: each of the three POST methods returns an RxJava Observable of the
 * raw ResponseBody, and the subscriber parses it. The two constants hold base addresses, the first
 * for verification-code login.
 */
package com.ralrebex.sipua;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AplicaitonsServers {
String loginurl=" https://203.0.113.10:8018/";//验证码登录 的地址
    String url="http://203.0.113.20:8080/";



 /**
  * The leading slash makes Retrofit resolve this path from the host root, so any path in the base
  * URL is dropped.
  */
 @FormUrlEncoded
 @POST("/api/police_work_issue")
 Observable<ResponseBody> getBottom(
        @Field("token") String token);

 /**
  * The text fields go as named parts, and the file parts in the list are appended after them.
  */
 @Multipart
 @POST("api/police_work_report_save")
 Observable<ResponseBody> GetTop(
         @Part("token") String token,//token唯一标识符号
         @Part("hallmark") String hallmark,//上报分类
         @Part("report_type") String reportType,//上报类型
         @Part("report_subtype") String report_subtype,//上报子类型
         @Part("report_title") String report_title,//上报标题
         @Part("report_content") String report_content,//上报内容
         @Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("SMS/SMS_Verification_Code.php")
    Observable<ResponseBody> GetSMS(
            @Field("token") String all,
            @Field("data") String data);

}

/*
 * Declares the two multipart POST calls that FileUploadHelper makes in order. uploadVideoFile
 * sends the file parts with the token and htx_e_id fields. generateRecord then sends the returned
 * file id, htx_id, htx_name and shoot times as text parts.
 */
package com.ralrebex.video.upload;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    //上传文件
    @Multipart
    @POST("api/data/fileuploadf")
    Call<ResponseBody> uploadVideoFile(@Part("token") String token, @Part("htx_e_id") String eId,@Part List<MultipartBody.Part> files);

    //生成记录
    @Multipart
    @POST("api/digitalevidence/upload")
    Call<ResponseBody> generateRecord(@Part("token") String token, @Part("htx_e_id") String eId,@Part("htx_id") String htxid, @Part("htx_name") String htxname, @Part("file") String fileList, @Part("shoot_start") String shoot_start, @Part("shoot_end") String shoot_end);
}

/*
 * Declares Retrofit endpoints that each return an RxJava Observable, so a request is only sent
 * once something subscribes. Most methods take the full target through @Url, which lets one
 * service instance reach any address regardless of the configured base URL. executeGet is decoded
 * into BaseResponse<Object> by whatever converter the Retrofit instance has, while the other calls
 * hand back the raw ResponseBody for the caller to read.
 */
package com.example.ecrbtb.okhttp;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseApiService {
    ///////////////////////////////////////////////////////////////////////////
    // 常用方法
    ///////////////////////////////////////////////////////////////////////////

    //普通的get请求
    @GET
    Observable<BaseResponse<Object>> executeGet(@Url String url,
                                                @HeaderMap Map<String, String> headers,
                                                @QueryMap Map<String, String> maps);

    //带有Field field的post表单提交
    @POST
    @FormUrlEncoded
    Observable<ResponseBody> executePost(@Url String url,
                                         @HeaderMap Map<String, String> headers,
                                         @FieldMap Map<String, String> maps);

    //直接通过@body传递参数
    @POST
    Observable<ResponseBody> executePost(@Url String url,
                                         @Body RequestBody body);

    // 大文件下载
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    // 单文件上传
    @Multipart
    @POST
    Observable<ResponseBody> upLoadFile(@Url String url, @Part MultipartBody.Part image);

    // 多文件上传
    @Multipart
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url ,@PartMap Map<String, RequestBody> maps);

    ///////////////////////////////////////////////////////////////////////////
    // 测试方法
    ///////////////////////////////////////////////////////////////////////////

    @GET("service/getIpInfo.php/")
    Observable<ResponseBody> getData(@Query("ip") String ip);

}

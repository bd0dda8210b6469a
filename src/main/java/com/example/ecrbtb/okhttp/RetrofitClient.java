/*
 * Builds Retrofit clients over one shared OkHttpClient with 30-second connect, read and write
 * timeouts, Gson conversion and an RxJava2 call adapter. A synchronized singleton serves
 * Constants.API_URL, while the base-URL overload creates a fresh client on each call. Callers
 * first call createBaseApi to build the BaseApiService, then a request method. That method
 * subscribes the call on the io scheduler and delivers the raw ResponseBody to the given Observer.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;

import com.example.ecrbtb.config.Constants;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 请求客户端。所有请求在 io 线程执行，结果也在 io 线程回调（不切回主线程，
 * 调用方自行切换；下载的响应体因此可以直接在回调里写文件）。
 */
public class RetrofitClient {

    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * The API_URL client. resetInstance replaces it, so references taken earlier keep their old
     * base URL.
     */
    private static RetrofitClient mInstance;
    /**
     * Created on first use and shared by every RetrofitClient, including the per-domain ones.
     */
    private static OkHttpClient mOkHttpClient;

    private final Retrofit mRetrofit;
    private BaseApiService mApiService;

    private RetrofitClient(Context context, String baseUrl) {
        // A null or empty baseUrl falls back to Constants.API_URL.
        if (baseUrl == null || baseUrl.length() == 0) {
            baseUrl = Constants.API_URL;
        }
        // Retrofit 要求 baseUrl 以 / 结尾
        if (!baseUrl.endsWith("/")) {
            // Example: a base ending in /api becomes /api/, while one already ending in / is kept
            // as it is.
            baseUrl = baseUrl + "/";
        }
        mRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 共用一个 OkHttpClient（连接池、线程池共用）。
     * Stetho 的 OkHttp 拦截器(stetho-okhttp3)不在依赖中，未加入。
     */
    private static synchronized OkHttpClient getOkHttpClient() {
        // Synchronized so that concurrent first calls cannot build two clients.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * 接口地址(Constants.API_URL)的单例
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RetrofitClient(context, Constants.API_URL);
        }
        return mInstance;
    }

    /**
     * 指定域名的客户端（图片、文件、统计等其他域名），每次新建
     */
    public static RetrofitClient getInstance(Context context, String baseUrl) {
        // Not cached: each call builds a new Retrofit, though all of them share mOkHttpClient.
        return new RetrofitClient(context, baseUrl);
    }

    /**
     * 接口地址改变后重建单例
     */
    public static synchronized void resetInstance(Context context) {
        // Always builds a new client, even when the address is unchanged.
        mInstance = new RetrofitClient(context, Constants.API_URL);
    }

    /**
     * Creates the service lazily, once per instance, and returns this for chaining. Every request
     * method reads mApiService, so this must be called first on the instance.
     */
    public RetrofitClient createBaseApi() {
        if (mApiService == null) {
            mApiService = mRetrofit.create(BaseApiService.class);
        }
        return this;
    }

    /**
     * 表单 POST
     */
    public void postByRx(String url, Map<String, String> headers, Map<String, String> parameters, Observer<ResponseBody> observer) {
        // headers and parameters are passed unchanged to executePost.
        subscribe(mApiService.executePost(url, headers, parameters), observer);
    }

    /**
     * 以请求体 POST（如 JSON）
     */
    public void postByRx(String url, RequestBody body, Observer<ResponseBody> observer) {
        subscribe(mApiService.executePost(url, body), observer);
    }

    /**
     * 单文件上传
     */
    public void uploadFileByRx(String url, MultipartBody.Part file, Observer<ResponseBody> observer) {
        subscribe(mApiService.upLoadFile(url, file), observer);
    }

    /**
     * 多文件上传
     */
    public void uploadFilesByRx(String url, Map<String, RequestBody> files, Observer<ResponseBody> observer) {
        subscribe(mApiService.uploadFiles(url, files), observer);
    }

    /**
     * 下载文件（流式）
     */
    public void downloadByRx(String url, Observer<ResponseBody> observer) {
        subscribe(mApiService.downloadFile(url), observer);
    }

    private void subscribe(Observable<ResponseBody> observable, Observer<ResponseBody> observer) {
        // subscribeOn moves the network call onto the io scheduler. The observer receives the raw
        // body and must handle errors itself.
        observable.subscribeOn(Schedulers.io()).subscribe(observer);
    }
}

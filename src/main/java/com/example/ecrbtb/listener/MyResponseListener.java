/*
 * Generic callback that delivers either typed result data or an error message.
 */
package com.example.ecrbtb.listener;

/**
 * 接口请求结果回调；Biz 层回调时可能不在主线程。
 */
public interface MyResponseListener<T> {

    void onResponse(T data);

    void onError(String error);
}

/*
 * Holds a response's code, msg and typed data payload.
 */
package com.example.ecrbtb.okhttp;

/**
 * BaseApiService.executeGet 的通用返回体。
 */
public class BaseResponse<T> {

    public int code;
    public String msg;
    public T data;
}

/*
 * No fields; constructing one and passing it on is the entire request.
 */
package com.example.ecrbtb.event;

/***
 * 请求扫码的事件
 */
public class RequestScanBarCodeEvent {

    public RequestScanBarCodeEvent(){

    }
}

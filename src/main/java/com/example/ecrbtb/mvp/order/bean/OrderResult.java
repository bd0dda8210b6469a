/*
 * Transaction reply with result, error, order and payment numbers, optional data and signature,
 * all strings. Result is "1" on success.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

public class OrderResult {
    @Expose
    public String Result;//交易成功返回1
    @Expose
    public String Error;//出错返回错误信息
    @Expose
    public String OddNumber;//交易单号
    @Expose
    public String PayOddNumber;//支付流水号
    @Expose
    public String Data;//返回的数据，可能为NULL
    @Expose
    public String Sign;//签名
}

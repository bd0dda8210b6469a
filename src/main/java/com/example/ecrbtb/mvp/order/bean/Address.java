/*
 * Delivery address model for orders. The @Expose fields map to JSON, while IsChecked has no
 * @Expose and stays out when Gson requires the annotation.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 收货地址
 */
public class Address {
    @Expose
    public int Id;//地址ID，0表示未保存
    @Expose
    public String Name;//收货人
    @Expose
    public String Mobile;//手机号码
    @Expose
    public String Tel;//电话
    @Expose
    public String Province;//省
    @Expose
    public String City;//市
    @Expose
    public String Area;//区
    @Expose
    public String Address;//详细地址

    public boolean IsChecked;//列表中是否选中（本地）

    public Address() {
    }
}

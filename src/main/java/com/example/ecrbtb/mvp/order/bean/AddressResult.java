package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * describe：收货地址解析结果
 */

public class AddressResult {
    /**
     * Only fields marked Expose are read or written when Gson is built to exclude unmarked fields.
     */
    @Expose
    public int Result;//解析结果 1成功 0失败
    @Expose
    public String Reason;//解析失败原因
}

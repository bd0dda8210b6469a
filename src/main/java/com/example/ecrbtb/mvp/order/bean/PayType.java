package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

public class PayType {
    @Expose
    public int Id;//支付方式ID
    @Expose
    public int Status;
    @Expose
    public String TypeName;//支付方式名称
    @Expose
    public int Reorder;//排序
    /**
     * Not exposed, so it stays on the screen only and is never sent or read.
     */
    public boolean IsChecked;
}

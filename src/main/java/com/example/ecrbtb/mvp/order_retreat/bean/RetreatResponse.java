/*
 * Gson target holding a count and a list of RetreatResponseItem entries.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RetreatResponse {

    @Expose
    public int                      count;
    /**
     * 退货订单信息
     */
    @Expose
    public List<RetreatResponseItem> data;
}

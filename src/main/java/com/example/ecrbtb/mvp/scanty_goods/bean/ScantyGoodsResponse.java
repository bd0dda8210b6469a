/*
 * Gson target for one page: a data list plus a server-supplied count.
 */
package com.example.ecrbtb.mvp.scanty_goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ScantyGoodsResponse {
    @Expose
    public int count;
    @Expose
    public List<ScantyGoods> data;
}

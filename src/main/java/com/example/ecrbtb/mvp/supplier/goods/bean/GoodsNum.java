/*
 * Holds the two tab counts, read as the first element of GoodsNumResponse.Data.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品数量: the counts of the on-sale and off-sale tabs.
 */
public class GoodsNum {

    @Expose
    public int OnSaleCount;

    @Expose
    public int UnShelveCount;
}

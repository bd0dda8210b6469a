/*
 * Reply body of the product count request, wrapping a list of GoodsNum.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Content of vast.mall.management.productsum; only the first element of Data is used.
 */
public class GoodsNumResponse {

    @Expose
    public List<GoodsNum> Data;
}

/*
 * Response for quick add: a total count, the matching products, and goods built on the server's
 * Goods model.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 快速加入的bean
 */

public class SpeedJoinResponse {

    @Expose
    public int Total;
    @Expose
    public List<Product> Products;
    @Expose
    public List<Goods> Goods;       //货品需要使用服务器的模型
}

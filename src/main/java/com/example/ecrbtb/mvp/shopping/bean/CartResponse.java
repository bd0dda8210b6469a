/*
 * Top-level cart payload: a global item count, held as a double, and the list of sellers in the
 * cart.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CartResponse {

    @Expose
    public double Quantity;             //全局购物车商品数量
    @Expose
    public List<Seller> Sellers;
}

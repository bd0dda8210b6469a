/*
 * Callbacks an adapter uses to query login state and a product's price text, and to open product,
 * group or presale detail screens.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

public interface ILikeAdapterListener {
    void startDetailActivity(Product product);

    boolean isLogin();

    void startGroupDetailActivity(GroupProduct groupProduct);

    void startPreSaleDetailActivity(GroupProduct groupProduct);

    String getLikeProductPrice(Product product);
}

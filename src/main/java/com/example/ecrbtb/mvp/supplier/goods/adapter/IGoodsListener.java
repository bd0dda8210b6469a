/*
 * Lets GoodsAdapter fetch a product's price text and open its detail view.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;

public interface IGoodsListener {
    String getProductPrice(Product item);

    void startDetailActivity(Product item);
}

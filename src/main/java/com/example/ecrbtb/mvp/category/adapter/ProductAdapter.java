/*
 * Product list adapter that hands the context, two view-type values and product list to
 * BaseProductAdapter; its convertItem is empty, so it binds nothing itself.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

/**
 * 商品详情的商品列表适配器
 */

public class ProductAdapter extends BaseProductAdapter {
    public ProductAdapter(Context context, int vTypeOne, int vTypeTwo, List<Product> productList) {
        super(context, vTypeOne, vTypeTwo, productList);
    }

    @Override
    protected void convertItem(BaseViewHolder holder, Product product) {
    }
}

/*
 * Reuses ImageFragment's page, empty state and product-event refresh, but renders only the
 * product's Guarantee HTML.
 */
package com.example.ecrbtb.mvp.detail;

import com.example.ecrbtb.mvp.category.bean.Product;

/**
 * 商品详情页"售后保障":商品的售后保障 HTML
 */
public class GuaranteeFragment extends ImageFragment {

    public static GuaranteeFragment newInstance(Product product) {
        return withProduct(new GuaranteeFragment(), product);
    }

    @Override
    protected String getHtml(Product product) {
        return product.Guarantee;
    }
}

/*
 * Reuses the whole web page setup of GroupImageFragment and overrides only getHtml, so empty
 * state, image taps and refresh behave the same way.
 */
package com.example.ecrbtb.mvp.group_list;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

/**
 * 拼团商品"售后保障"：显示 GroupProduct.Guarantee (售后说明 HTML)
 */
public class GroupGuaranteeFragment extends GroupImageFragment {

    public static GroupGuaranteeFragment newInstance(GroupProduct product) {
        return withProduct(new GroupGuaranteeFragment(), product);
    }

    @Override
    protected String getHtml(GroupProduct product) {
        return product.Guarantee;
    }
}

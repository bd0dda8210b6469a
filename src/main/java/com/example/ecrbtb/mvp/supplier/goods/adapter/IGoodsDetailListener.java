/*
 * Supplies the price text GoodsDetailAdapter shows for goods without tier prices.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

public interface IGoodsDetailListener {

    String getGoodsPrice(Goods item);

}

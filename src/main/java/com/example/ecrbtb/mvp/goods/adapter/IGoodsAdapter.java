/*
 * Callbacks through which goods rows report shortage clicks and obtain price and rule text.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

public interface IGoodsAdapter {
    void startScantyGoods(Goods item);
    String getGoodsPriceRules(Goods item);
    String getGoodsPrice(Goods item, double rate);
}

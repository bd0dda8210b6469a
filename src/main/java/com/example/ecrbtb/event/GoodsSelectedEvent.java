/*
 * Keeps the given goods list by reference without copying, so later changes to that list show
 * through selectGoods.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.goods.bean.Goods;

import java.util.List;

/**
 * 选择商品
 */

public class GoodsSelectedEvent {
    public List<Goods> selectGoods;

    public GoodsSelectedEvent(List<Goods> goodsList) {
        this.selectGoods = goodsList;
    }
}

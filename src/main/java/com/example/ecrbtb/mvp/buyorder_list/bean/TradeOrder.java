/*
 * A list header row that wraps one Order; every instance reports item type 0, and IsChecked starts
 * false.
 */
package com.example.ecrbtb.mvp.buyorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

public class TradeOrder implements  MultiItemEntity {
    public Order Order;
    public boolean IsChecked = false;

    @Override
    public int getItemType() {
        return 0;
    }
}

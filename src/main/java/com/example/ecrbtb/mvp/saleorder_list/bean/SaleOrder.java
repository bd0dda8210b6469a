/*
 * List row that wraps a quick_order Order so a multi-type adapter can show it as type 0.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

public class SaleOrder implements MultiItemEntity {
    public Order Order;

    @Override
    public int getItemType() {
        return 0;
    }
}

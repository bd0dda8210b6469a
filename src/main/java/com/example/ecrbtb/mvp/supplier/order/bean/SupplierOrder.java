/*
 * Wraps one Order as a multi-item list entry; getItemType always returns 0, giving every entry one
 * view type.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

public class SupplierOrder implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 0;
    }

    public Order Order;
}

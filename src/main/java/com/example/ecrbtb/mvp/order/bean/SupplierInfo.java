package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * Supplier id and name as a list entry. getItemType returns 0, unlike SupplierOrder's 2, so a
 * multi-type adapter can tell them apart.
 */
public class SupplierInfo implements MultiItemEntity {
    @Expose
    public int SupplierId;//供应商ID
    @Expose
    public String SupplierName;//供应商名称

    @Override
    public int getItemType() {
        return 0;
    }
}

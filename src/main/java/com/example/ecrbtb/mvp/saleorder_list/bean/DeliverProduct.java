/*
 * List row for a product in a delivery, with barcode, batch number and quantity; no field carries
 * @Expose, so a Gson that skips unannotated fields leaves them all unset.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DeliverProduct implements MultiItemEntity {

    public int Id;
    public int GoodsId;
    public int ProductId;
    public String Name;
    public String BarCode;
    public double Quantity;
    public String BatchNumber;

    /** 规格 */
    public String SpecValue;


    public DeliverProduct() {
    }


    @Override
    public int getItemType() {
        // Type 1 lets a multi-type adapter give this row a different layout from items that report
        // 0.
        return 1;
    }
}

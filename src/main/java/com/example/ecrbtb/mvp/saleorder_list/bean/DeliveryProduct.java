/*
 * Maps one order line offered for shipment, with quantities, price, stock, integral values, an
 * auxiliary unit and price, and the quantity already shipped. SelectedBatchs and SendCount carry
 * no @Expose, so a Gson that excludes unannotated fields neither fills nor writes them: after
 * parsing they are null and 0, and they stay out of any JSON produced from this object.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DeliveryProduct {

    @Expose
    public String ProductName;
    @Expose
    public double Quantity;
    @Expose
    public double stock;
    @Expose
    public double Price;
    @Expose
    public int ProductId;
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public int OrderItemId;
    @Expose
    public int DepotId;
    @Expose
    public int SalesIntegral;
    @Expose
    public int AuxSalesIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public int AuxDeductionIntegral;
    @Expose
    public double safestock;
    @Expose
    public String BarCode;
    @Expose
    public int GoodsId;
    @Expose
    public String Name;
    @Expose
    public String SpecValue;
    @Expose
    public String Unit;
    @Expose
    public double AuxQty;
    @Expose
    public double AuxRate;
    @Expose
    public double AuxPrice;
    @Expose
    public String AuxUnit;
    @Expose
    public int stockId;
    @Expose
    public int IsGift;
    @Expose
    public String OrderItemName;
    @Expose
    public String OddNumber;
    @Expose
    public double RefuQuantity;

    /** 选择的批次 */
    public List<SendBatch> SelectedBatchs;

    /** 发货数量 */
    public double SendCount;
    /** 已发货数量 */
    @Expose
    public double SippingQuantity;
    /**
     * DefaultPic, like SippingQuantity, is exposed and so is read from the server response.
     */
    @Expose
    public String DefaultPic;
}

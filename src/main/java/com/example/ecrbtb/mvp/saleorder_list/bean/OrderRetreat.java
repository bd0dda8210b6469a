/*
 * A return of goods on an order: odd number, type, status, amount, quantity, reason and weight,
 * with the returned lines in children.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderRetreat implements MultiItemEntity {

    @Expose
    public int Id;
    @Expose
    public String OddNumber;
    @Expose
    public String AddTime;
    @Expose
    public double Amount;
    @Expose
    public int ReType;
    @Expose
    public int Status;
    @Expose
    public int OperId;
    @Expose
    public double Quantity;
    @Expose
    public String Reason;
    @Expose
    public int Proprietor;
    @Expose
    public int Integral;

    @Expose
    public int FromFKFlag;
    @Expose
    public int FromFKId;
    @Expose
    public int ToFKFlag;
    @Expose
    public int ToFKId;

    @Expose
    public int ProprietorId;
    @Expose
    public double Weight;

    @Expose
    public List<OrderRetreatGoods> children;

    @Override
    public int getItemType() {
        // Type 0 marks the return itself; its OrderRetreatGoods lines report 1, so one multi-type
        // adapter can show both in a single list.
        return 0;
    }
}

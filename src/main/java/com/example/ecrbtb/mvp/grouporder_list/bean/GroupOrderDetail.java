/*
 * Holds the full detail of one group-buy order, the Content that requestGroupDetailData parses
 * from the server reply with Gson; it is a plain data holder with no behaviour and, unlike
 * GroupOrder, is not Parcelable.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupOrderDetail {
    @Expose
    public int UserId;
    @Expose
    public int AddressId;
    @Expose
    public String UserName;
    @Expose
    public int GroupId;
    @Expose
    public int OrderId;
    @Expose
    public String OddNumber;
    @Expose
    public String GroupNumber;
    @Expose
    public double Freight;
    @Expose
    public double Weight;

    @Expose
    public double Payables;
    @Expose
    public double TotalAmount;

    @Expose
    public double TotalOrderAmount;
    @Expose
    public double Earnest;
    @Expose
    public double Retainage;
    @Expose
    public String AddTime;

    @Expose
    public int Status;
    @Expose
    public int PayStatus;
    @Expose
    public int PayTypeId;

    @Expose
    public String PayTime;
    @Expose
    public String PayEndTime;
    @Expose
    public int GroupType;
    @Expose
    public int Flag;
    @Expose
    public String Remark;

    @Expose
    public int IsDelivery;
    @Expose
    public int InvoiceId;
    @Expose
    public double InvoiceAmount;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;

    /**
     * Text state, as in GroupOrder, taken from the reply.
     */
    @Expose
    public String GroupStatus;
    @Expose
    public int OrderPayStatus;

    /**
     * Product lines reuse GroupOrderProduct; their groupOrder back-reference is not set, since
     * nothing here fills it.
     */
    @Expose
    public List<GroupOrderProduct> ProductInfo;
    /**
     * Consignee and invoice data come as lists of the sale-order beans.
     */
    @Expose
    public List<Consignee> Consignee;
    @Expose
    public List<OrderInvoice> Invoice;
}

/*
 * Holds one order line as Gson fills it and makes it Parcelable, mostly as an element of an
 * Order's lists. As a MultiItemEntity it reports type 1, the row type under an Order's type 2 in a
 * multi-type list. writeToParcel and the Parcel constructor share one fixed field order: ints,
 * then doubles, then strings. The order back-reference is not written, so a read item has it null
 * until Order's Parcel constructor links the items in its OrderItems list.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 订单明细（订单列表中的商品行，item type 1）；order 为所属订单，由 biz 组装列表时回填，不序列化。
 */
public class OrderItem implements MultiItemEntity, Parcelable {

    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public int ParentId;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public int IsGift;                  //1 赠品
    @Expose
    public int AuxSalesIntegral;
    @Expose
    public int AuxDeductionIntegral;
    @Expose
    public int SalesIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public int PayableIntegral;
    @Expose
    public int ProductDiscount;

    @Expose
    public double Quantity;             //基本单位数量
    @Expose
    public double AuxQty;               //辅助单位数量
    /**
     * Parceled as a plain double with no conversion in this class.
     */
    @Expose
    public double AuxRate;
    @Expose
    public double AuxPrice;
    @Expose
    public double Price;
    @Expose
    public double SalePrice;
    @Expose
    public double Payables;
    @Expose
    public double QuotaDiscount;
    @Expose
    public double SippingQuantity;      //已发货数量
    @Expose
    public double Weight;

    @Expose
    public String Name;
    @Expose
    public String ProductName;
    @Expose
    public String OrderItemName;
    @Expose
    public String GoodsName;
    @Expose
    public String GoodsCode;
    @Expose
    public String BarCode;
    @Expose
    public String SpecValue;
    @Expose
    public String SpecValueIds;
    @Expose
    public String DefaultPic;
    @Expose
    public String Unit;
    @Expose
    public String AuxUnit;

    public Order order;                 //所属订单

    public OrderItem() {
    }

    @Override
    public int getItemType() {
        // Type 1 keeps order lines apart from their Order rows (type 2) in a multi-type adapter.
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every new field must be written here and read in the constructor at the same position,
        // or all later fields are misread.
        dest.writeInt(this.Id);
        dest.writeInt(this.OrderId);
        dest.writeInt(this.ParentId);
        dest.writeInt(this.FKFlag);
        dest.writeInt(this.FKId);
        dest.writeInt(this.ProductId);
        dest.writeInt(this.GoodsId);
        dest.writeInt(this.IsGift);
        dest.writeInt(this.AuxSalesIntegral);
        dest.writeInt(this.AuxDeductionIntegral);
        dest.writeInt(this.SalesIntegral);
        dest.writeInt(this.DeductionIntegral);
        dest.writeInt(this.PayableIntegral);
        dest.writeInt(this.ProductDiscount);
        dest.writeDouble(this.Quantity);
        dest.writeDouble(this.AuxQty);
        dest.writeDouble(this.AuxRate);
        dest.writeDouble(this.AuxPrice);
        dest.writeDouble(this.Price);
        dest.writeDouble(this.SalePrice);
        dest.writeDouble(this.Payables);
        dest.writeDouble(this.QuotaDiscount);
        dest.writeDouble(this.SippingQuantity);
        dest.writeDouble(this.Weight);
        dest.writeString(this.Name);
        dest.writeString(this.ProductName);
        dest.writeString(this.OrderItemName);
        dest.writeString(this.GoodsName);
        dest.writeString(this.GoodsCode);
        dest.writeString(this.BarCode);
        dest.writeString(this.SpecValue);
        dest.writeString(this.SpecValueIds);
        dest.writeString(this.DefaultPic);
        dest.writeString(this.Unit);
        // The order field is never written, so the item does not serialize its owner through the
        // parcel.
        dest.writeString(this.AuxUnit);
    }

    /**
     * The order field stays null here. Order's Parcel constructor sets it only for items read from
     * its OrderItems list.
     */
    protected OrderItem(Parcel in) {
        this.Id = in.readInt();
        this.OrderId = in.readInt();
        this.ParentId = in.readInt();
        this.FKFlag = in.readInt();
        this.FKId = in.readInt();
        this.ProductId = in.readInt();
        this.GoodsId = in.readInt();
        this.IsGift = in.readInt();
        this.AuxSalesIntegral = in.readInt();
        this.AuxDeductionIntegral = in.readInt();
        this.SalesIntegral = in.readInt();
        this.DeductionIntegral = in.readInt();
        this.PayableIntegral = in.readInt();
        this.ProductDiscount = in.readInt();
        this.Quantity = in.readDouble();
        this.AuxQty = in.readDouble();
        this.AuxRate = in.readDouble();
        this.AuxPrice = in.readDouble();
        this.Price = in.readDouble();
        this.SalePrice = in.readDouble();
        this.Payables = in.readDouble();
        this.QuotaDiscount = in.readDouble();
        this.SippingQuantity = in.readDouble();
        this.Weight = in.readDouble();
        this.Name = in.readString();
        this.ProductName = in.readString();
        this.OrderItemName = in.readString();
        this.GoodsName = in.readString();
        this.GoodsCode = in.readString();
        this.BarCode = in.readString();
        this.SpecValue = in.readString();
        this.SpecValueIds = in.readString();
        this.DefaultPic = in.readString();
        this.Unit = in.readString();
        this.AuxUnit = in.readString();
    }

    /**
     * Order's createTypedArrayList uses this CREATOR to rebuild both Children and OrderItems.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}

/*
 * Represents one line of a return. It holds the goods and product ids, warehouse, returned,
 * already-returned and orderable quantities, prices, rebate and points figures, auxiliary units,
 * exchange goods and three stock levels. It is a MultiItemEntity with item type 1, the line row
 * under a Retreat (type 2) in a multi-type list. The @Expose fields are parceled in a fixed order.
 * The back reference Retreat and the chosen SelectedBatchs list are neither exposed nor parceled,
 * so both are null after the object is rebuilt from a Parcel.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Implements Parcelable, for passing between components, and MultiItemEntity, for placement in a
 * list adapter. Objects of this type are what Retreat.RetreatItems and
 * RetreatResponseItem.ReturnItems hold.
 */
public class RetreatItem implements Parcelable, MultiItemEntity {

    /**
     * Id
     */
    @Expose
    public int                Id;
    /**
     * 源单编号
     */
    @Expose
    public int                FKId;
    /**
     * 源单标识
     */
    @Expose
    public int                FKFlag;
    /**
     * 退货单id
     */
    @Expose
    public int                RetreatId;
    /**
     * 订单ID
     */
    @Expose
    public int                OrderId;
    /**
     * 订单项ID
     */
    @Expose
    public int                OrderItemId;
    /**
     * 商品ID
     */
    @Expose
    public int                GoodsId;
    /**
     * 商品名称
     */
    @Expose
    public String             GoodsName;
    /**
     * 商品规格
     */
    @Expose
    public String             SpecValue;
    /**
     * 仓库ID
     */
    @Expose
    public int                DepotId;
    /**
     * 退货数量
     */
    @Expose
    public double             Quantity;
    /**
     * 退货重量
     */
    @Expose
    public double             Weight;
    /**
     * 收货时间
     */
    @Expose
    public String             ReceiveTime;
    /**
     * 商品名称
     */
    @Expose
    public String             ProductName;
    /**
     * 商品图片
     */
    @Expose
    public String             DefaultPic;
    /**
     * 商品编码
     */
    @Expose
    public String             GoodsCode;
    /**
     * 商品
     */
    @Expose
    public int                ProductFKId;
    /**
     * 商品标识
     */
    @Expose
    public int                ProductFKFlag;
    /**
     * 商品id
     */
    @Expose
    public int                ProductId;
    /**
     * 订单Fk
     */
    @Expose
    public int                OrderFKId;
    /**
     * 订单单号
     */
    @Expose
    public String             OddNumber;
    /**
     * 单项价格
     */
    @Expose
    public double             ItemPrice;
    /**
     * 已退货规格
     */
    @Expose
    public double             RefuQuantity;
    /**
     * 可退货规格
     */
    @Expose
    public double             BuyQuantity;
    /**
     * 订单规格
     */
    @Expose
    public double             OrderQuantity;
    /**
     * 商品单价
     */
    @Expose
    public double             Price;
    /**
     * 该商品实付金额
     */
    @Expose
    public double             Payables;
    /**
     * 返利配额折扣
     */
    @Expose
    public double             QuotaDiscount;
    /**
     * 返利配额调整
     */
    @Expose
    public double             QuotaAdjust;
    /**
     * 消费积分
     */
    @Expose
    public int                Integral;
    /**
     * 赠送积分
     */
    @Expose
    public int                SalesIntegral;
    /**
     * 规格单位
     */
    @Expose
    public String             Unit;
    /**
     * 辅助单位数量
     */
    @Expose
    public double             AuxQty;
    /**
     * 辅助单位换算率
     */
    @Expose
    public double             AuxRate;
    /**
     * 辅助单位
     */
    @Expose
    public String             AuxUnit;
    /**
     * 积分抵扣
     */
    @Expose
    public int                DeductionIntegral;
    /**
     * 退货数量规格
     */
    @Expose
    public double             RetreatCount;
    /**
     * 退货数量重量
     */
    @Expose
    public double             RetreatTotal;
    /**
     * 换货商品ID
     */
    @Expose
    public int                BarterProductId;
    /**
     * 换货商品ID
     */
    @Expose
    public int                BarterGoodsId;
    /**
     * 换货商品名称
     */
    @Expose
    public String             BarterGoodsName;
    /**
     * 换货商品图片
     */
    @Expose
    public String             BarterDefaultPic;
    /**
     * StoreGoodsStock, SupplierGoodsStock and DefaultDepotStock are doubles, so fractional stock
     * values survive both Gson parsing and parceling. They are parceled right after
     * BarterDefaultPic.
     */
    @Expose
    public double             StoreGoodsStock;
    @Expose
    public double             SupplierGoodsStock;
    @Expose
    public double             DefaultDepotStock;
    /**
     * OddNumbers is a separate string from OddNumber and is the last value in the parcel.
     */
    @Expose
    public String OddNumbers;
    /**
     * 所属退货单
     */
    public Retreat            Retreat;
    /**
     * 选择的发货批号
     */
    public List<SendBatch> SelectedBatchs;

    /**
     * Reads 46 values in write order, using readInt for ints, readDouble for doubles and
     * readString for strings. A type mismatch at any slot misreads every field after it.
     */
    protected RetreatItem(Parcel in) {
        Id = in.readInt();
        FKId = in.readInt();
        FKFlag = in.readInt();
        RetreatId = in.readInt();
        OrderId = in.readInt();
        OrderItemId = in.readInt();
        GoodsId = in.readInt();
        GoodsName = in.readString();
        SpecValue = in.readString();
        DepotId = in.readInt();
        Quantity = in.readDouble();
        Weight = in.readDouble();
        ReceiveTime = in.readString();
        ProductName = in.readString();
        DefaultPic = in.readString();
        GoodsCode = in.readString();
        ProductFKId = in.readInt();
        ProductFKFlag = in.readInt();
        ProductId = in.readInt();
        OrderFKId = in.readInt();
        OddNumber = in.readString();
        ItemPrice = in.readDouble();
        RefuQuantity = in.readDouble();
        BuyQuantity = in.readDouble();
        OrderQuantity = in.readDouble();
        Price = in.readDouble();
        Payables = in.readDouble();
        QuotaDiscount = in.readDouble();
        QuotaAdjust = in.readDouble();
        Integral = in.readInt();
        SalesIntegral = in.readInt();
        Unit = in.readString();
        AuxQty = in.readDouble();
        AuxRate = in.readDouble();
        AuxUnit = in.readString();
        DeductionIntegral = in.readInt();
        // RetreatCount and RetreatTotal are read as doubles right after the int DeductionIntegral.
        // The constructor and writeToParcel must agree on this int-then-double sequence.
        RetreatCount = in.readDouble();
        RetreatTotal = in.readDouble();
        BarterProductId = in.readInt();
        BarterGoodsId = in.readInt();
        BarterGoodsName = in.readString();
        BarterDefaultPic = in.readString();
        StoreGoodsStock = in.readDouble();
        SupplierGoodsStock = in.readDouble();
        DefaultDepotStock = in.readDouble();
        OddNumbers = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild items from a Parcel, and newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<RetreatItem> CREATOR = new Creator<RetreatItem>() {
        @Override
        public RetreatItem createFromParcel(Parcel in) {
            return new RetreatItem(in);
        }

        @Override
        public RetreatItem[] newArray(int size) {
            return new RetreatItem[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write the same 46 fields in the same order as the Parcel constructor. For example,
     * Quantity is the 11th value and Weight the 12th. Both are doubles, so writing them in the
     * other order would swap return quantity and weight on the receiving side without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(RetreatId);
        dest.writeInt(OrderId);
        dest.writeInt(OrderItemId);
        dest.writeInt(GoodsId);
        dest.writeString(GoodsName);
        dest.writeString(SpecValue);
        dest.writeInt(DepotId);
        dest.writeDouble(Quantity);
        dest.writeDouble(Weight);
        dest.writeString(ReceiveTime);
        dest.writeString(ProductName);
        dest.writeString(DefaultPic);
        dest.writeString(GoodsCode);
        dest.writeInt(ProductFKId);
        dest.writeInt(ProductFKFlag);
        dest.writeInt(ProductId);
        dest.writeInt(OrderFKId);
        dest.writeString(OddNumber);
        dest.writeDouble(ItemPrice);
        dest.writeDouble(RefuQuantity);
        dest.writeDouble(BuyQuantity);
        dest.writeDouble(OrderQuantity);
        dest.writeDouble(Price);
        dest.writeDouble(Payables);
        dest.writeDouble(QuotaDiscount);
        dest.writeDouble(QuotaAdjust);
        dest.writeInt(Integral);
        dest.writeInt(SalesIntegral);
        dest.writeString(Unit);
        dest.writeDouble(AuxQty);
        dest.writeDouble(AuxRate);
        dest.writeString(AuxUnit);
        dest.writeInt(DeductionIntegral);
        dest.writeDouble(RetreatCount);
        dest.writeDouble(RetreatTotal);
        dest.writeInt(BarterProductId);
        dest.writeInt(BarterGoodsId);
        dest.writeString(BarterGoodsName);
        dest.writeString(BarterDefaultPic);
        dest.writeDouble(StoreGoodsStock);
        dest.writeDouble(SupplierGoodsStock);
        dest.writeDouble(DefaultDepotStock);
        dest.writeString(OddNumbers);
    }

    /**
     * Returns 1, the view type for a return line row, distinct from RetreatOrder's 0 and Retreat's
     * 2.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}

/*
 * Models a return document: source and target links, quantity, weight, amounts, status names,
 * refund bank details, region, and lists of its items, logs, warehouses, logistics and batches. It
 * is a MultiItemEntity with item type 2, so a multi-type list adapter can show it beside
 * RetreatOrder rows (0) and RetreatItem rows (1). Its scalar fields travel through a Parcel in one
 * fixed order. The list fields, OpenBatchNumber and depotId are left out of the parcel, so a copy
 * rebuilt from one has them null or 0.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @description 退货单
 */
public class Retreat implements Parcelable, MultiItemEntity {

    /**
     * id
     */
    @Expose
    public int              Id;
    /**
     * 源单编号
     */
    @Expose
    public int              fromFKId;
    /**
     * 源单标识
     */
    @Expose
    public int              fromFKFlag;
    /**
     * 目标编号
     */
    @Expose
    public int              toFKId;
    /**
     * 目标标识
     */
    @Expose
    public int              toFKFlag;
    /**
     * 退货单号
     */
    @Expose
    public String           OddNumber;
    /**
     * 退货规格
     */
    @Expose
    public double           Quantity;
    /**
     * 退货重量
     */
    @Expose
    public double           Weight;
    /**
     * 退货类型
     */
    @Expose
    public int              ReType;
    /**
     * 退货原因
     */
    @Expose
    public String           Reason;
    /**
     * 退货金额
     */
    @Expose
    public double           Amount;
    /**
     * 添加时间
     */
    @Expose
    public String           AddTime;
    /**
     * 用户ID
     */
    @Expose
    public int              OperId;
    /**
     * 状态
     */
    @Expose
    public int              Status;
    /**
     * 退货总额
     */
    @Expose
    public double           Total;
    /**
     * 退货积分
     */
    @Expose
    public int              Integral;
    /**
     * 业务主体编号
     */
    @Expose
    public int              ProprietorId;
    /**
     * 业务主体类型
     */
    @Expose
    public int              Proprietor;
    /**
     * 商品类型
     */
    @Expose
    public String           Type;
    /**
     * 退货状态名称
     */
    @Expose
    public String           RetreatStatus;
    /**
     * 买方
     */
    @Expose
    public String           buyer;
    /**
     * 卖方
     */
    @Expose
    public String           sales;
    /**
     * 退货状态名称-客户
     */
    @Expose
    public String           RetreatStatus1;
    /**
     * 客户方退款方式状态
     */
    @Expose
    public int              Status1;
    /**
     * 退货类型名称-供应商
     */
    @Expose
    public String           RetreatType;
    /**
     * 退款方式
     */
    @Expose
    public int              RefundType;
    /**
     * 操作姓名
     */
    @Expose
    public String           Operator;
    /**
     * 退货凭证
     */
    @Expose
    public String           Attachment;
    /**
     * 信息
     */
    @Expose
    public String           Remark;
    /**
     * 退货收货仓库
     */
    @Expose
    public String           to_name;
    /**
     * Oper
     */
    @Expose
    public String           Oper;
    /**
     * 发货仓库名称
     */
    @Expose
    public String           from_name;
    /**
     * 开户银行
     */
    @Expose
    public String           BankName;
    /**
     * 开户分行
     */
    @Expose
    public String           OpenBank;
    /**
     * 开户名称
     */
    @Expose
    public String           AccountName;
    /**
     * 开户账号
     */
    @Expose
    public String           Account;
    /**
     * 省
     */
    @Expose
    public String           Province;
    /**
     * 市
     */
    @Expose
    public String           City;
    /**
     * 县区
     */
    @Expose
    public String           Area;
    /**
     * ReceiveFKId and ReceiveFKFlag are exposed to Gson and parceled right after Area.
     */
    @Expose
    public int              ReceiveFKId;
    @Expose
    public int              ReceiveFKFlag;
    /**
     * 退货单加密编号
     */
    @Expose
    public String           EncryptOddNumber;
    public List<RetreatItem> RetreatItems;
    public List<RetreatLog>  RetreatLogs;
    /**
     * ToStorage and Storage reuse the OrderDepot type from the sale order list package.
     */
    public List<OrderDepot>  ToStorage;
    public List<OrderDepot>  Storage;
    /**
     * 物流返回实体类
     */
    public List<RetreatLogistic>  RetreatLogistics;
    /**
     * This field has the same name as its element type. In generic type positions the simple name
     * still means the class, but an unqualified InventoryBatch in an expression inside this class
     * refers to this field.
     */
    public List<InventoryBatch>  InventoryBatch;
    public List<SendBatch> Batchs;

    /**
     * OpenBatchNumber and depotId are exposed to Gson but are not parceled.
     */
    @Expose
    public int OpenBatchNumber;

    @Expose
    public int               depotId;

    /**
     * The no-arg constructor lets code build an empty Retreat and fill its fields directly. Every
     * numeric field starts at 0 and every reference at null.
     */
    public Retreat() {
    }

    /**
     * Reads 42 values in the order writeToParcel writes them. Position, not name, decides which
     * field gets each value.
     */
    protected Retreat(Parcel in) {
        Id = in.readInt();
        fromFKId = in.readInt();
        fromFKFlag = in.readInt();
        toFKId = in.readInt();
        toFKFlag = in.readInt();
        OddNumber = in.readString();
        Quantity = in.readDouble();
        Weight = in.readDouble();
        ReType = in.readInt();
        Reason = in.readString();
        Amount = in.readDouble();
        AddTime = in.readString();
        OperId = in.readInt();
        Status = in.readInt();
        Total = in.readDouble();
        Integral = in.readInt();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        Type = in.readString();
        RetreatStatus = in.readString();
        buyer = in.readString();
        sales = in.readString();
        RetreatStatus1 = in.readString();
        Status1 = in.readInt();
        RetreatType = in.readString();
        RefundType = in.readInt();
        Operator = in.readString();
        Attachment = in.readString();
        Remark = in.readString();
        to_name = in.readString();
        Oper = in.readString();
        from_name = in.readString();
        BankName = in.readString();
        OpenBank = in.readString();
        AccountName = in.readString();
        Account = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        ReceiveFKId = in.readInt();
        ReceiveFKFlag = in.readInt();
        EncryptOddNumber = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a Retreat from an Intent or Bundle.
     */
    public static final Creator<Retreat> CREATOR = new Creator<Retreat>() {
        @Override
        public Retreat createFromParcel(Parcel in) {
            return new Retreat(in);
        }

        @Override
        public Retreat[] newArray(int size) {
            return new Retreat[size];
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
     * Quantity, Weight, Amount and Total go through writeDouble, so readDouble must be used at the
     * matching slot. Reading an int there would shift every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(fromFKId);
        dest.writeInt(fromFKFlag);
        dest.writeInt(toFKId);
        dest.writeInt(toFKFlag);
        dest.writeString(OddNumber);
        dest.writeDouble(Quantity);
        dest.writeDouble(Weight);
        dest.writeInt(ReType);
        dest.writeString(Reason);
        dest.writeDouble(Amount);
        dest.writeString(AddTime);
        dest.writeInt(OperId);
        dest.writeInt(Status);
        dest.writeDouble(Total);
        dest.writeInt(Integral);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeString(Type);
        dest.writeString(RetreatStatus);
        dest.writeString(buyer);
        dest.writeString(sales);
        dest.writeString(RetreatStatus1);
        dest.writeInt(Status1);
        dest.writeString(RetreatType);
        dest.writeInt(RefundType);
        dest.writeString(Operator);
        dest.writeString(Attachment);
        dest.writeString(Remark);
        dest.writeString(to_name);
        dest.writeString(Oper);
        dest.writeString(from_name);
        dest.writeString(BankName);
        dest.writeString(OpenBank);
        dest.writeString(AccountName);
        dest.writeString(Account);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(ReceiveFKFlag);
        dest.writeString(EncryptOddNumber);
    }

    /**
     * Returns 2, the view type for a return document row. RetreatOrder returns 0 and RetreatItem
     * 1, so all three can share one adapter list, which maps each value to its own layout.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}

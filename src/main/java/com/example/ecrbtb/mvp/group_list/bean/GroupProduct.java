/*
 * Describes one group-buy product as read by Gson: pricing, stock, quantity limits, time window,
 * status codes and share text. As a Parcelable it moves between Android components. The Parcel
 * constructor and writeToParcel handle the exposed fields in one shared order, and CREATOR ties
 * them together for unparcelling. The local fields ToNextQuantity, NextPrice and NowPrice carry no
 * @Expose and are not parcelled, so a parcel round trip resets them to 0.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class GroupProduct implements Parcelable {

    /**
     * Id
     **/
    @Expose
    public int Id;
    /**
     * FKFlag
     **/
    @Expose
    public int FKFlag;
    /**
     * FKId
     **/
    @Expose
    public int FKId;
    /**
     * FKWay
     **/
    @Expose
    public int FKWay;
    /**
     * Flag
     **/
    @Expose
    public int Flag;
    /**
     * ProductId
     **/
    @Expose
    public int ProductId;
    /**
     * ProductName
     **/
    @Expose
    public String ProductName;
    /**
     * DefaultPic
     **/
    @Expose
    public String DefaultPic;
    /**
     * Unit
     **/
    @Expose
    public String Unit;
    /**
     * Intro
     **/
    @Expose
    public String Intro;
    /**
     * brandname
     **/
    @Expose
    public String brandname;
    /**
     * barcode
     **/
    @Expose
    public String barcode;
    /**
     * Stock
     **/
    @Expose
    public double Stock;
    /**
     * FavoriteId
     **/
    @Expose
    public int FavoriteId;
    /**
     * weight
     **/
    @Expose
    public double weight;
    /**
     * Price
     **/
    @Expose
    public double Price;
    /**
     * SalesPrice
     **/
    @Expose
    public double SalesPrice;
    /**
     * MinPrice
     **/
    @Expose
    public double MinPrice;
    /**
     * MaxPrice
     **/
    @Expose
    public double MaxPrice;
    /**
     * GroupType
     **/
    @Expose
    public int GroupType;
    /**
     * GroupItemId
     **/
    @Expose
    public int GroupItemId;
    /**
     * GroupQuantity
     **/
    @Expose
    public double GroupQuantity;
    /**
     * TotalQuantity
     **/
    @Expose
    public double TotalQuantity;
    /**
     * ActualQuantity
     **/
    @Expose
    public double ActualQuantity;
    /**
     * BuyMinQuantity
     **/
    @Expose
    public double BuyMinQuantity;
    /**
     * BuyMaxQuantity
     **/
    @Expose
    public double BuyMaxQuantity;
    /**
     * BeginTime
     **/
    @Expose
    public String BeginTime;
    /**
     * EndTime
     **/
    @Expose
    public String EndTime;
    /**
     * PromotionTitle
     **/
    @Expose
    public String PromotionTitle;
    /**
     * 活动说明
     **/
    @Expose
    public String Description;
    /**
     * 备注说明
     **/
    @Expose
    public String Remark;
    /**
     * LevelIds
     **/
    @Expose
    public String LevelIds;
    /**
     * LimitOrders
     **/
    @Expose
    public int LimitOrders;
    /**
     * 团购商品状态 【0：未开始；1：进行中；2：已完成；3已暂停；4：已结束】
     **/
    @Expose
    public int Status;
    /**
     * 商品状态 【0：下架；1：待上架；2：已上架；3已删除；】
     **/
    @Expose
    public int ProductStatus;
    /**
     * 商品上下架状态【0:下架(编辑中) 1:上架(审核成功) 2:待上架(等待审核) 3:审核失败】
     **/
    @Expose
    public int Shelved;
    /**
     * Earnest
     **/
    @Expose
    public double Earnest;
    /**
     * 团购状态【0:团购未开始；1：团购进行中；2：团购超时；3：团购已完成】
     **/
    @Expose
    public int GroupStatus;
    /**
     * 团购详情显示文本【距离xx天xx时xx分开始xx；结束xx天xx时xx分】
     **/
    @Expose
    public String StatusContent;
    /**
     * 分享链接
     **/
    @Expose
    public String ShareUrl;
    //保证金
    @Expose
    public String Guarantee;
    /**
     * 本地添加字段
     **/
    //下一阶梯差额
    public double ToNextQuantity;
    //规格下一级价
    public double NextPrice;
    //规则当前价
    public double NowPrice;


    /**
     * Empty constructor for filling the object field by field, such as by Gson; needed because
     * declaring the Parcel constructor removes Java's implicit default.
     */
    public GroupProduct() {

    }

    /**
     * Reads in the same order writeToParcel writes. Skipping or moving one read shifts every
     * following field; for example, dropping the readInt for Id would put FKFlag's value into Id
     * and move each later value up one slot.
     */
    protected GroupProduct(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        FKWay = in.readInt();
        Flag = in.readInt();
        ProductId = in.readInt();
        ProductName = in.readString();
        DefaultPic = in.readString();
        Unit = in.readString();
        Intro = in.readString();
        brandname = in.readString();
        barcode = in.readString();
        // Stock, weight and the price fields are written as doubles, so each must be read back
        // with readDouble to keep the following reads aligned.
        Stock = in.readDouble();
        FavoriteId = in.readInt();
        weight = in.readDouble();
        Price = in.readDouble();
        SalesPrice = in.readDouble();
        MinPrice = in.readDouble();
        MaxPrice = in.readDouble();
        GroupType = in.readInt();
        GroupItemId = in.readInt();
        GroupQuantity = in.readDouble();
        TotalQuantity = in.readDouble();
        ActualQuantity = in.readDouble();
        BuyMinQuantity = in.readDouble();
        BuyMaxQuantity = in.readDouble();
        BeginTime = in.readString();
        EndTime = in.readString();
        PromotionTitle = in.readString();
        Description = in.readString();
        Remark = in.readString();
        LevelIds = in.readString();
        LimitOrders = in.readInt();
        // Status, ProductStatus, Shelved and GroupStatus are parcelled as plain ints, so the codes
        // listed in their field docs come back unchanged.
        Status = in.readInt();
        ProductStatus = in.readInt();
        Shelved = in.readInt();
        Earnest = in.readDouble();
        GroupStatus = in.readInt();
        StatusContent = in.readString();
        ShareUrl = in.readString();
        // Guarantee is the last value read. ToNextQuantity, NextPrice and NowPrice are never read,
        // so they stay at 0 on the rebuilt object.
        Guarantee = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<GroupProduct> CREATOR = new Creator<GroupProduct>() {
        @Override
        public GroupProduct createFromParcel(Parcel in) {
            return new GroupProduct(in);
        }

        @Override
        public GroupProduct[] newArray(int size) {
            return new GroupProduct[size];
        }
    };

    /**
     * Writes the exposed fields in the constructor's read order; string fields may be null, since
     * writeString and readString carry null through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(FKWay);
        dest.writeInt(Flag);
        dest.writeInt(ProductId);
        dest.writeString(ProductName);
        dest.writeString(DefaultPic);
        dest.writeString(Unit);
        dest.writeString(Intro);
        dest.writeString(brandname);
        dest.writeString(barcode);
        dest.writeDouble(Stock);
        dest.writeInt(FavoriteId);
        dest.writeDouble(weight);
        dest.writeDouble(Price);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(MinPrice);
        dest.writeDouble(MaxPrice);
        dest.writeInt(GroupType);
        dest.writeInt(GroupItemId);
        dest.writeDouble(GroupQuantity);
        dest.writeDouble(TotalQuantity);
        dest.writeDouble(ActualQuantity);
        dest.writeDouble(BuyMinQuantity);
        dest.writeDouble(BuyMaxQuantity);
        dest.writeString(BeginTime);
        dest.writeString(EndTime);
        dest.writeString(PromotionTitle);
        dest.writeString(Description);
        dest.writeString(Remark);
        dest.writeString(LevelIds);
        dest.writeInt(LimitOrders);
        dest.writeInt(Status);
        dest.writeInt(ProductStatus);
        dest.writeInt(Shelved);
        dest.writeDouble(Earnest);
        dest.writeInt(GroupStatus);
        dest.writeString(StatusContent);
        dest.writeString(ShareUrl);
        // Nothing follows Guarantee, matching the constructor's last read, so a new field has to
        // be appended at the same position in both methods.
        dest.writeString(Guarantee);
    }

    @Override
    public int describeContents() {
        // Zero: the flattened data holds no file descriptors.
        return 0;
    }
}

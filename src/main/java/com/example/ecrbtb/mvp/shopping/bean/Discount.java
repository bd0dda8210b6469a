/*
 * Carries one threshold activity: its owner, settlement and calculation modes, scope by goods,
 * categories and brands, time window and term, plus its ladder of PromotLadder tiers. It is
 * parceled by writing 32 scalar and String fields in a fixed order, which the Parcel constructor
 * reads back in that same order. The ladder list is not part of the parcel.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 满减满赠活动 相关信息
 */
public class Discount implements Parcelable {

    @Expose
    public int Id;		                //活动ID
    @Expose
    public int Proprietor;		        //所有者
    @Expose
    public int ProprietorId;		    //所有者ID
    @Expose
    public int FKId;		            //关联标识
    @Expose
    public int FKFlag;		            //结算模式 1：固定模式 2：任选（满足数值后，不再受数值增加影响）
    @Expose
    public int FKWay;		            //优惠策略
    @Expose
    public String Name;		            //活动名称
    @Expose
    public int BaseType;		        //计算依据 0 商品金额 1商品数量
    /**
     * Held as an int, while the tier thresholds in PromotLadder are doubles; it travels through
     * the parcel with writeInt and readInt.
     */
    @Expose
    public int BaseValue;		        //基准值
    @Expose
    public int PromotionType;		    //规则方式，0：指定规则 1：阶梯规则
    @Expose
    public int DiscountMode;		    //优惠方式
    @Expose
    public int DiscountCalcType;		//值计算方式 1：叠加，每满足一次都累计计算 2：获取大者
    @Expose
    public double FreeFreight;		    //满几包免配送
    @Expose
    public int CuponsRule;		        //优惠券领取方式
    @Expose
    public int IsApply;		            //等级是否叠加
    @Expose
    public int Reorder;		            //优惠是否叠加
    @Expose
    public int Status;		            //审核状态 0 进行中 1已结束的
    @Expose
    public int ProRange;		        //促销范围 全部商品(0)  部分商品(1)
    @Expose
    public int Terminal;		        //适用场景（0：pc，1：移动，2：通用）
    @Expose
    public int ProductId;		        //产品ID
    @Expose
    public int GoodsId;		            //商品ID
    @Expose
    public String GoodsIds;		        //商品ID集合
    @Expose
    public String Categories;		    //类目
    @Expose
    public String Brands;		        //品牌
    @Expose
    public String StartTime;		    //开始时间
    @Expose
    public String EndTime;		        //结束时间
    @Expose
    public String UpTime;		        //修改时间
    @Expose
    public String Remark;		        //备注
    @Expose
    public int TermType;		        //期限类型:1日，2周，3月，5永久
    @Expose
    public int TermDay;		            //结算期限
    @Expose
    public int ProObject;		        //适用对象0所有，1部分
    @Expose
    public int DataType;		        //审核类型

    /**
     * Not written to the parcel, so a Discount rebuilt from a Parcel has this list null. Its
     * elements compare by MinimumValue, so Collections.sort puts tiers in ascending threshold
     * order, for example 50, 100, 200.
     */
    @Expose
    public List<PromotLadder> PromotLadder;      //满足的条件

    /**
     * Must mirror writeToParcel field for field. FreeFreight is the only double in the sequence,
     * sitting between DiscountCalcType and CuponsRule; moving it on one side alone would misread
     * every later field.
     */
    protected Discount(Parcel in) {
        Id = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        FKId = in.readInt();
        FKFlag = in.readInt();
        FKWay = in.readInt();
        Name = in.readString();
        BaseType = in.readInt();
        BaseValue = in.readInt();
        PromotionType = in.readInt();
        DiscountMode = in.readInt();
        DiscountCalcType = in.readInt();
        FreeFreight = in.readDouble();
        CuponsRule = in.readInt();
        IsApply = in.readInt();
        Reorder = in.readInt();
        Status = in.readInt();
        ProRange = in.readInt();
        Terminal = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        GoodsIds = in.readString();
        Categories = in.readString();
        Brands = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        UpTime = in.readString();
        Remark = in.readString();
        TermType = in.readInt();
        TermDay = in.readInt();
        ProObject = in.readInt();
        DataType = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(FKWay);
        dest.writeString(Name);
        dest.writeInt(BaseType);
        dest.writeInt(BaseValue);
        dest.writeInt(PromotionType);
        dest.writeInt(DiscountMode);
        dest.writeInt(DiscountCalcType);
        dest.writeDouble(FreeFreight);
        dest.writeInt(CuponsRule);
        dest.writeInt(IsApply);
        dest.writeInt(Reorder);
        dest.writeInt(Status);
        dest.writeInt(ProRange);
        dest.writeInt(Terminal);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(GoodsIds);
        dest.writeString(Categories);
        dest.writeString(Brands);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeString(UpTime);
        dest.writeString(Remark);
        dest.writeInt(TermType);
        dest.writeInt(TermDay);
        dest.writeInt(ProObject);
        dest.writeInt(DataType);
    }

    /**
     * Used by Android to rebuild a Discount from a Parcel, or to allocate typed arrays of the
     * requested size.
     */
    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel in) {
            return new Discount(in);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}

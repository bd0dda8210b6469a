/*
 * Describes one coupon as sent by the server, and lets it pass between Android components as a
 * Parcelable. All fields except IsChecked are @Expose-marked for Gson; IsChecked is a local
 * selection flag. writeToParcel flattens the fields into a Parcel in one fixed sequence. The
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence, so the two
 * lists must always be edited together. IsChecked has no slot in that sequence.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Coupon implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public String Name;
    @Expose
    public int CouponId;
    @Expose
    public int CouponsId;
    @Expose
    public int LevelId;
    @Expose
    public int IsLogin;
    /**
     * A separate field from LevelId above, with its own slot in the parcel sequence, so both must
     * stay in both lists.
     */
    @Expose
    public int levelId;
    @Expose
    public int IsApply;
    @Expose
    public int DiscountMode;
    @Expose
    public int PromotionType;
    @Expose
    public String PullStarTime;
    @Expose
    public String PullEndTime;
    @Expose
    public String StartTime;
    @Expose
    public String EndTime;
    @Expose
    public int BaseType;
    @Expose
    public double BaseAmount;
    @Expose
    public double BaseQuantity;
    @Expose
    public double MinimumValue;
    @Expose
    public double DiscountValue;
    @Expose
    public double DiscountAmount;
    @Expose
    public double DiscountRate;
    @Expose
    public int Terminal;
    @Expose
    public double FreeFreight;
    @Expose
    public double LadderFreeFreight;
    @Expose
    public int Quantity;
    @Expose
    public int DrawCount;
    @Expose
    public int PullMaxCount;
    @Expose
    public int PullCount;				//限领数量
    @Expose
    public int ruleItemCount;
    @Expose
    public int ruleProductCount;
    @Expose
    public int IsAgainPull;
    @Expose
    public int IsShow;
    @Expose
    public int RestrictNum;
    @Expose
    public int EveryDayNum;
    @Expose
    public int TermType;
    @Expose
    public int TermDay;
    @Expose
    public String GoodsIds;
    @Expose
    public String Brands;
    @Expose
    public String IssueName;

    public boolean IsChecked;       //增加变量判断是否选中

    /**
     * Reads are positional, not keyed, so each read must match writeToParcel in position and type.
     * Two adjacent ints that are swapped would silently exchange their values rather than fail.
     */
    protected Coupon(Parcel in) {
        Id = in.readInt();
        FKId = in.readString();
        FKFlag = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        Name = in.readString();
        CouponId = in.readInt();
        CouponsId = in.readInt();
        LevelId = in.readInt();
        IsLogin = in.readInt();
        levelId = in.readInt();
        IsApply = in.readInt();
        DiscountMode = in.readInt();
        PromotionType = in.readInt();
        PullStarTime = in.readString();
        PullEndTime = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        BaseType = in.readInt();
        BaseAmount = in.readDouble();
        BaseQuantity = in.readDouble();
        MinimumValue = in.readDouble();
        DiscountValue = in.readDouble();
        DiscountAmount = in.readDouble();
        DiscountRate = in.readDouble();
        Terminal = in.readInt();
        FreeFreight = in.readDouble();
        LadderFreeFreight = in.readDouble();
        Quantity = in.readInt();
        DrawCount = in.readInt();
        PullMaxCount = in.readInt();
        PullCount = in.readInt();
        ruleItemCount = in.readInt();
        ruleProductCount = in.readInt();
        // EveryDayNum is read before RestrictNum, matching writeToParcel rather than declaration
        // order; IsShow and IsAgainPull are likewise read last.
        EveryDayNum = in.readInt();
        RestrictNum = in.readInt();
        TermType = in.readInt();
        TermDay = in.readInt();
        GoodsIds = in.readString();
        Brands = in.readString();
        IssueName = in.readString();
        IsShow = in.readInt();
        IsAgainPull = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors; every field written here is a
        // primitive or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeString(Name);
        dest.writeInt(CouponId);
        dest.writeInt(CouponsId);
        dest.writeInt(LevelId);
        dest.writeInt(IsLogin);
        dest.writeInt(levelId);
        dest.writeInt(IsApply);
        dest.writeInt(DiscountMode);
        dest.writeInt(PromotionType);
        dest.writeString(PullStarTime);
        dest.writeString(PullEndTime);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeInt(BaseType);
        dest.writeDouble(BaseAmount);
        dest.writeDouble(BaseQuantity);
        dest.writeDouble(MinimumValue);
        dest.writeDouble(DiscountValue);
        dest.writeDouble(DiscountAmount);
        dest.writeDouble(DiscountRate);
        dest.writeInt(Terminal);
        dest.writeDouble(FreeFreight);
        dest.writeDouble(LadderFreeFreight);
        dest.writeInt(Quantity);
        dest.writeInt(DrawCount);
        dest.writeInt(PullMaxCount);
        dest.writeInt(PullCount);
        dest.writeInt(ruleItemCount);
        dest.writeInt(ruleProductCount);
        dest.writeInt(EveryDayNum);
        dest.writeInt(RestrictNum);
        dest.writeInt(TermType);
        dest.writeInt(TermDay);
        dest.writeString(GoodsIds);
        dest.writeString(Brands);
        dest.writeString(IssueName);
        dest.writeInt(IsShow);
        dest.writeInt(IsAgainPull);
    }

    /**
     * Android looks this static field up by name when unparceling. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of the requested size with null
     * entries.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}

/*
 * Holds one product as parsed from server JSON, cached in the local Product table, shown as an
 * adapter row and passed between screens as a Parcelable. Scalar fields carry both @Expose and
 * @Column, so one object serves both Gson and xUtils, while the nested lists and local display
 * strings are never stored. cloneProduct produces shallow copies with a different quantity. The
 * Parcel constructor and writeToParcel must keep one identical field order for the Parcelable
 * round trip to work.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 商品(产品):列表、详情、购物车共用;Gson 按字段名解析,xUtils 缓存列表页与购物车数量。
 * 购物车列表中的类型为 2(ShoppingAdapter.TYPE_SHOPPING_PRODUCT)。
 */
@Table(name = "Product")
public class Product implements MultiItemEntity, Cloneable, Parcelable {

    /**
     * 本地数据库主键
     */
    @Column(name = "id", isId = true)
    public int id;

    /**
     * 本地分类标记(缓存首页商品用)
     */
    @Column(name = "CId")
    public int CId;
    /**
     * 服务端的Id(不存库:列名不区分大小写,会与本地主键 id 冲突)
     */
    @Expose
    public int Id;
    @Column(name = "ProductId")
    @Expose
    public int ProductId;
    @Column(name = "ProductGoodsId")
    @Expose
    public int ProductGoodsId;
    @Column(name = "GoodsId")
    @Expose
    public int GoodsId;
    @Column(name = "SupplierId")
    @Expose
    public int SupplierId;
    @Column(name = "FKFlag")
    @Expose
    public int FKFlag;
    @Column(name = "FKId")
    @Expose
    public int FKId;
    @Column(name = "BrandId")
    @Expose
    public int BrandId;
    @Column(name = "CategoryId")
    @Expose
    public int CategoryId;
    @Column(name = "TypeId")
    @Expose
    public int TypeId;
    @Column(name = "logId")
    @Expose
    public int logId;
    @Column(name = "PriceType")
    @Expose
    public int PriceType;
    @Column(name = "SaleMode")
    @Expose
    public int SaleMode;
    @Column(name = "IsDeduction")
    @Expose
    public int IsDeduction;
    @Column(name = "SalesIntegral")
    @Expose
    public int SalesIntegral;
    @Column(name = "MinIntegral")
    @Expose
    public int MinIntegral;
    @Column(name = "MaxIntegral")
    @Expose
    public int MaxIntegral;
    @Column(name = "Shelved")
    @Expose
    public int Shelved;
    @Column(name = "Status")
    @Expose
    public int Status;
    @Column(name = "SupplierStatus")
    @Expose
    public int SupplierStatus;
    @Column(name = "SelfOperate")
    @Expose
    public int SelfOperate;
    @Column(name = "ZeroStockBuy")
    @Expose
    public int ZeroStockBuy;
    @Column(name = "ShowStandIntro")
    @Expose
    public int ShowStandIntro;
    @Column(name = "SettleType")
    @Expose
    public int SettleType;
    @Column(name = "PromotionId")
    @Expose
    public int PromotionId;
    @Column(name = "DiscountType")
    @Expose
    public int DiscountType;
    @Column(name = "DiscountId")
    @Expose
    public int DiscountId;
    @Column(name = "FavoriteId")
    @Expose
    public int FavoriteId;
    @Column(name = "Price")
    @Expose
    public double Price;
    @Column(name = "MinPrice")
    @Expose
    public double MinPrice;
    @Column(name = "MaxPrice")
    @Expose
    public double MaxPrice;
    @Column(name = "SalesPrice")
    @Expose
    public double SalesPrice;
    @Column(name = "Weight")
    @Expose
    public double Weight;
    @Column(name = "Stock")
    @Expose
    public double Stock;
    @Column(name = "VirtualStock")
    @Expose
    public double VirtualStock;
    @Column(name = "RealStock")
    @Expose
    public double RealStock;
    @Column(name = "ZoneRealStock")
    @Expose
    public double ZoneRealStock;
    @Column(name = "Sells")
    @Expose
    public double Sells;
    @Column(name = "BuyLowerLimit")
    @Expose
    public double BuyLowerLimit;
    @Column(name = "BuyUpperLimit")
    @Expose
    public double BuyUpperLimit;
    @Column(name = "MinQuantity")
    @Expose
    public double MinQuantity;
    /**
     * This is the quantity that cloneProduct overwrites on the copy.
     */
    @Column(name = "ProductNum")
    @Expose
    public double ProductNum;
    @Column(name = "CartCount")
    @Expose
    public double CartCount;
    @Column(name = "AuxQty")
    @Expose
    public double AuxQty;
    @Column(name = "AuxRate")
    @Expose
    public double AuxRate;
    @Column(name = "Radix")
    @Expose
    public double Radix;
    @Column(name = "Deductrate")
    @Expose
    public float Deductrate;
    @Column(name = "AddCartTime")
    @Expose
    public long AddCartTime;
    /**
     * The boolean flags are stored as columns and parceled as single bytes.
     */
    @Column(name = "IsFavourite")
    @Expose
    public boolean IsFavourite;
    @Column(name = "IsPurchase")
    @Expose
    public boolean IsPurchase;
    @Column(name = "PurchasePower")
    @Expose
    public boolean PurchasePower;
    @Column(name = "IsChecked")
    @Expose
    public boolean IsChecked;
    @Column(name = "ProductName")
    @Expose
    public String ProductName;
    @Column(name = "ProductCode")
    @Expose
    public String ProductCode;
    @Column(name = "BarCode")
    @Expose
    public String BarCode;
    @Column(name = "BrandName")
    @Expose
    public String BrandName;
    @Column(name = "CategoryName")
    @Expose
    public String CategoryName;
    @Column(name = "TypeName")
    @Expose
    public String TypeName;
    @Column(name = "SupplierName")
    @Expose
    public String SupplierName;
    @Column(name = "Unit")
    @Expose
    public String Unit;
    @Column(name = "SpecValue")
    @Expose
    public String SpecValue;
    @Column(name = "DefaultPic")
    @Expose
    public String DefaultPic;
    @Column(name = "Pics")
    @Expose
    public String Pics;
    @Column(name = "Intro")
    @Expose
    public String Intro;
    @Column(name = "HeadIntro")
    @Expose
    public String HeadIntro;
    @Column(name = "FootIntro")
    @Expose
    public String FootIntro;
    @Column(name = "Guarantee")
    @Expose
    public String Guarantee;
    @Column(name = "Vicetitle")
    @Expose
    public String Vicetitle;
    @Column(name = "StockText")
    @Expose
    public String StockText;
    @Column(name = "Mode")
    @Expose
    public String Mode;
    @Column(name = "IsSingle")
    @Expose
    public String IsSingle;
    @Column(name = "AuxUnit")
    @Expose
    public String AuxUnit;

    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnits;
    @Expose
    public List<PriceRules> PriceRule;
    @Expose
    public List<Goods> Goods_2;
    @Expose
    public List<ProductVideo> ProductVideos;

    /**
     * 赠品(订单确认页本地填充)
     */
    public List<ProGift> giftsList;

    /**
     * 购物车显示用的价格与阶梯价文字(本地)
     */
    public String priceStr;
    /**
     * Local display text, like priceStr. Neither string is written to the Parcel, so both are null
     * on a product rebuilt from one.
     */
    public String priceRuleStr;

    public Product() {
    }

    @Override
    public int getItemType() {
        // Every Product reports the same view type, whatever its fields hold.
        return 2;
    }

    /**
     * 浅拷贝
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies every field, so the copy shares the same List objects with the
            // original. AssertionError marks a case that cannot happen, since the class implements
            // Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 复制商品并把数量设为 count(计算某个数量下的价格用)
     */
    public static Product cloneProduct(Product src, double count) {
        // A null source gives null instead of a copy.
        if (src == null) {
            return null;
        }
        Product product = (Product) src.clone();
        // Only the quantity differs from the source. For example, cloneProduct(p, 3) returns a
        // copy with ProductNum 3 while p keeps its own value, but both still share PriceRule,
        // Goods_2 and the other lists.
        product.ProductNum = count;
        return product;
    }

    /**
     * 只打包字段与单位、视频;阶梯价、商品规格、赠品不随 Intent 传递。
     */
    protected Product(Parcel in) {
        // Reads must follow writeToParcel exactly, field for field and type for type. A field
        // added at a different position in one method shifts every later value that is read.
        id = in.readInt();
        CId = in.readInt();
        Id = in.readInt();
        ProductId = in.readInt();
        ProductGoodsId = in.readInt();
        GoodsId = in.readInt();
        SupplierId = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        BrandId = in.readInt();
        CategoryId = in.readInt();
        TypeId = in.readInt();
        logId = in.readInt();
        PriceType = in.readInt();
        SaleMode = in.readInt();
        IsDeduction = in.readInt();
        SalesIntegral = in.readInt();
        MinIntegral = in.readInt();
        MaxIntegral = in.readInt();
        Shelved = in.readInt();
        Status = in.readInt();
        SupplierStatus = in.readInt();
        SelfOperate = in.readInt();
        ZeroStockBuy = in.readInt();
        ShowStandIntro = in.readInt();
        SettleType = in.readInt();
        PromotionId = in.readInt();
        DiscountType = in.readInt();
        DiscountId = in.readInt();
        FavoriteId = in.readInt();
        // The doubles come next, followed by the single float and then the long, in the order they
        // were written.
        Price = in.readDouble();
        MinPrice = in.readDouble();
        MaxPrice = in.readDouble();
        SalesPrice = in.readDouble();
        Weight = in.readDouble();
        Stock = in.readDouble();
        VirtualStock = in.readDouble();
        RealStock = in.readDouble();
        ZoneRealStock = in.readDouble();
        Sells = in.readDouble();
        BuyLowerLimit = in.readDouble();
        BuyUpperLimit = in.readDouble();
        MinQuantity = in.readDouble();
        ProductNum = in.readDouble();
        CartCount = in.readDouble();
        AuxQty = in.readDouble();
        AuxRate = in.readDouble();
        Radix = in.readDouble();
        Deductrate = in.readFloat();
        AddCartTime = in.readLong();
        // Any non-zero byte reads as true.
        IsFavourite = in.readByte() != 0;
        IsPurchase = in.readByte() != 0;
        PurchasePower = in.readByte() != 0;
        IsChecked = in.readByte() != 0;
        // readString returns null where null was written, so null strings survive the round trip.
        ProductName = in.readString();
        ProductCode = in.readString();
        BarCode = in.readString();
        BrandName = in.readString();
        CategoryName = in.readString();
        TypeName = in.readString();
        SupplierName = in.readString();
        Unit = in.readString();
        SpecValue = in.readString();
        DefaultPic = in.readString();
        Pics = in.readString();
        Intro = in.readString();
        HeadIntro = in.readString();
        FootIntro = in.readString();
        Guarantee = in.readString();
        Vicetitle = in.readString();
        StockText = in.readString();
        Mode = in.readString();
        IsSingle = in.readString();
        AuxUnit = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so lists that were
        // absent stay null after the trip.
        AuxiliaryUnits = in.createTypedArrayList(AuxiliaryUnit.CREATOR);
        ProductVideos = in.createTypedArrayList(ProductVideo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract for the Parcel constructor. It starts with the local key
        // id and CId, so those also reach the receiving screen.
        dest.writeInt(id);
        dest.writeInt(CId);
        dest.writeInt(Id);
        dest.writeInt(ProductId);
        dest.writeInt(ProductGoodsId);
        dest.writeInt(GoodsId);
        dest.writeInt(SupplierId);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(BrandId);
        dest.writeInt(CategoryId);
        dest.writeInt(TypeId);
        dest.writeInt(logId);
        dest.writeInt(PriceType);
        dest.writeInt(SaleMode);
        dest.writeInt(IsDeduction);
        dest.writeInt(SalesIntegral);
        dest.writeInt(MinIntegral);
        dest.writeInt(MaxIntegral);
        dest.writeInt(Shelved);
        dest.writeInt(Status);
        dest.writeInt(SupplierStatus);
        dest.writeInt(SelfOperate);
        dest.writeInt(ZeroStockBuy);
        dest.writeInt(ShowStandIntro);
        dest.writeInt(SettleType);
        dest.writeInt(PromotionId);
        dest.writeInt(DiscountType);
        dest.writeInt(DiscountId);
        dest.writeInt(FavoriteId);
        dest.writeDouble(Price);
        dest.writeDouble(MinPrice);
        dest.writeDouble(MaxPrice);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(Weight);
        dest.writeDouble(Stock);
        dest.writeDouble(VirtualStock);
        dest.writeDouble(RealStock);
        dest.writeDouble(ZoneRealStock);
        dest.writeDouble(Sells);
        dest.writeDouble(BuyLowerLimit);
        dest.writeDouble(BuyUpperLimit);
        dest.writeDouble(MinQuantity);
        dest.writeDouble(ProductNum);
        dest.writeDouble(CartCount);
        dest.writeDouble(AuxQty);
        dest.writeDouble(AuxRate);
        dest.writeDouble(Radix);
        dest.writeFloat(Deductrate);
        dest.writeLong(AddCartTime);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (IsFavourite ? 1 : 0));
        dest.writeByte((byte) (IsPurchase ? 1 : 0));
        dest.writeByte((byte) (PurchasePower ? 1 : 0));
        dest.writeByte((byte) (IsChecked ? 1 : 0));
        dest.writeString(ProductName);
        dest.writeString(ProductCode);
        dest.writeString(BarCode);
        dest.writeString(BrandName);
        dest.writeString(CategoryName);
        dest.writeString(TypeName);
        dest.writeString(SupplierName);
        dest.writeString(Unit);
        dest.writeString(SpecValue);
        dest.writeString(DefaultPic);
        dest.writeString(Pics);
        dest.writeString(Intro);
        dest.writeString(HeadIntro);
        dest.writeString(FootIntro);
        dest.writeString(Guarantee);
        dest.writeString(Vicetitle);
        dest.writeString(StockText);
        dest.writeString(Mode);
        dest.writeString(IsSingle);
        dest.writeString(AuxUnit);
        // writeTypedList writes each element through its own writeToParcel, so AuxiliaryUnit and
        // ProductVideo must be Parcelable, with the CREATORs the constructor reads them back with.
        dest.writeTypedList(AuxiliaryUnits);
        dest.writeTypedList(ProductVideos);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * Parcel reading and Intent extras use this to rebuild a Product. newArray only allocates the
     * array, leaving every slot null.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}

/*
 * Holds one purchasable goods variant of a product. Gson fills it from server JSON, and xUtils
 * stores it as a row in the Goods table. Scalar fields carry both @Expose and @Column. The local
 * key id, the cart quantity GoodsNumber and AddCartTime are table columns only, while the nested
 * lists and UnitPrices come only from JSON. cloneGoods makes a shallow copy with a different
 * GoodsNumber, so the same goods can be priced at another quantity without changing the original.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;
import java.util.Map;

/**
 * 货品(商品的一个规格):Gson 按字段名解析,xUtils 缓存(购物车数量 GoodsNumber 以基本单位计)。
 * 订单确认列表中的类型为 1(OrderAdapter.TYPE_ORDER_PRODUCT)。
 */
@Table(name = "Goods")
public class Goods implements MultiItemEntity, Cloneable {

    /**
     * 本地数据库主键
     */
    @Column(name = "id", isId = true)
    public int id;
    /**
     * 服务器货品标识(列名避开本地主键 id)
     */
    @Expose
    @Column(name = "GId")
    public int Id;
    /**
     * These fields link the goods to its product and supplier. GoodsPresenter keys cart rows,
     * panic-buy lookups and the local quantity cache on Id, not on GoodsId.
     */
    @Expose
    @Column(name = "GoodsId")
    public int GoodsId;
    @Expose
    @Column(name = "ProductId")
    public int ProductId;
    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;
    @Expose
    @Column(name = "PriceType")
    public int PriceType;
    @Expose
    @Column(name = "SaleMode")
    public int SaleMode;
    @Expose
    @Column(name = "IsDeduction")
    public int IsDeduction;
    @Expose
    @Column(name = "SalesIntegral")
    public int SalesIntegral;
    @Expose
    @Column(name = "AuxSalesIntegral")
    public int AuxSalesIntegral;
    @Expose
    @Column(name = "DeductionIntegral")
    public int DeductionIntegral;
    @Expose
    @Column(name = "ZeroStockBuy")
    public int ZeroStockBuy;
    @Expose
    @Column(name = "Shelved")
    public int Shelved;
    @Expose
    @Column(name = "SettleType")
    public int SettleType;
    @Expose
    @Column(name = "IsChecked")
    public int IsChecked;
    @Expose
    @Column(name = "Price")
    public double Price;
    @Expose
    @Column(name = "SalesPrice")
    public double SalesPrice;
    @Expose
    @Column(name = "AuxPrice")
    public double AuxPrice;
    @Expose
    @Column(name = "Cost")
    public double Cost;
    @Expose
    @Column(name = "Weight")
    public double Weight;
    @Expose
    @Column(name = "Stock")
    public double Stock;
    @Expose
    @Column(name = "RealStock")
    public double RealStock;
    @Expose
    @Column(name = "ZoneRealStock")
    public double ZoneRealStock;
    @Expose
    @Column(name = "MinQuantity")
    public double MinQuantity;
    @Expose
    @Column(name = "BuyLowerLimit")
    public double BuyLowerLimit;
    @Expose
    @Column(name = "BuyUpperLimit")
    public double BuyUpperLimit;
    @Expose
    @Column(name = "Quantity")
    public double Quantity;
    @Expose
    @Column(name = "CartCount")
    public double CartCount;
    @Column(name = "GoodsNumber")
    public double GoodsNumber;
    @Expose
    @Column(name = "AuxQty")
    public double AuxQty;
    /**
     * GoodsPresenter sends this as the cart rate and sends 1 instead when it is 0 or negative.
     */
    @Expose
    @Column(name = "AuxRate")
    public double AuxRate;
    @Expose
    @Column(name = "Radix")
    public double Radix;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "ProductName")
    public String ProductName;
    @Expose
    @Column(name = "SupplierName")
    public String SupplierName;
    @Expose
    @Column(name = "GoodsCode")
    public String GoodsCode;
    @Expose
    @Column(name = "BarCode")
    public String BarCode;
    @Expose
    @Column(name = "SpecValue")
    public String SpecValue;
    @Expose
    @Column(name = "SpecValueIds")
    public String SpecValueIds;
    @Expose
    @Column(name = "DefaultPic")
    public String DefaultPic;
    @Expose
    @Column(name = "Unit")
    public String Unit;
    @Expose
    @Column(name = "DefaultUnit")
    public String DefaultUnit;
    @Expose
    @Column(name = "AuxUnit")
    public String AuxUnit;
    @Expose
    @Column(name = "StockText")
    public String StockText;
    @Expose
    @Column(name = "BuySend")
    public String BuySend;
    @Expose
    @Column(name = "Discount")
    public String Discount;
    @Column(name = "AddCartTime")
    public long AddCartTime;

    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnits;
    @Expose
    public List<Specs> Specs;
    @Expose
    public List<ProGift> ProGifts;
    @Expose
    public List<PriceRules> PriceRules;
    /**
     * 当前单位的阶梯价(本地,从 UnitPrices 或数据库取)
     */
    public List<PriceRules> PriceRules_2;
    /**
     * 各换算率的阶梯价,键为换算率
     */
    @Expose
    public Map<Double, List<PriceRules>> UnitPrices;

    public Goods() {
    }

    @Override
    public int getItemType() {
        // Constant for every instance, so a multi-type adapter renders all goods rows with the
        // same item layout.
        return 1;
    }

    /**
     * 浅拷贝
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice: the class implements Cloneable, so Object.clone does not
            // throw here.
            throw new AssertionError(e);
        }
    }

    /**
     * 复制货品并把数量设为 count(计算某个数量下的价格用)
     */
    public static Goods cloneGoods(Goods src, double count) {
        if (src == null) {
            return null;
        }
        // Shallow copy: the lists and the UnitPrices map are shared with src, so changing their
        // contents affects both objects.
        Goods goods = (Goods) src.clone();
        // Example: if src.GoodsNumber is 3, cloneGoods(src, 10) returns a copy with 10 and src
        // keeps 3; a null src returns null.
        goods.GoodsNumber = count;
        return goods;
    }
}

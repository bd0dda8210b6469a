/*
 * Keeps product-level settings as one xUtils row parsed from JSON. These include price and
 * quantity digit counts, stock thresholds, sale permissions and cart-hold time. The class only
 * stores the values and applies none of them.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ProductConfig")
public class ProductConfig {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "SafeStockMode")
    public int SafeStockMode;
    /**
     * PriceDigits and QuantityDigits are plain ints; no rounding or range check happens here.
     */
    @Expose
    @Column(name = "PriceDigits")
    public int PriceDigits;
    @Expose
    @Column(name = "QuantityDigits")
    public int QuantityDigits;
    @Expose
    @Column(name = "AllowSelfsale")
    public boolean AllowSelfsale;
    @Expose
    @Column(name = "AllowBuy")
    public boolean AllowBuy;
    @Expose
    @Column(name = "IsDroit")
    public boolean IsDroit;
    @Expose
    @Column(name = "ShelvedAuditMode")
    public int ShelvedAuditMode;
    @Expose
    @Column(name = "IsUseProductDroit")
    public boolean IsUseProductDroit;
    @Expose
    @Column(name = "IsUseUnitPrice")
    public boolean IsUseUnitPrice;
    @Expose
    @Column(name = "ShowRetailPrice")
    public boolean ShowRetailPrice;
    /**
     * InventoryThreshold and InventoryShowType are stored as raw ints with no validation in this
     * class.
     */
    @Expose
    @Column(name = "InventoryThreshold")
    public int InventoryThreshold;
    @Expose
    @Column(name = "InventoryShowType")
    public int InventoryShowType;
    @Expose
    @Column(name = "IsUseSaleMode")
    public boolean IsUseSaleMode;
    @Expose
    @Column(name = "IsScanty")
    public boolean IsScanty;
    @Expose
    @Column(name = "StoreAssignDepot")
    public boolean StoreAssignDepot;
    @Expose
    @Column(name = "IsCartEmploy")
    public boolean IsCartEmploy;
    /**
     * CartEmployTime is an int with no unit recorded here, paired with the IsCartEmploy flag
     * above.
     */
    @Expose
    @Column(name = "CartEmployTime")
    public int CartEmployTime;
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
}

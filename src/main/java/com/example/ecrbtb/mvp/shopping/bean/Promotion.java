package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

/**
 * 促销活动
 */

public class Promotion {
    @Expose
    public int Id;	        //	int——ID
    @Expose
    public String Name;	        //	string——活动名称
    @Expose
    public String Description;	//	string——活动描述
    @Expose
    public int PromotionType;	//	int——规则方式 0：指定规则 1：阶梯规则
    /**
     * BaseAmount and BaseQuantity are ints here, whereas Coupon keeps them as doubles.
     */
    @Expose
    public int BaseAmount;	//	int——计算依据：商品金额、商品数量
    @Expose
    public int BaseQuantity;	//	int——基准值（基准值与规则中最小值、最大值相同）
    @Expose
    public int CuponsRule;	//	int——优惠券领取方式 0:不领 1:领取本单 2：再次领取
    @Expose
    public int DiscountMode;	//	int——优惠方式：免运费、打折、减值、减价
    /**
     * DiscountRate is a float while DiscountAmount is a double, despite both comments saying
     * float.
     */
    @Expose
    public float DiscountRate;	//	float——系数
    @Expose
    public double DiscountAmount;	//	float——指定折扣后的金额
    @Expose
    public int FreeFreight;	//	int——免运费
    @Expose
    public int Status;	//	int——促销状态：0 进行中 1已结束的
    @Expose
    public int Terminal;	//	int——适用场景: 1:全场
    @Expose
    public String StarTime;	//	string——活动开始时间
    @Expose
    public String EndTime;	//	string——活动结束时间
    /**
     * Coupons and Gifts arrive as single strings and must be parsed by the caller.
     */
    @Expose
    public String Coupons;	//	优惠券内容（集合字符串 namei=【自定义名称】 couponName=【优惠券名称】 couponsNum=【优惠券编号】）
    @Expose
    public String Gifts;	//	赠品赠品显示字段（集合字符串 namei=【自定义名称】 goodsCode=【商品编码】 goodsId=【商品ID】 giftsNum=【赠送数量】 ）
    @Expose
    public String GoodsIds;	//	string——多个商品 12345
    @Expose
    public String Products;	//	string——多个产品 12345
    @Expose
    public String Categories;	//	string——多类目 12345
    @Expose
    public String Brands;	//	string——多品牌 123
    @Expose
    public String Levels;	//	string——多等级 123
    @Expose
    public int FKId;	//	int——关联标识
    @Expose
    public int FKFlag;	//	int
    @Expose
    public int AuditStatus;	//审核状态 00 -- 待审核 01 -- 已审核 02 -- 审核不通过
    @Expose
    public String ProductIds;
}

/*
 * Operations a shopping-cart view relies on, in two groups. Some are queries that return coupons,
 * promotions, gifts and formatted price strings for a seller or product. The others are actions
 * for navigation, claiming coupons, selection, quantity changes, cart updates, deletion and a
 * loading dialog. getCartPromotion is overloaded to take either a Product or a PromotionRule.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.CartPromotion;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotionRule;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

public interface IShopListener {
    //计算购物车数量
    void updateSettlementNum();
    //开始商品详情界面
    void startDetailActivity(Product item);

    //查询商家优惠券
    List<Coupon> getSellerCoupons(Seller seller);

    //领取优惠券
    void receiveCoupons(Seller seller);

    //开始活动详情界面
    void startPromotionDetail(int type, int ruleId);

    //查询购物车活动
    CartPromotion getCartPromotion(Product product);

    //查询购物车活动规则
    CartPromotion getCartPromotion(PromotionRule item);

    //查询购物车赠品
    List<Gift> getProductGifts(Product product);

    //获取商品规则
    String getProductPriceRules(Product item);

    //获取商品总价
    String getProductTotalPrice(Product item);

    //获取商品单价
    String getProductPrice(Product item);

    void deleteShoppingCart(Product item);

    void checkSelected(Product product, boolean isSelected);
    //选中全部
    void checkAllSelected(boolean isSelected);

    void changeProductNum(Product product);

    void updateAllSelected(boolean isSelected);

    void updateShoppingCart(Product item);

    void showLoadingDialog();

    void dismissLoadingDialog();

    boolean isShowCollectOrder();
}

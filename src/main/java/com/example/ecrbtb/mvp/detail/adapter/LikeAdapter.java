/*
 * Binds product rows in a list: name, sales count, an 80dp image, a strip of deal tags, a pair of
 * price slots and a click target. For each row, the tag lists passed to setProductTagDataList are
 * searched for the product's gift, group-buy, pre-sale, panic-buy, promotion and coupon entries.
 * Those matches decide which tags show, which price text is drawn and which detail screen a tap
 * opens. Login state, the default price and navigation all come from the listener, which must be
 * set before any row binds. A bind with payloads redoes only the tag, price and click part,
 * leaving name and image as they were.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class LikeAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    /**
     * These lists stay null until setProductTagDataList runs and are read only when a row binds,
     * so rows already drawn keep their old tags until rebound.
     */
    protected List<Gift> mGiftList;
    protected List<GroupProduct> mGroupProductList;
    protected List<GroupProduct> mPreSaleProductList;
    protected List<PanicBuyProduct> mPanicBuyProductList;
    protected List<Promotion> mPromotionList;
    protected List<Coupons> mCouponList;

    public LikeAdapter(Context context, int layoutResId, List<Product> data) {
        super(layoutResId, data);

    }

    /**
     * Stores the references as given. Rows bound afterwards use them, and a notify with a payload
     * redraws only the deal part of each row through onBindViewHolder.
     */
    public void setProductTagDataList(List<Gift> giftList,
                                      List<GroupProduct> groupProductList,
                                      List<GroupProduct> preSaleProductList,
                                      List<PanicBuyProduct> panicBuyProductList,
                                      List<Promotion> promotionList,
                                      List<Coupons> couponsList) {
        mGiftList = giftList;
        mGroupProductList = groupProductList;
        mPreSaleProductList = preSaleProductList;
        mPanicBuyProductList = panicBuyProductList;
        mPromotionList = promotionList;
        mCouponList = couponsList;
    }

    /**
     * Looks up each deal for the item once and reuses the same matches for tags, price and click
     * target, so the three agree. Tag precedence is group-buy, then pre-sale, then panic-buy, then
     * promotion; a product with both a pre-sale and a promotion shows only the pre-sale tag. The
     * gift tag ignores this order, and the coupon tag hides only behind group-buy or pre-sale.
     */
    protected void convertProuctView(BaseViewHolder helper, final Product item) {
        final Gift getGift = CommonUtils.getGift(mGiftList, item);
        final GroupProduct getGroupProduct = CommonUtils.getGroup(mGroupProductList, item);
        final GroupProduct getPreSaleProduct = CommonUtils.getPreSale(mPreSaleProductList, item);
        final PanicBuyProduct getPanicBuyProduct = CommonUtils.getPanicBuy(mPanicBuyProductList, item);
        final Promotion getPromotion = CommonUtils.getPromotion(mPromotionList, item);
        final Coupons getCoupons = CommonUtils.getCoupons(mCouponList, item);

        // The label is set even with no promotion; the visibility rule below then hides the view.
        helper.setText(R.id.ic_promotion, getPromotionName(getPromotion));
        helper.setVisible(R.id.ic_gift, getGift != null);
        helper.setVisible(R.id.ic_groupbuy, getGroupProduct != null);
        helper.setVisible(R.id.ic_preSale, getGroupProduct == null && getPreSaleProduct != null);
        helper.setVisible(R.id.ic_panicbuy, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct != null);
        helper.setVisible(R.id.ic_promotion, getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct == null && getPromotion != null);
        helper.setVisible(R.id.ic_couppon, getGroupProduct == null && getPreSaleProduct == null && getCoupons != null);
        // The tag strip shows if any single lookup matched, including a gift or coupon alone.
        helper.setVisible(R.id.layout_ic_discount, getGift != null || getGroupProduct != null || getPreSaleProduct != null || getPanicBuyProduct != null || getPromotion != null || getCoupons != null);

        String priceStr = getProductPrice(item, getGroupProduct, getPreSaleProduct, getPanicBuyProduct);
        // This branch depends only on the matches, not on login. A logged-out user with a group
        // match therefore gets the listener's price in the integral slot.
        if (getGroupProduct == null && getPreSaleProduct == null && getPanicBuyProduct == null) {
            // A price holding the integral marker splits at its last newline, so "A\nB" puts "A"
            // in the sale slot and "B" in the integral slot.
            if ((TextUtils.isEmpty(priceStr) == false) && priceStr.contains("积分价")) {
                helper.setText(R.id.tv_sale_price, priceStr.substring(0, priceStr.lastIndexOf("\n")));
                helper.setText(R.id.tv_integral_price, priceStr.substring(priceStr.lastIndexOf("\n") + 1, priceStr.length()));
            } else {
                helper.setText(R.id.tv_sale_price, priceStr);
                // Clearing the other slot matters because recycled views may still hold an earlier
                // row's text.
                helper.setText(R.id.tv_integral_price, "");
            }
        } else {
            helper.setText(R.id.tv_sale_price, "");
            helper.setText(R.id.tv_integral_price, priceStr);
        }

        // The listener is replaced on every bind, including payload binds, so it always captures
        // this item's current matches.
        helper.setOnClickListener(R.id.linear_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetail(item, getGroupProduct, getPreSaleProduct, getPanicBuyProduct);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product item) {
        // A full bind sets what depends only on the item itself, then delegates the deal-dependent
        // part so payload binds can redo just that part.
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_sell, "已售：" + MoneyUtil.convertQuantityFormat(item.Sells));
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);

        // The image is requested as an 80dp square, converted to pixels for the screen density.
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic,
                CommonUtils.dip2px(mContext, 80f), CommonUtils.dip2px(mContext, 80f));

        convertProuctView(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {
        // With no payload, this falls back to the base adapter's full bind.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else {
            // Any non-empty payload triggers the partial bind; the size check skips positions no
            // longer in the data.
            if ((mData != null) && (position < mData.size())) {
                Product item = mData.get(position);
                convertProuctView(helper, item);
            }
        }
    }

    /**
     * Maps DiscountMode pairs to a label: 1 or 4 gives 满减, 2 or 5 gives 打折, and 3 or 6 gives 优惠.
     * Any other mode, or a null promotion, falls back to 促销.
     */
    private String getPromotionName(Promotion promotion) {
        if (promotion != null) {
            if (promotion.DiscountMode == 1 || promotion.DiscountMode == 4) {
                return "满减";
            }
            if (promotion.DiscountMode == 2 || promotion.DiscountMode == 5) {
                return "打折";
            }
            if (promotion.DiscountMode == 3 || promotion.DiscountMode == 6) {
                return "优惠";
            }
        }
        return "促销";
    }

    /**
     * When logged in, the first match among group, pre-sale and panic-buy, in that order, supplies
     * a ¥-prefixed formatted price; with both a group and a panic-buy match, the group price wins.
     * When logged out or with no match, the listener supplies the text.
     */
    private String getProductPrice(Product product, GroupProduct group, GroupProduct preSale, PanicBuyProduct panic) {
        if (mListener.isLogin()) {
            if (group != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(group.Price);
            }
            if (preSale != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(preSale.Price);
            }
            if (panic != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(panic.Price);
            }
        }
        return mListener.getLikeProductPrice(product);
    }

    /**
     * When logged in, a group or pre-sale match opens its own detail screen and returns. A
     * panic-buy match instead writes DiscountType 2 and the panic-buy Id onto the product, which
     * stays in the adapter's data, then opens the ordinary detail screen. When logged out, every
     * tap opens the ordinary screen without touching the product.
     */
    private void startDetail(Product product, GroupProduct group, GroupProduct preSale, PanicBuyProduct panic) {
        if (mListener.isLogin()) {
            if (group != null) {
                mListener.startGroupDetailActivity(group);
                return;
            }

            if (preSale != null) {
                mListener.startPreSaleDetailActivity(preSale);
                return;
            }

            if (panic != null) {
                product.DiscountType = 2;
                product.DiscountId = panic.Id;
            }
        }
        mListener.startDetailActivity(product);
    }


    /**
     * Must be set before the first bind, since every price lookup and every tap goes through it.
     */
    private ILikeAdapterListener mListener;

    public void setLikeAdapterListener(ILikeAdapterListener listener) {
        mListener = listener;
    }


}

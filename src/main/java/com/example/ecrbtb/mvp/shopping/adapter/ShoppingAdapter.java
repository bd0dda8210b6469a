/*
 * Renders a shopping cart as one flat list of seller, promotion and product rows, and keeps
 * selection and quantity state on those row objects themselves. The helpers expect a seller's rows
 * to follow it directly, with each promotion row just before its products, and they find related
 * rows by scanning mData for matching ids. A full bind runs convert, which wires the click
 * listeners, and then convertItem, which draws checked state, prices, counters, lines and gifts. A
 * refresh sent with a payload runs only convertItem. Prices, promotions, coupons and gifts come
 * from the IShopListener, which must be set before any row is bound, and user actions go back out
 * through it.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.shopping.bean.CartPromotion;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotionRule;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter whose data list mixes Seller, PromotionRule and Product entities; getItemType
 * on each entity picks the layout registered in the constructor.
 */
public class ShoppingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View-type ids; each is mapped to its own layout in the constructor, so an entity's
     * getItemType must return one of these three values.
     */
    public static final int TYPE_SHOPPING_SELLER = 0; // 店铺
    public static final int TYPE_SHOPPING_PROMOT = 1; // 促销
    public static final int TYPE_SHOPPING_PRODUCT = 2; // 购物车商品列表

    /**
     * Receives every user action and supplies all computed display values; convertItem
     * dereferences it without a null check for seller and promotion rows, so it has to be set
     * before the first bind.
     */
    private IShopListener mListener;

    /**
     * Registers one layout per row type; the list passed in is kept by the base adapter as mData,
     * and the helpers below read and mutate it in place.
     */
    public ShoppingAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_SHOPPING_SELLER, R.layout.item_shopping_seller);
        addItemType(TYPE_SHOPPING_PROMOT, R.layout.item_shopping_promot);
        addItemType(TYPE_SHOPPING_PRODUCT, R.layout.item_shopping_product);
    }

    public void setOnShopListener(IShopListener listener) {
        this.mListener = listener;
    }

    /**
     * Binds the parts of a row that are set only on a full bind, mainly click listeners that
     * capture the row's entity, and then hands off to convertItem for the state that payload
     * refreshes also redraw.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_SHOPPING_SELLER:
                final Seller seller = (Seller) item;
                // The top row needs no divider above it, while every later seller row separates
                // itself from the group before it.
                if (helper.getAdapterPosition() == 0)// 第一位是店铺
                    helper.setVisible(R.id.seller_divide, false);
                else
                    helper.setVisible(R.id.seller_divide, true);
                // For settle type 1 the title uses the application's site name when one is loaded
                // and non-empty, otherwise the seller's own name, and in both cases appends the "
                // - 自营" suffix.
                if (seller.SettleType == 1) {
                    WebSite webSite = MyApplication.getInstance().getWebSite();
                    helper.setText(R.id.seller_check, (webSite != null && !TextUtils.isEmpty(webSite.SiteName) ? webSite.SiteName : seller.Name) + " - 自营");
                } else
                    helper.setText(R.id.seller_check, seller.Name);

                helper.setOnClickListener(R.id.seller_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the seller pushes its new state down to its rows and then
                        // refreshes them with the "Checked" payload, so only convertItem redraws
                        // them.
                        seller.IsChecked = !seller.IsChecked;
                        int sellerPostion = helper.getAdapterPosition();
                        int sellerPromotCount = getSellerPromotCount(seller);
                        int sellerProductCount = getSellerProductCount(seller);
                        // Walks the rows right after the seller, assuming its promotion and
                        // product rows are contiguous. Example: seller at position 3 with 1
                        // promotion and 2 products makes i run 4, 5, 6.
                        for (int i = sellerPostion + 1; i <= sellerPostion + sellerPromotCount + sellerProductCount; i++) {
                            MultiItemEntity itemEntity = mData.get(i);
                            if (itemEntity.getItemType() == TYPE_SHOPPING_PRODUCT) {
                                Product product = (Product) itemEntity;
                                // Only purchasable products follow the seller checkbox: on shelf,
                                // with purchase permission, and either stock at least 1 and at
                                // least MinQuantity, or zero-stock buying allowed. Unavailable
                                // products keep their old IsChecked.
                                if (product.Shelved != 0 && product.PurchasePower
                                        && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)) {
                                    product.IsChecked = seller.IsChecked;
                                }

                            }
                        }
                        // Lets the host recompute the cart-wide select-all state and totals after
                        // the seller's products change.
                        if (mListener != null)
                            mListener.checkAllSelected(seller.IsChecked);
                        notifyItemRangeChanged(sellerPostion, sellerPostion + sellerPromotCount + sellerProductCount + 1, "Checked");
                    }
                });

                break;

            case TYPE_SHOPPING_PROMOT:
                final PromotionRule promotion = (PromotionRule) item;
                // The tag on tv_collect_order is written in convertItem from the promotion's
                // differenceValue, so at click time it tells whether an amount is still missing;
                // in that case the rule id is passed, otherwise 0.
                helper.setOnClickListener(R.id.tv_collect_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // A view that has not been through convertItem has no tag, which
                            // counts as false and sends rule id 0.
                            boolean isCollect = v.getTag() != null ? (boolean) v.getTag() : false;
                            mListener.startPromotionDetail(promotion.FKId, isCollect ? promotion.RuleId : 0);
                        }
                    }
                });

                break;

            case TYPE_SHOPPING_PRODUCT:
                final Product product = (Product) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                // Loads the product image at a fixed 70dp square, converted to pixels for the
                // current screen density.
                CommonUtils.setDraweeViewImage(draweeView, product.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
                // A DiscountType of 2 prefixes the name with "[特价]"; a null or empty ProductName
                // leaves just the prefix or an empty string.
                String productName = String.format("%s%s", product.DiscountType == 2 ? "[特价]" : ""
                        , !StringUtils.isEmpty(product.ProductName) ? product.ProductName : "");
                SpannableString productNameStr = new SpannableString(productName);
                // The whole name is black first; for special-price items the first 4 characters,
                // exactly the "[特价]" prefix, are then recoloured red.
                productNameStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0, productName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.DiscountType == 2) {
                    productNameStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_name, productNameStr);
                // Spec values that are empty or one of the placeholder strings "无", "-" or "null"
                // show as blank text.
                helper.setText(R.id.tv_spec, !StringUtils.isEmpty(product.SpecValue) && !product.SpecValue.equals("无")
                        && !product.SpecValue.equals("-") && !product.SpecValue.equals("null") ? product.SpecValue : "");

                helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.deleteShoppingCart(product);
                    }
                });
                // The click toggles the product only if it is purchasable, using the same test as
                // the seller click; otherwise it is ignored and no callback fires.
                helper.setOnClickListener(R.id.cb_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (product.Shelved != 0 && product.PurchasePower
                                && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)) {
                            product.IsChecked = !product.IsChecked;
                            // The listener is told about the new state so it can update totals and
                            // the seller's checkbox, for example through checkSellerSelected.
                            if (mListener != null)
                                mListener.checkSelected(product, product.IsChecked);
                        }
                    }
                });
                // Tapping either the image or the name opens the same product detail.
                helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.startDetailActivity(product);
                    }
                });
                helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.startDetailActivity(product);
                    }
                });
                break;
        }

        // Always runs after the listener wiring above, so a full bind draws the same state that a
        // payload refresh draws.
        convertItem(helper, item);
    }

    /**
     * Draws every value that changes with selection, quantity or promotion data; onBindViewHolder
     * calls it alone for payload refreshes, leaving the listeners bound in convert as they were.
     */
    private void convertItem(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_SHOPPING_SELLER:
                final Seller seller = (Seller) item;
                // The checkbox is set from the model on every bind because recycled views keep the
                // previous row's checked state.
                if (seller.IsChecked) {
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(false);
                }
                // 优惠券
                final List<Coupon> sellerCoupons = mListener.getSellerCoupons(seller);
                // The coupon entry shows only when the listener returns a non-empty coupon list
                // for this seller, and the click checks the same list again before asking for
                // coupons.
                if (sellerCoupons != null && !sellerCoupons.isEmpty())
                    helper.setVisible(R.id.tv_coupon, true);
                else
                    helper.setVisible(R.id.tv_coupon, false);
                helper.setOnClickListener(R.id.tv_coupon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && sellerCoupons != null && !sellerCoupons.isEmpty()) {
                            mListener.receiveCoupons(seller);
                        }
                    }
                });
                break;
            case TYPE_SHOPPING_PROMOT:
                final PromotionRule promotion = (PromotionRule) item;
                // The listener must return a non-null CartPromotion for promotion rows, since its
                // fields are read directly here.
                CartPromotion cartPromotion = mListener.getCartPromotion(promotion);
                helper.setText(R.id.ic_promotion, cartPromotion.discountName);
                // An empty promotionRuleName falls back to the rule's own RuleName; a non-empty
                // one is parsed as HTML so it can carry markup.
                helper.setText(R.id.tv_promotion, !StringUtils.isEmpty(cartPromotion.promotionRuleName) ? Html.fromHtml(cartPromotion.promotionRuleName) : promotion.RuleName);
                // A positive differenceValue means the rule's threshold is not yet reached, which
                // picks the first label and sets the tag read by the click listener in convert.
                helper.setText(R.id.tv_collect_order, cartPromotion.differenceValue > 0.0d ? "去凑单>>" : "再逛逛>>");
                helper.setTag(R.id.tv_collect_order, cartPromotion.differenceValue > 0.0d ? true : false);
                helper.setVisible(R.id.tv_collect_order, mListener.isShowCollectOrder());

                // The vertical connector is 1dp wide and is anchored below the promotion icon,
                // aligned to its left edge and to the bottom of the row.
                RelativeLayout itemView = (RelativeLayout) helper.getConvertView();
                View lineView = helper.getView(R.id.line);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.dip2px(mContext, 1), (itemView.getHeight() - -helper.getView(R.id.ic_promotion).getHeight()) / 2);
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.ic_promotion);
                params.addRule(RelativeLayout.BELOW, R.id.ic_promotion);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lineView.setLayoutParams(params);

                break;
            case TYPE_SHOPPING_PRODUCT:
                final Product product = (Product) item;
                // As with the seller row, the checkbox is rewritten from IsChecked on each bind so
                // recycled views never show stale selection.
                if (product.IsChecked) {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(false);
                }
                // A product-level promotion from the listener fills the promotion block; the block
                // shows only when that promotion exists and has a non-empty rule name.
                CartPromotion productPromotion = mListener.getCartPromotion(product);
                if (productPromotion != null) {
                    helper.setText(R.id.ic_promotion, productPromotion.discountName);
                    helper.setText(R.id.tv_promotion, Html.fromHtml(productPromotion.promotionRuleName));
                }
                helper.setVisible(R.id.item_promotion, productPromotion != null && !StringUtils.isEmpty(productPromotion.promotionRuleName));

                // The listener's price strings are stored on the product as well as shown, so the
                // model keeps the last displayed texts.
                product.priceStr = mListener.getProductPrice(product);
                product.priceRuleStr = mListener.getProductPriceRules(product);
                helper.setText(R.id.tv_price, product.priceStr);
                // The price-rule layout is hidden when the listener returns an empty or null rule
                // text.
                helper.setVisible(R.id.pr_layout, !TextUtils.isEmpty(product.priceRuleStr));
                helper.setText(R.id.tv_PriceRules, product.priceRuleStr);

                CounterView counterView = helper.getView(R.id.cart_num);
                // The counter's lower bound is BuyLowerLimit, which is also used as the step size.
                double minBatch = product.BuyLowerLimit;
                double maxBatch;
                // A positive purchase cap is clamped to stock when stock is positive and smaller.
                // Example: cap 50, stock 20 gives 20; cap 50, stock 0 gives 50.
                if (product.BuyUpperLimit > 0) {
                    if (product.Stock > 0 && product.BuyUpperLimit > product.Stock)
                        maxBatch = product.Stock;
                    else
                        maxBatch = product.BuyUpperLimit;
                } else if (product.ZeroStockBuy == 1 && product.DiscountType != 2) {
                    maxBatch = Integer.MAX_VALUE;
                } else {
                    maxBatch = product.Stock;
                }
                counterView.setMinValue(minBatch);
                counterView.setBatchNumber(minBatch);
                counterView.setUnit(product.AuxUnit);
                counterView.setBaseUnit(product.Unit);
                counterView.setMaxValue(maxBatch);
                // A positive AuxRate is the conversion factor from the chosen unit to the base
                // unit; otherwise the product's Radix is used.
                counterView.setRadixValue(product.AuxRate > 0 ? product.AuxRate : product.Radix);
                counterView.setAuxiliaryUnits(product.AuxiliaryUnits);
                counterView.setCallback(new IChangeCoutCallback() {
                    @Override
                    public void changeCount(String unit, double num, double radix) {
                        product.Radix = radix;
                        product.AuxUnit = unit;
                        product.AuxQty = num;
                        product.AuxRate = radix;
                        product.ProductNum = num * radix;
                        if (mListener != null)
                            mListener.changeProductNum(product);
                    }

                    @Override
                    public String getUnitPrice(double count, double radix) {
                        return mListener.getProductPrice(cloneProduct(product, count));
                    }

                    @Override
                    public boolean checkCanChange() {
                        return true;
                    }
                });
                // Shows the auxiliary unit, followed by the formatted base quantity and base unit
                // in brackets when AuxRate is above 1.
                SpannableString auxUnitSpan = new SpannableString(String.format("%s%s", product.AuxUnit
                        , product.AuxRate > 1 ? String.format("[%1$s%2$s]", MoneyUtil.convertQuantityFormat(product.ProductNum), product.Unit) : ""));
                // The whole text is 14sp, then the bracketed part, which starts right after the
                // AuxUnit text, is overridden to 12sp.
                auxUnitSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, auxUnitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.AuxRate > 1) {
                    auxUnitSpan.setSpan(new AbsoluteSizeSpan(12, true), product.AuxUnit.length(), auxUnitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_auxUnit, auxUnitSpan);
                String totalPrice = mListener.getProductTotalPrice(product);
                // The label "小计：" is 3 characters long, so the red span from index 3 covers
                // exactly the total price and is added only when a total is present.
                SpannableString totalPriceSpan = new SpannableString(String.format("小计：%s", totalPrice));
                totalPriceSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0, totalPriceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!StringUtils.isEmpty(totalPrice)) {
                    totalPriceSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)), 3, totalPriceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_total_price, totalPriceSpan);
                // This availability test requires Shelved to be exactly 1 and accepts any non-zero
                // ZeroStockBuy; available rows get a live counter and normal colours.
                if (product.Shelved == 1 && product.PurchasePower && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy != 0)) {
                    counterView.setVisibility(View.VISIBLE);
                    // The counter works in the chosen unit, so AuxQty is validated when AuxRate is
                    // positive and ProductNum otherwise.
                    double value = product.AuxRate > 0 ? product.AuxQty : product.ProductNum;
                    double vilidaValue = counterView.setVilidateValue(value);
                    // If the counter clamps the value to its bounds, the product is corrected to
                    // match. Example: AuxQty 8 clamped to 5 with Radix 12 becomes AuxQty 5,
                    // ProductNum 60.
                    if (vilidaValue != value) {
                        product.AuxQty = vilidaValue;
                        product.ProductNum = product.Radix * vilidaValue;
                    }
                    helper.setVisible(R.id.cb_check, true);
                    helper.setVisible(R.id.tv_invalid, false);
                    helper.setVisible(R.id.ic_invalid, false);
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_red));
                    helper.setVisible(R.id.tv_auxUnit, true);
                    helper.setVisible(R.id.tv_total_price, true);
                } else {
                    counterView.setVisibility(View.GONE);
                    // Unavailable rows hide the counter and reset it to 1, and they lose the
                    // checkbox, so they cannot be selected.
                    counterView.setCountValue(1);
                    helper.setVisible(R.id.cb_check, false);
                    helper.setVisible(R.id.tv_invalid, true);
                    helper.setVisible(R.id.ic_invalid, true);
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
                    // The reason label is chosen in order: off shelf first, then missing
                    // permission, and only then the stock problem.
                    if (product.Shelved != 1)
                        helper.setText(R.id.tv_invalid, "已下架");
                    else if (!product.PurchasePower)
                        helper.setText(R.id.tv_invalid, "无权限");
                    else
                        helper.setText(R.id.tv_invalid, "无货");
                    helper.setVisible(R.id.tv_auxUnit, false);
                    helper.setVisible(R.id.tv_total_price, false);
                }
                // Gift rows are rebuilt on every bind; removeAllViews drops the views a recycled
                // holder may still hold from a previous product.
                final List<Gift> productGifts = mListener.getProductGifts(product);
                helper.setVisible(R.id.gift_layout, productGifts != null && !productGifts.isEmpty());
                LinearLayout giftLayout = helper.getView(R.id.gift_layout);
                giftLayout.removeAllViews();
                if (productGifts != null && !productGifts.isEmpty()) {
                    for (Gift gift : productGifts) {
                        // Each gift reads as the 4-character "[赠品]" prefix followed by the name
                        // and " X" plus the quantity.
                        String giftName = String.format("[赠品]%1$s", gift.Name + " X" + gift.Quantity);
                        SpannableString giftSpan = new SpannableString(giftName);
                        giftSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // For available products the prefix gets its own accent colour and the
                        // rest is black; otherwise the whole gift line is gray.
                        if (product.Shelved == 1 && product.PurchasePower && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy != 0)) {
                            giftSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 4, giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            giftSpan.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            giftSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray)), 0, giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        TextView discountView = new TextView(mContext);
                        discountView.setText(giftSpan);
                        LinearLayout.LayoutParams giftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so each gift line gets 10px above and below
                        // regardless of screen density.
                        giftParams.setMargins(0, 10, 0, 10);
                        giftLayout.addView(discountView, giftParams);
                    }
                }
                final RelativeLayout productView = (RelativeLayout) helper.getConvertView();
                final LinearLayout checkBoxView = helper.getView(R.id.item_checkbox);
                // Decides whether this product ends its promotion group, which controls the bottom
                // connector and the divider inset.
                boolean isGroupLastPosition = isLastProductInPromotionRule(product.PromotionId, helper.getAdapterPosition());

                // Row heights are known only after layout, so the connectors are sized after a
                // 500ms delay. Each takes half the space left beside the checkbox: a 120px row
                // with a 40px checkbox gives 40px lines above and below.
                productView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View topLineView = helper.getView(R.id.top_line);
                        RelativeLayout.LayoutParams topLineViewparams = new RelativeLayout.LayoutParams(CommonUtils.dip2px(mContext, 1)
                                , (productView.getHeight() - checkBoxView.getHeight()) / 2);
                        topLineViewparams.setMargins(CommonUtils.dip2px(mContext, 20), 0, 0, 0);
                        topLineView.setLayoutParams(topLineViewparams);

                        View bottomLineView = helper.getView(R.id.bottom_line);
                        RelativeLayout.LayoutParams bottomLineViewparams = new RelativeLayout.LayoutParams(CommonUtils.dip2px(mContext, 1)
                                , (productView.getHeight() - checkBoxView.getHeight()) / 2);
                        bottomLineViewparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        bottomLineViewparams.setMargins(CommonUtils.dip2px(mContext, 20), 0, 0, 0);
                        bottomLineView.setLayoutParams(bottomLineViewparams);
                    }
                }, 500);
                // Connectors join products that belong to a promotion row (PromotionId above 0)
                // and have no promotion of their own; the last product in a group gets no bottom
                // connector.
                helper.setVisible(R.id.top_line, product.PromotionId > 0 && productPromotion == null);
                helper.setVisible(R.id.bottom_line, product.PromotionId > 0 && productPromotion == null && !isGroupLastPosition);

                View divideLineView = helper.getView(R.id.item_divide);
                RelativeLayout.LayoutParams divideLineViewparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 1));
                divideLineViewparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The divider spans nearly the full width (8dp left inset) after the last product
                // of a group, and is indented 38dp inside a group.
                divideLineViewparams.setMargins(CommonUtils.dip2px(mContext, isGroupLastPosition ? 8 : 38), 0, CommonUtils.dip2px(mContext, 8), 0);
                divideLineView.setLayoutParams(divideLineViewparams);

                // No divider under the final row or under a row that is directly followed by a
                // seller row, since seller rows draw their own divider.
                if (helper.getAdapterPosition() == getItemCount() - 1 || helper.getAdapterPosition() < getItemCount() - 1 && mData.get(helper.getAdapterPosition() + 1).getItemType() == TYPE_SHOPPING_SELLER) {
                    helper.setVisible(R.id.item_divide, false);
                } else
                    helper.setVisible(R.id.item_divide, true);
                break;
        }
    }

    /**
     * A payload such as "Checked", "CartCount" or "Reload" triggers only convertItem; the bounds
     * check skips positions beyond mData, and an empty payload list falls back to a full bind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            if (mData != null && position < mData.size()) {
                MultiItemEntity item = mData.get(position);
                convertItem(helper, item);
            }
        } else {
            onBindViewHolder(helper, position);
        }
    }

    //更新
    public void updateCartProductChanged(Product product) {
        //刷新商品信息
        int position = getPositionByProduct(product);
        // Rows are matched by logId, so a fresh Product object for the same cart line replaces the
        // old entity at its position.
        if (position > -1 && position < getItemCount()) {
            getData().set(position, product);
            notifyItemChanged(position, "CartCount");
            // The promotion row is rebound too, so the texts it gets from the listener reflect the
            // changed product.
            int promotPosition = getPromotPositionByProduct(product);
            if (promotPosition > -1 && getItemViewType(promotPosition) == ShoppingAdapter.TYPE_SHOPPING_PROMOT) {
                notifyItemChanged(promotPosition, "Reload");
            }
        }
    }

    //删除
    public void deleteCartProduct(Product product) {

        //删除购物车商品
        int position = getPositionByProduct(product);
        // Steps run in order: remove the product row, then fix its promotion row, then fix its
        // seller row; each later lookup scans the list as it is after the earlier removal.
        if (position >= 0 && position < getItemCount()) {
            remove(position);
        }
        // 刷新加购优惠数量
        int promotPosition = getPromotPositionByProduct(product);
        if (promotPosition > -1 && getItemViewType(promotPosition) == ShoppingAdapter.TYPE_SHOPPING_PROMOT) {
            PromotionRule promotion = (PromotionRule) getItem(promotPosition);
            // The product leaves the rule's own Products list, which isLastProductInPromotionRule
            // uses to find the group's last position; a rule with no product rows left in mData is
            // removed.
            promotion.Products.remove(product);
            int promotionProductCount = getPromotProductCount(promotion);
            if (promotionProductCount > 0)
                notifyItemChanged(promotPosition, "Reload");
            else
                remove(promotPosition);
        }

        int sellerPosition = getSellerPositionByProduct(product);
        if (sellerPosition > -1 && getItemViewType(sellerPosition) == ShoppingAdapter.TYPE_SHOPPING_SELLER) {
            Seller seller = (Seller) getItem(sellerPosition);
            int sellerProductCount = getSellerProductCount(seller);
            // A seller with products remaining has its checkbox recomputed, since the deleted item
            // may have been the only unchecked one; a seller with none left loses its row.
            if (sellerProductCount > 0) {
                //全选刷新
                boolean isCheckedAll = isSellerCheckedAll(seller);
                if (seller.IsChecked != isCheckedAll) {
                    seller.IsChecked = isCheckedAll;
                    notifyItemChanged(sellerPosition, "Checked");
                }
            } else {
                remove(sellerPosition);
            }

        }
    }

    /**
     * Returns every product row in list order, whatever its availability or selection.
     */
    public List<Product> getAllCartProducts() {
        List<Product> products = new ArrayList<Product>();
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Counts products that belong to the seller by supplier id; a seller with settle type 1 also
     * claims every product with settle type 1.
     */
    public int getSellerProductCount(Seller seller) {
        int num = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if (product.SupplierId == seller.Id
                        || seller.SettleType == 1 && product.SettleType == 1) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Returns the first seller row that owns the product under the same rules as
     * getSellerProductCount, or -1 when none matches.
     */
    public int getSellerPositionByProduct(Product product) {
        for (int i = 0; i < getItemCount(); i++) {
            int itemViewType = getItem(i).getItemType();
            if (itemViewType == ShoppingAdapter.TYPE_SHOPPING_SELLER) {
                Seller seller = (Seller) getItem(i);
                if (seller.Id == product.SupplierId
                        || seller.SettleType == 1 && product.SettleType == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Promotion rows are matched to a seller through FKId equal to the seller's Id.
     */
    public int getSellerPromotCount(Seller seller) {
        int num = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PROMOT) {
                PromotionRule promotion = (PromotionRule) itemEntity;
                if (promotion.FKId == seller.Id) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Counts product rows in mData tied to this rule; a rule or product id of 0 or below never
     * matches.
     */
    public int getPromotProductCount(PromotionRule promotion) {
        int num = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if (promotion.RuleId > 0 && product.PromotionId > 0
                        && promotion.RuleId == product.PromotionId) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Returns the first promotion row whose positive RuleId equals the product's PromotionId, or
     * -1.
     */
    public int getPromotPositionByProduct(Product product) {
        for (int i = 0; i < getItemCount(); i++) {
            int itemViewType = getItem(i).getItemType();
            if (itemViewType == ShoppingAdapter.TYPE_SHOPPING_PROMOT) {
                PromotionRule promotion = (PromotionRule) getItem(i);
                if (promotion.RuleId > 0 && product.PromotionId > 0
                        && promotion.RuleId == product.PromotionId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Assumes a rule's products directly follow its row, so the group ends at the rule's index
     * plus its product count. Example: rule at 5 with 3 products ends at 8; no matching rule
     * counts as last too.
     */
    public boolean isLastProductInPromotionRule(int promotionId, int position) {
        int lastProductIndex = -1;
        for (int i = 0; i < getItemCount(); i++) {
            int itemViewType = getItem(i).getItemType();
            if (itemViewType == ShoppingAdapter.TYPE_SHOPPING_PROMOT) {
                PromotionRule promotion = (PromotionRule) getItem(i);
                if (promotion.RuleId > 0 && promotionId > 0
                        && promotion.RuleId == promotionId) {
                    lastProductIndex = i + promotion.Products.size();
                }
            }
        }
        return lastProductIndex == -1 || lastProductIndex == position;
    }

    /**
     * Finds a product row by logId rather than by object identity, returning -1 when absent.
     */
    public int getPositionByProduct(Product product) {
        for (int i = 0; i < getItemCount(); i++) {
            int itemViewType = getItem(i).getItemType();
            if (itemViewType == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product itemProduct = (Product) getItem(i);
                if (itemProduct.logId == product.logId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Called after a single product toggle: a check marks the seller only if all its purchasable
     * products are now checked, an uncheck clears a checked seller, and the seller row is
     * refreshed only on a change.
     */
    public void checkSellerSelected(Product product) {
        int sellerPosition = getSellerPositionByProduct(product);
        if (sellerPosition > -1) {
            boolean isUpdate = false;
            Seller seller = (Seller) getItem(sellerPosition);
            if (product.IsChecked) {
                if (isSellerCheckedAll(seller)) {
                    isUpdate = true;
                    seller.IsChecked = true;
                }
            } else if (seller.IsChecked) {
                isUpdate = true;
                seller.IsChecked = false;
            }
            if (isUpdate)
                notifyItemChanged(sellerPosition, "Checked");
        }
    }

    /**
     * True unless a purchasable product of this seller is unchecked; a seller with no purchasable
     * products counts as fully checked.
     */
    public boolean isSellerCheckedAll(Seller seller) {
        boolean checkedAll = true;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if ((product.SupplierId == seller.Id
                        || seller.SettleType == 1 && product.SettleType == 1)
                        && product.Shelved != 0 && product.PurchasePower
                        && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)
                        && !product.IsChecked) {
                    checkedAll = false;
                    break;
                }
            }
        }
        return checkedAll;
    }

    /**
     * Sets every seller and every purchasable product, then refreshes all rows with the "Checked"
     * payload so only convertItem runs.
     */
    public void setAllSelected(boolean seleted) {
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_SELLER) {
                Seller seller = (Seller) itemEntity;
                seller.IsChecked = seleted;
            } else if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.PurchasePower
                        && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)) {
                    product.IsChecked = seleted;
                }
            }
        }
        notifyItemRangeChanged(0, getItemCount(), "Checked");
    }

    /**
     * Sums AuxQty, the quantity in the chosen unit, of selected purchasable products, not the
     * base-unit ProductNum.
     */
    public double getSelectedNum() {
        double totalNum = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.PurchasePower
                        && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)
                        && product.IsChecked) {
                    totalNum += product.AuxQty;
                }
            }
        }
        return totalNum;
    }

    /**
     * Returns selected products that pass the purchasable test, so selected but unavailable items
     * are left out.
     */
    public List<Product> getSelectedData() {
        List<Product> datas = new ArrayList<Product>();
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.PurchasePower
                        && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)
                        && product.IsChecked) {
                    datas.add(product);
                }
            }
        }
        return datas;
    }

    /**
     * Counts purchasable product rows, selected or not.
     */
    public int getCartNum() {
        int total = 0;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.PurchasePower
                        && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * True when no purchasable product is unchecked, so an empty cart also counts as all selected.
     */
    public boolean isAllSelected() {
        boolean seleted = true;
        for (MultiItemEntity itemEntity : mData) {
            if (itemEntity.getItemType() == ShoppingAdapter.TYPE_SHOPPING_PRODUCT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.PurchasePower
                        && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1)
                        && !product.IsChecked) {
                    seleted = false;
                    break;
                }
            }
        }
        return seleted;
    }

    /**
     * Used only for trial pricing: sets the given quantity on the clone() result and puts back the
     * original's PriceRule; a null item gives null.
     */
    private Product cloneProduct(Product item, double num) {
        Product product = null;
        if (item != null) {
            product = (Product) item.clone();
            product.ProductNum = num;
            product.PriceRule = item.PriceRule;
        }
        return product;
    }
}

/*
 * Binds product rows in a BaseQuickAdapter list: image, name, supplier, price, stock state,
 * promotion badges and a quantity counter. A full bind runs convert, which fills the fixed fields
 * and then calls convertProuctView and the subclass hook convertItem. A bind with payloads reruns
 * only convertProuctView; the counter callback triggers this through notifyItemChanged with
 * "CartCount". Per-product tags come from lists stored by setProductTagDataList and matched
 * through CommonUtils lookups. Prices, login state, navigation and quantity reports are delegated
 * to IChangeProductListener, which convertProuctView calls without a null check, so a listener
 * must be set before any row binds.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Shared row binding for product lists; subclasses add layout-specific fields through convertItem.
 */
public abstract class BaseProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    protected CoreConfig coreConfig;
    protected ProductConfig productConfig;
    /**
     * The tag lists stay null until setProductTagDataList runs, and are passed to the CommonUtils
     * lookups exactly as stored.
     */
    protected List<GroupProduct> mGroupProductList;
    protected List<GroupProduct> mPreSaleProductList;
    protected List<PanicBuyProduct> mPanicBuyProductList;
    protected List<Promotion> mPromotionList;
    protected List<Coupons> mCouponList;
    protected List<Gift> mGiftList;
    protected IChangeProductListener mListener;
    /**
     * Created in initProductAdapter on the calling thread's Looper; it delays quantity reports so
     * that rapid counter changes produce one report.
     */
    protected Handler mHandler;

    /**
     * Both constructors end in initProductAdapter, so the context, configs and handler are set
     * whichever one is used.
     */
    public BaseProductAdapter(Context context, int layoutResId, List<Product> data
    ) {
        super(layoutResId, data);
        initProductAdapter(context);
    }

    public BaseProductAdapter(Context context, int layoutResId, int transLayoutResId, List<Product> data
    ) {
        super(layoutResId, transLayoutResId, data);
        initProductAdapter(context);
    }

    /**
     * The configs are read once here, so later changes in the application object reach this
     * adapter only if this method runs again.
     */
    public void initProductAdapter(Context context) {
        mContext = context;
        coreConfig = MyApplication.getInstance().getCoreConfig();
        productConfig = MyApplication.getInstance().getProductConfig();
        mHandler = new Handler();
    }

    /**
     * With isLoadMore, each list is appended to and created first if it is null; every argument
     * must then be non-null, because addAll reads it. Otherwise the caller's list references are
     * stored directly. No change notification is sent here, so the caller refreshes the rows.
     */
    public void setProductTagDataList(boolean isLoadMore, List<Gift> giftList, List<GroupProduct> groupList,
                                      List<GroupProduct> preSaleList, List<PanicBuyProduct> panicBuyList,
                                      List<Promotion> promotionList, List<Coupons> couponsList) {
        if (isLoadMore) {
            if (mGiftList == null) {
                mGiftList = new ArrayList<Gift>();
            }
            mGiftList.addAll(giftList);
            if (mGroupProductList == null) {
                mGroupProductList = new ArrayList<GroupProduct>();
            }
            mGroupProductList.addAll(groupList);
            if (mPreSaleProductList == null) {
                mPreSaleProductList = new ArrayList<GroupProduct>();
            }
            mPreSaleProductList.addAll(preSaleList);
            if (mPanicBuyProductList == null) {
                mPanicBuyProductList = new ArrayList<PanicBuyProduct>();
            }
            mPanicBuyProductList.addAll(panicBuyList);
            if (mPromotionList == null) {
                mPromotionList = new ArrayList<Promotion>();
            }
            mPromotionList.addAll(promotionList);
            if (mCouponList == null) {
                mCouponList = new ArrayList<Coupons>();
            }
            mCouponList.addAll(couponsList);
        } else {
            mGiftList = giftList;
            mGroupProductList = groupList;
            mPreSaleProductList = preSaleList;
            mPanicBuyProductList = panicBuyList;
            mPromotionList = promotionList;
            mCouponList = couponsList;
        }
    }

    public void setOnChangeProductListener(IChangeProductListener listener) {
        mListener = listener;
    }

    protected void convertProuctView(BaseViewHolder helper, final Product item) {
        Gift gift = CommonUtils.getGift(mGiftList, item);
        final GroupProduct group = CommonUtils.getGroup(mGroupProductList, item);
        final GroupProduct preSale = CommonUtils.getPreSale(mPreSaleProductList, item);
        final PanicBuyProduct panicBuy = CommonUtils.getPanicBuy(mPanicBuyProductList, item);
        final PanicBuyGoods panicGoods = getPanicGoods(panicBuy, item);
        Promotion promotion = CommonUtils.getPromotion(mPromotionList, item);
        Coupons coupons = CommonUtils.getCoupons(mCouponList, item);

        // Row price at radix 1; a group, pre-sale or panic price replaces the normal sale price
        // when the user is logged in.
        helper.setText(R.id.tv_sales_price, getProductPrice(item, 1, group, preSale, panicBuy));
        String price = mListener.getProductPrice(item);
        // The ¥0.00 fallback is never seen, because the next line hides the label whenever the
        // price is empty.
        helper.setText(R.id.tv_price, "建议零售价：" + (!StringUtils.isEmpty(price) ? "¥" + price : "¥0.00"));
        helper.setVisible(R.id.tv_price, productConfig != null && productConfig.ShowRetailPrice && !StringUtils.isEmpty(price));

        final CounterView counterView = helper.getView(R.id.cart_num);
        // This value becomes the counter's batch step, not its minimum; the minimum is fixed at 0
        // below.
        double minValue = panicGoods != null ? panicGoods.MinQuantity : item.BuyLowerLimit;
        // Panic goods are capped by the smaller of MaxQuantity and remaining stock: MaxQuantity 5,
        // Quantity 20 and BuyQuantity 18 give 2. Otherwise an upper limit of 10 with Stock 4 gives
        // 4. With no upper limit, the cap is Stock when ZeroStockBuy is 0 and Integer.MAX_VALUE
        // otherwise.
        double maxValue = panicGoods != null ? (panicGoods.MaxQuantity < (panicGoods.Quantity - panicGoods.BuyQuantity) ? panicGoods.MaxQuantity :
                (panicGoods.Quantity - panicGoods.BuyQuantity)) : (item.BuyUpperLimit > 0 ?
                (item.Stock > 0 && item.BuyUpperLimit > item.Stock ? item.Stock : item.BuyUpperLimit) :
                (item.ZeroStockBuy == 0 ? item.Stock : Integer.MAX_VALUE));
        counterView.setMinValue(0);
        counterView.setBatchNumber(minValue);
        counterView.setMaxValue(maxValue);
        counterView.setRadixValue(1);
        counterView.setUnit(item.Unit);
        counterView.setBaseUnit(item.Unit);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        counterView.setCallback(new IChangeCoutCallback() {

            @Override
            public void changeCount(String spec, final double count, double radix) {
                item.Radix = radix;
                item.AuxUnit = spec;
                item.AuxQty = count;
                item.AuxRate = radix;
                // ProductNum is kept in base units: 3 of an auxiliary unit with radix 12 gives 36.
                item.ProductNum = (count * radix);
                // Debounce: the pending report is kept in the counter's tag and cancelled here, so
                // only the last change within one second reaches the listener.
                Runnable runnable = (Runnable) counterView.getTag();
                if (runnable != null) {
                    mHandler.removeCallbacks(runnable);
                }
                // TimerTask is used only as a Runnable posted to the Handler; it is never
                // scheduled on a Timer.
                runnable = new TimerTask() {

                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.changeProductNum(item, panicBuy);
                        }
                    }
                };
                counterView.setTag(runnable);
                mHandler.postDelayed(runnable, 1000);
                // The "CartCount" payload makes onBindViewHolder rebind only the price, counter
                // and badge part of this row.
                notifyItemChanged(helper.getAdapterPosition(), "CartCount");
                if (mListener != null) {
                    mListener.showAddnimation(counterView.findViewById(R.id.et_count), count);
                }
            }

            @Override
            public String getUnitPrice(double count, double radix) {
                // A radix of 0 or less is treated as 1, so the unit price never collapses to zero.
                double radix1 = 1;
                if (radix > 0) {
                    radix1 = radix;
                }
                // Price for the counted quantity, scaled by the unit radix, using the same tag
                // priority as the row price.
                return getProductPrice(Product.cloneProduct(item, count), radix1, group, preSale, panicBuy);
            }

            @Override
            public boolean checkCanChange() {
                // With no listener, the counter may always change.
                return mListener != null ? mListener.canChangeProductNum(item) : true;
            }
        });

        // Because && binds tighter than ||, the stock test applies only when ZeroStockBuy is 0.
        // For example, Stock 0 with ZeroStockBuy 1 still counts as purchasable.
        if (item.Shelved == 0 || item.Status != 1 || item.SupplierStatus != 1
                || (item.Stock <= 0 || item.Stock < item.BuyLowerLimit) && item.ZeroStockBuy == 0) {
            counterView.setCountValue(0);
            //判断上下架及正常/无货
            if (item.Shelved == 0 || item.Status != 1 || item.SupplierStatus != 1) {
                helper.setText(R.id.tv_no_stock, "已下架");
                helper.setVisible(R.id.tv_no_stock, true);
                helper.setVisible(R.id.tv_scanty, false);
            } else {
                helper.setText(R.id.tv_no_stock, "无货");
                // When scanty is enabled and the user is not a supplier, the scanty button
                // replaces the "无货" label.
                helper.setVisible(R.id.tv_no_stock, productConfig == null || !productConfig.IsScanty || Constants.IS_SUPPLIER_LOGIN);
                helper.setVisible(R.id.tv_scanty, productConfig != null && productConfig.IsScanty && !Constants.IS_SUPPLIER_LOGIN);
            }
            helper.setVisible(R.id.linear_num, false);
        } else {
            // The counter appears only once the count is positive; at zero, the add button takes
            // its place.
            counterView.setCountValue(item.ProductNum);
            if (counterView.getCountValue() <= 0) {
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            } else {
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
            // Group and pre-sale items hide the quantity controls, since tapping them opens their
            // own detail pages.
            helper.setVisible(R.id.linear_num, group == null && preSale == null);
            helper.setVisible(R.id.tv_no_stock, false);
            helper.setVisible(R.id.tv_scanty, false);
        }
        // Badge priority: group, then pre-sale, then panic buy, then promotion. Coupons are hidden
        // only by group or pre-sale, and the gift badge is independent of the others.
        helper.setText(R.id.ic_promotion, getPromotionName(promotion));
        helper.setVisible(R.id.ic_gift, gift != null);
        helper.setVisible(R.id.ic_groupbuy, group != null);
        helper.setVisible(R.id.ic_preSale, group == null && preSale != null);
        helper.setVisible(R.id.ic_panicbuy, group == null && preSale == null && panicBuy != null);
        helper.setVisible(R.id.ic_promotion, group == null && preSale == null && panicBuy == null && promotion != null);
        helper.setVisible(R.id.ic_couppon, group == null && preSale == null && coupons != null);
        helper.setVisible(R.id.layout_ic_discount, gift != null || group != null || preSale != null || panicBuy != null || promotion != null || coupons != null);

        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike checkCanChange, the add button does nothing when no listener is set.
                if (mListener != null && mListener.canChangeProductNum(item)) {
                    counterView.doAddCount();
                }
            }
        });

        // The image and the name both open the same detail route.
        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startDetail(item, group, preSale, panicBuy);
            }
        });

        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startDetail(item, group, preSale, panicBuy);
            }
        });

        helper.setOnClickListener(R.id.tv_scanty, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListener != null) {
                    mListener.startScantyGoods(item);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {

        SquareDraweeView cover = helper.getView(R.id.simple_view);
        // Cover is requested at 70dp square, converted to pixels for this context.
        CommonUtils.setDraweeViewImage(cover, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        // The "" prefix keeps the text non-null when the product name is empty or null.
        String name = "" + (!StringUtils.isEmpty(item.ProductName) ? item.ProductName : "");
        SpannableString content = new SpannableString(name);
        content.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0,
                name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_name, content);


        helper.setText(R.id.tv_stock, item.StockText);
        helper.setText(R.id.tv_supplier, item.SupplierName);
        // The literal "null" is also rejected, so a serialized null supplier name is not
        // displayed.
        helper.setVisible(R.id.tv_supplier, coreConfig != null && coreConfig.ShowSeller && item.SelfOperate != 1 && !StringUtils.isEmpty(item.SupplierName) && !item.SupplierName.equals("null"));

        convertProuctView(helper, item);
        convertItem(helper, item);

    }

    /**
     * Without payloads the full bind runs through convert; with payloads only the product-state
     * part is refreshed.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //传递payloads参数时，只调用convertProuctView刷新商品数据
            if (mData != null && position < mData.size()) {
                convertProuctView(holder, mData.get(position));
            }
        }
    }

    /**
     * Supplier logins never navigate. A logged-in user goes to the group or pre-sale page when the
     * item has one. A panic item is marked DiscountType 2 with the panic Id before the normal
     * detail opens. Logged-out users always get the plain detail.
     */
    private void startDetail(Product item, GroupProduct group, GroupProduct preSale, PanicBuyProduct panic) {
        if (!Constants.IS_SUPPLIER_LOGIN) {
            if (mListener.isLogin()) {
                if (group != null) {
                    mListener.startGroupDetailActivity(group);
                    return;
                } else if (preSale != null) {
                    mListener.startPreSaleDetailActivity(preSale);
                    return;
                } else if (panic != null) {
                    item.DiscountType = 2;
                    item.DiscountId = panic.Id;
                }
            }
            mListener.startDetailActivity(item);
        }
    }

    /**
     * Tag prices apply only when logged in, in the order group, pre-sale, panic buy. For example,
     * group.Price 12.5 with radix 2 formats 25.0 after "¥". Anything else comes from the
     * listener's sale price.
     */
    private String getProductPrice(Product item, double radix, GroupProduct group, GroupProduct preSale, PanicBuyProduct panicBuy) {
        if (mListener.isLogin()) {
            if (group != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(group.Price * radix);
            } else if (preSale != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(preSale.Price * radix);
            } else if (panicBuy != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(panicBuy.Price * radix);
            }
        }
        return mListener.getProductSalePrice(item, radix);
    }

    public PanicBuyGoods getPanicGoods(PanicBuyProduct panic, Product item) {
        // GoodsId 0 falls back to ProductGoodsId; an id of 0 or less never matches any panic
        // goods.
        int goodsId = item.GoodsId != 0 ? item.GoodsId : item.ProductGoodsId;
        if (panic != null && panic.PanicGoods != null && goodsId > 0) {
            // The first panic goods entry whose GoodsId matches is returned; null means the
            // counter uses the product's own limits.
            for (PanicBuyGoods panicGoods : panic.PanicGoods) {
                if (panicGoods.GoodsId == goodsId) {
                    return panicGoods;
                }
            }
        }
        return null;
    }

    /**
     * Discount modes pair up (1 and 4, 2 and 5, 3 and 6). A null promotion or any other mode gets
     * the generic "促销" label.
     */
    private String getPromotionName(Promotion promotion) {
        if (promotion != null) {
            if (promotion.DiscountMode == 1 || promotion.DiscountMode == 4) {
                return "满减";
            } else if (promotion.DiscountMode == 2 || promotion.DiscountMode == 5) {
                return "打折";
            } else if (promotion.DiscountMode == 3 || promotion.DiscountMode == 6) {
                return "优惠";
            }
        }
        return "促销";
    }

    /**
     * Runs after the shared binding in convert, but not on payload rebinds.
     */
    protected abstract void convertItem(BaseViewHolder helper, Product item);

}

/*
 * Shows one product's detail page. A Product is built from the intent extras and drawn at once,
 * then DetailBiz is asked for the full record. When that record arrives it is merged with the
 * intent copy and stored in mProduct, and six independent requests fill the gift, promotion,
 * coupon, panic-buy, related-product and rating sections. Every network callback goes through
 * runOnMain before it touches views, and each side request only shows or hides its own section, so
 * a failure there leaves the page as it was. mProduct is the state everything shares: later it is
 * changed by the favourite toggle, and login or order-success events re-run the whole load.
 */
package com.example.ecrbtb.mvp.detail;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.OrderSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.detail.adapter.DCouponsAdapter;
import com.example.ecrbtb.mvp.detail.adapter.DGiftsAdapter;
import com.example.ecrbtb.mvp.detail.adapter.DPromotionAdapter;
import com.example.ecrbtb.mvp.detail.adapter.ILikeAdapterListener;
import com.example.ecrbtb.mvp.detail.adapter.LikeAdapter;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.detail.adapter.ParamPagerAdapter;
import com.example.ecrbtb.mvp.detail.bean.OnlineService;
import com.example.ecrbtb.mvp.detail.bean.ProductComments;
import com.example.ecrbtb.mvp.detail.bean.SupplierComments;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.detail.event.ProductParameterEvent;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jalsavel.kssdk.util.KSIntentBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情:图片、名称、价格、库存、限购、单位,赠品、促销、可领优惠券,抢购价,
 * 图文详情/商品参数/售后保障,猜你喜欢,评价与店铺评分,收藏,在线客服,
 * 选规格/加入进货单/立即购买(打开规格选择 GoodsActivity),进入店铺。
 */
public class DetailActivity extends BaseActivity {

    /**
     * View references are looked up in initView. They stay null until then, so no method below
     * that touches them may run earlier.
     */
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ConvenientBanner mBanner;
    private TextView mTvName;
    private TextView mTvViceTitle;
    private TextView mTvPrice;
    private TextView mTvPanic;
    private TextView mTvStock;
    private TextView mTvBuyLimit;
    private TextView mTvUnit;
    private View mLayoutGift;
    private View mLayoutPromotion;
    private View mLayoutCoupon;
    private TextView mTvComments;
    private View mLayoutSupplierInfo;
    private TextView mTvSupplierName;
    private TextView mTvSupplierScore;
    private View mLayoutLike;
    private TabLayout mTabParam;
    private CustomViewPager mViewPagerParam;
    private TextView mTvCollection;
    private View mLayoutBottomBuy;

    /**
     * Each adapter starts with an empty list. Its whole list is swapped with setNewData when its
     * request returns.
     */
    private DGiftsAdapter mGiftsAdapter;
    private DPromotionAdapter mPromotionAdapter;
    private DCouponsAdapter mCouponsAdapter;
    private LikeAdapter mLikeAdapter;

    /**
     * These singletons are assigned in initPresenter, and every request method dereferences them,
     * so initPresenter must run before any of them.
     */
    private DetailBiz mDetailBiz;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;
    /**
     * After initIntent this is never null. getDetailData replaces it with the merged server
     * response, and the favourite toggle changes its IsFavourite and FavoriteId in place.
     */
    private Product mProduct;
    /**
     * This is set only by the panic-buy response. It is null when there was no discount to look up
     * or no item came back.
     */
    private PanicBuyProduct mPanicBuyProduct;
    /**
     * Holds full image URLs. getDetailData creates a new list on each load instead of clearing
     * this one, so a banner click listener that holds an older list is not affected.
     */
    private ArrayList<String> mBannerList = new ArrayList<>();

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        int pid = intent.getIntExtra("pid", 0);
        String productData = intent.getStringExtra("product_data");
        try {
            if (!StringUtils.isEmpty(productData)) {
                mProduct = new Gson().fromJson(productData, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mProduct == null) {
            mProduct = new Product();
            mProduct.ProductId = pid;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_page;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is returned. The activity calls these three biz objects itself.
        mDetailBiz = DetailBiz.getInstance(this);
        mCategoryBiz = CategoryBiz.getInstance(this);
        mShoppingBiz = ShoppingBiz.getInstance(this);
        return null;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mBanner = (ConvenientBanner) findViewById(R.id.banner);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvViceTitle = (TextView) findViewById(R.id.tv_vicetitle);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvPanic = (TextView) findViewById(R.id.tv_panic);
        mTvStock = (TextView) findViewById(R.id.tv_stock);
        mTvBuyLimit = (TextView) findViewById(R.id.tv_buylimit);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mLayoutGift = findViewById(R.id.layout_gift);
        mLayoutPromotion = findViewById(R.id.layout_promotion);
        mLayoutCoupon = findViewById(R.id.layout_coupon);
        mTvComments = (TextView) findViewById(R.id.tv_comments);
        mLayoutSupplierInfo = findViewById(R.id.layout_supplier_info);
        mTvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
        mTvSupplierScore = (TextView) findViewById(R.id.tv_supplier_score);
        mLayoutLike = findViewById(R.id.layout_like);
        mTabParam = (TabLayout) findViewById(R.id.param_tab);
        mViewPagerParam = (CustomViewPager) findViewById(R.id.param_viewpager);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mLayoutBottomBuy = findViewById(R.id.layout_bottom_buy);

        // Runs here, before any detail response, so ImageLoader is ready before setBanner first
        // gives the banner its pages.
        initImageLoader();
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        RecyclerView rvGift = (RecyclerView) findViewById(R.id.rv_gift);
        rvGift.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling lets the enclosing scroll container move the list with the
        // rest of the page, so the list does not scroll on its own.
        rvGift.setNestedScrollingEnabled(false);
        rvGift.setAdapter(mGiftsAdapter = new DGiftsAdapter(this, R.layout.item_detail_gift, new ArrayList<Gift>()));

        RecyclerView rvPromotion = (RecyclerView) findViewById(R.id.rv_promotion);
        rvPromotion.setLayoutManager(new LinearLayoutManager(this));
        rvPromotion.setNestedScrollingEnabled(false);
        rvPromotion.setAdapter(mPromotionAdapter = new DPromotionAdapter(this, R.layout.item_detail_promotion, new ArrayList<Promotion>()));
        // A promotion row opens ProductListActivity with the promotion's FKId as "sid" and its Id
        // as "promid".
        mPromotionAdapter.setPromotionListener(new DPromotionAdapter.IPromotionListener() {
            @Override
            public void startPromotionDetail(Promotion promotion) {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("sid", promotion.FKId);
                intent.putExtra("promid", promotion.Id);
                startActivityWithAnimation(intent);
            }
        });

        RecyclerView rvCoupon = (RecyclerView) findViewById(R.id.rv_coupon);
        rvCoupon.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCoupon.setAdapter(mCouponsAdapter = new DCouponsAdapter(this, R.layout.item_detail_coupon, new ArrayList<Coupon>()));
        mCouponsAdapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The range check drops positions outside the current list, such as -1, so get()
                // can't throw after setNewData has replaced the data.
                if (pos >= 0 && pos < mCouponsAdapter.getData().size()) {
                    receiveCoupon(mCouponsAdapter.getData().get(pos));
                }
            }
        });

        RecyclerView rvLike = (RecyclerView) findViewById(R.id.rv_like);
        // The related products are laid out two per row.
        rvLike.setLayoutManager(new GridLayoutManager(this, 2));
        rvLike.setNestedScrollingEnabled(false);
        rvLike.setAdapter(mLikeAdapter = new LikeAdapter(this, R.layout.item_like_product, new ArrayList<Product>()));
        mLikeAdapter.setLikeAdapterListener(new ILikeAdapterListener() {
            @Override
            public void startDetailActivity(Product product) {
                startProductDetail(product);
            }

            @Override
            public boolean isLogin() {
                return mDetailBiz.isLogin();
            }

            @Override
            public void startGroupDetailActivity(GroupProduct groupProduct) {
                startGroupDetail(groupProduct);
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct groupProduct) {
                startPreSaleDetail(groupProduct);
            }

            @Override
            public String getLikeProductPrice(Product product) {
                // Uses the same rule as the main price: logged-out users see the not_login text,
                // and logged-in users see handlerProductPrice with argument 1.
                return mDetailBiz.isLogin() ? mDetailBiz.handlerProductPrice(product, 1) : getString(R.string.not_login);
            }
        });

        // Keeps up to three pages on each side of the current parameter page. resetHeight is then
        // called with the newly selected index every time the page changes.
        mViewPagerParam.setOffscreenPageLimit(3);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mViewPagerParam.resetHeight(position);
            }
        });

        // One listener sends every bottom-bar and shop click to onClick(View), which switches on
        // the view id. Any id added to this array also needs a case there.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.this.onClick(v);
            }
        };
        for (int id : new int[]{R.id.tv_spec, R.id.tv_cart, R.id.tv_pay, R.id.tv_collection, R.id.tv_service,
                R.id.layout_all_product, R.id.layout_in_shop}) {
            findViewById(id).setOnClickListener(clickListener);
        }
        ProductConfig productConfig = MyApplication.getInstance().getProductConfig();
        // The buy bar is hidden only when a ProductConfig exists and AllowBuy is false. A null
        // config leaves it visible.
        mLayoutBottomBuy.setVisibility(productConfig != null && !productConfig.AllowBuy ? View.GONE : View.VISIBLE);
        // This first call draws whatever the intent copy of the product holds, before the detail
        // response arrives.
        initProductView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Loading starts from here. Only a successful response leads on to the side requests.
        requestDetailData();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry repeats the request with the same ids already stored in mProduct.
        requestDetailData();
    }

    private void runOnMain(Runnable runnable) {
        // Posts the runnable to the Android main thread through an RxAndroid worker. Only the
        // detail callback checks isFinishing before acting. The other runnables run whatever state
        // the activity is in.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * 请求商品详情,成功后再请求赠品、促销、优惠券、抢购、猜你喜欢和评价
     */
    private void requestDetailData() {
        // When offline it shows the same page state, 2, as a failed request and never calls the
        // biz.
        if (!MyApplication.getInstance().isNetWork()) {
            showToast("亲,你的网络不给力哟!");
            showPageState(2);
            return;
        }
        // Page state 1 is set before the call. Success sets 0 in getDetailData, and failure sets
        // 2.
        showPageState(1);
        // On the first load from a bare "pid" intent, SupplierId and ProductGoodsId here are still
        // at their defaults. The merged response sets them for later reloads.
        mDetailBiz.requestDetailData(mProduct.SupplierId, mProduct.ProductId, mProduct.ProductGoodsId, new MyResponseListener<Product>() {
            @Override
            public void onResponse(final Product data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A late response is dropped if the activity is finishing, because
                        // getDetailData writes to views and starts six more requests.
                        if (!isFinishing()) {
                            getDetailData(data);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                        showPageState(2);
                    }
                });
            }
        });
    }

    private void getDetailData(Product product) {
        // 详情接口没有的字段沿用列表传来的
        product.ProductGoodsId = mProduct.ProductGoodsId;
        product.DiscountType = mProduct.DiscountType;
        product.DiscountId = mProduct.DiscountId;
        product.IsSingle = mProduct.IsSingle;
        product.SpecValue = mProduct.SpecValue;
        product.ProductNum = mProduct.ProductNum;
        product.FKFlag = mProduct.FKFlag;
        product.FKId = mProduct.FKId;
        product.BrandId = mProduct.BrandId;
        // Unlike the fields above, which always take the intent values, SupplierId is inherited
        // only when the response left it at 0.
        if (product.SupplierId == 0) {
            product.SupplierId = mProduct.SupplierId;
        }
        mBannerList = new ArrayList<>();
        if (!StringUtils.isEmpty(product.Pics)) {
            // Pics is a comma-separated list. Empty entries, for example from ",," or a trailing
            // comma, are skipped.
            for (String pic : product.Pics.split(",")) {
                if (!StringUtils.isEmpty(pic)) {
                    // Relative paths get Constants.IMAGE_URL in front, and entries that start with
                    // "http" are kept as they are. For example, "a.jpg,,b.jpg" gives two URLs:
                    // IMAGE_URL+"a.jpg" and IMAGE_URL+"b.jpg".
                    mBannerList.add(pic.startsWith("http") ? pic : Constants.IMAGE_URL + pic);
                }
            }
        }
        // The intent's DefaultPic wins whenever it is non-empty, even over the response's own
        // value. Only when it is empty and Pics is not does the first raw Pics entry (with no
        // prefix) become the default; for example, "a.jpg,b.jpg" gives "a.jpg".
        product.DefaultPic = StringUtils.isEmpty(mProduct.DefaultPic) && !StringUtils.isEmpty(product.Pics)
                ? product.Pics.split(",")[0] : mProduct.DefaultPic;
        // From here on every call reads the merged product. The previous intent copy is dropped.
        mProduct = product;

        // Page state 0 is set before the views are redrawn from the merged product.
        showPageState(0);
        initProductView();
        setBanner();
        // The parameter adapter is created only on the first successful load. Later reloads after
        // login, an order or a retry keep it, and pass new data only through the event posted
        // below.
        if (mViewPagerParam.getAdapter() == null) {
            mViewPagerParam.setAdapter(new ParamPagerAdapter(getSupportFragmentManager(), mProduct));
            mTabParam.setupWithViewPager(mViewPagerParam);
        }
        // This is posted on every successful load with the current merged product.
        EventBus.getDefault().post(new ProductParameterEvent(mProduct));
        postPageVisit("Detail", mProduct.ProductName, "ProductId=" + mProduct.ProductId);

        // The six side requests start together. Each one only updates its own section and ignores
        // errors, so the order in which they finish does not matter.
        requestGifts();
        requestPromotions();
        requestCoupons();
        requestPanicBuy();
        requestLikeProducts();
        requestComments();
    }

    /**
     * 商品基本信息
     */
    private void initProductView() {
        // This runs with both the sparse intent copy and the full response, so every field read
        // here has to tolerate defaults such as null names or a zero stock.
        mToolbarTitle.setText(mProduct.ProductName);
        mTvName.setText(mProduct.ProductName);
        mTvViceTitle.setText(mProduct.Vicetitle);
        // The vice-title row collapses when the text is empty.
        mTvViceTitle.setVisibility(StringUtils.isEmpty(mProduct.Vicetitle) ? View.GONE : View.VISIBLE);
        mTvPrice.setText(getProductPrice());
        // The unit defaults to "件" when the product has none. It is used for stock, buy limits and
        // unit conversion.
        String unit = StringUtils.isEmpty(mProduct.Unit) ? "件" : mProduct.Unit;
        // A non-empty StockText replaces the formatted Stock number. Otherwise the formatted
        // quantity is followed directly by the unit.
        mTvStock.setText("库存：" + (!StringUtils.isEmpty(mProduct.StockText) ? mProduct.StockText
                : MoneyUtil.convertQuantityFormat(mProduct.Stock) + unit));
        mTvBuyLimit.setText("起订量：" + mDetailBiz.getBuyLimitRules(mProduct.BuyLowerLimit, mProduct.BuyUpperLimit, unit));
        String converUnit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, unit);
        mTvUnit.setText("单位换算：" + converUnit);
        // The conversion row is hidden when getUnitConversion returns null or only whitespace.
        mTvUnit.setVisibility(converUnit == null || converUnit.trim().isEmpty() ? View.GONE : View.VISIBLE);
        showCollection();

        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // Seller info is shown only when a CoreConfig exists and ShowSeller is true. A null config
        // hides it, which is the opposite default to the buy bar.
        mLayoutSupplierInfo.setVisibility(coreConfig != null && coreConfig.ShowSeller ? View.VISIBLE : View.GONE);
        mTvSupplierName.setText(mProduct.SupplierName);
    }

    /**
     * 价格:未登录提示登录,无购买权限提示,价格区间按销售方式显示
     */
    private String getProductPrice() {
        if (!mDetailBiz.isLogin()) {
            return getString(R.string.not_login);
        }
        if (!mProduct.IsPurchase) {
            return getString(R.string.no_authority_purchase);
        }
        // A MinPrice that is not positive falls back to Price. For example, MinPrice 0 with Price
        // 12 gives a minPrice of 12.
        double minPrice = mProduct.MinPrice > 0 ? mProduct.MinPrice : mProduct.Price;
        // maxPrice never drops below minPrice. Continuing the example, MaxPrice 10 becomes 12, so
        // no price range is shown.
        double maxPrice = mProduct.MaxPrice > minPrice ? mProduct.MaxPrice : minPrice;
        // Deduction products always show one value built from minPrice and MinIntegral, even if
        // there is a max price.
        if (mProduct.IsDeduction == 1) {
            return mDetailBiz.getRulesByDeduction(minPrice, mProduct.MinIntegral);
        }
        String priceStr = mDetailBiz.getRulesBySaleMode(mProduct.SaleMode, minPrice, mProduct.MinIntegral);
        // A range is shown if either the price or the integral differs. For example, MinPrice 10
        // and MaxPrice 15 give rules(10) + " ~ " + rules(15).
        if (maxPrice > minPrice || mProduct.MaxIntegral > mProduct.MinIntegral) {
            priceStr += " ~ " + mDetailBiz.getRulesBySaleMode(mProduct.SaleMode, maxPrice, mProduct.MaxIntegral);
        }
        return priceStr;
    }

    private void showCollection() {
        // The product counts as favourited if either flag says so, the same test requestCollection
        // uses to pick add or remove.
        boolean isCollection = mProduct.IsFavourite || mProduct.FavoriteId > 0;
        Drawable drawableTop = getResources().getDrawable(isCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
        // Bounds are needed because setCompoundDrawables draws a drawable only within the bounds
        // already set on it.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
        mTvCollection.setText(isCollection ? "已收藏" : "收藏");
    }

    private void setBanner() {
        // The click listener captures this local list, so it browses the images that were on
        // screen even after a reload replaces mBannerList.
        final ArrayList<String> bannerList = mBannerList;
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_image;
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        // The image browser gets the whole URL list plus the clicked index, so it
                        // can open at that image.
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        // Auto-turning every 5000 ms starts only with two or more images. onStop stops it.
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    private void requestGifts() {
        mDetailBiz.requestGiftsData(mProduct.SupplierId, mProduct.ProductId, new MyResponseListener<List<Gift>>() {
            @Override
            public void onResponse(final List<Gift> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null list is treated as empty, so the adapter never gets null.
                        mGiftsAdapter.setNewData(data != null ? data : new ArrayList<Gift>());
                        // The gift section is visible only for a non-empty list. An error changes
                        // nothing, so any earlier gift list stays on screen.
                        mLayoutGift.setVisibility(data != null && !data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void requestPromotions() {
        // Supplier and product ids go in as strings, with false as the first argument.
        mCategoryBiz.requestProductPromotionData(false, String.valueOf(mProduct.SupplierId), String.valueOf(mProduct.ProductId),
                new MyResponseListener<List<Promotion>>() {
                    @Override
                    public void onResponse(final List<Promotion> data) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // Null becomes an empty list. A promotion row click is handled by
                                // the listener set in initView.
                                mPromotionAdapter.setNewData(data != null ? data : new ArrayList<Promotion>());
                                mLayoutPromotion.setVisibility(data != null && !data.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    private void requestCoupons() {
        mDetailBiz.requestCouponsData(mProduct.SupplierId, mProduct.ProductId, new MyResponseListener<List<Coupon>>() {
            @Override
            public void onResponse(final List<Coupon> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Coupons scroll horizontally. A tap goes to receiveCoupon through the
                        // position check in initView.
                        mCouponsAdapter.setNewData(data != null ? data : new ArrayList<Coupon>());
                        mLayoutCoupon.setVisibility(data != null && !data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 抢购商品(DiscountType 2)显示抢购价和时间
     */
    private void requestPanicBuy() {
        // Runs only when DiscountType is 2 and DiscountId is positive. Both values are the
        // intent's, because getDetailData copies them over the response.
        if (mProduct.DiscountType != 2 || mProduct.DiscountId <= 0) {
            mTvPanic.setVisibility(View.GONE);
            return;
        }
        mDetailBiz.requestPanicBuyDetail(mProduct.SupplierId, mProduct.DiscountId, new MyResponseListener<List<PanicBuyProduct>>() {
            @Override
            public void onResponse(final List<PanicBuyProduct> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Reset first so that an empty or null response hides the panic-buy line.
                        mPanicBuyProduct = null;
                        if (data != null) {
                            for (PanicBuyProduct item : data) {
                                // The first item is taken as a fallback, and any later item whose
                                // ProductId matches replaces it. For example, for product 7, items
                                // [5, 9] give item 5, [5, 7, 9] give 7, and [7, 8, 7] give the
                                // last 7.
                                if (item.ProductId == mProduct.ProductId || mPanicBuyProduct == null) {
                                    mPanicBuyProduct = item;
                                }
                            }
                        }
                        if (mPanicBuyProduct != null) {
                            // The first line is the panic-buy price. The second line is StartTime
                            // " 至 " EndTime, as given by the server.
                            mTvPanic.setText("抢购价：¥" + MoneyUtil.convertMoneyFormat(mPanicBuyProduct.Price)
                                    + "\n" + mPanicBuyProduct.StartTime + " 至 " + mPanicBuyProduct.EndTime);
                            mTvPanic.setVisibility(View.VISIBLE);
                        } else {
                            mTvPanic.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void requestLikeProducts() {
        mDetailBiz.requestLikeData(mProduct.SupplierId, mProduct.ProductId, new MyResponseListener<List<Product>>() {
            @Override
            public void onResponse(final List<Product> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Null becomes an empty list. The section shows only when at least one
                        // related product came back.
                        mLikeAdapter.setNewData(data != null ? data : new ArrayList<Product>());
                        mLayoutLike.setVisibility(data != null && !data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 商品评价和店铺评分
     */
    private void requestComments() {
        // The product-rating request and the shop-rating request below are independent. Each text
        // is only set when its data is non-null.
        mDetailBiz.requestProductComments(mProduct.SupplierId, mProduct.ProductId, new MyResponseListener<ProductComments>() {
            @Override
            public void onResponse(final ProductComments data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            // Shows the comment count and AverageScore, rounded half-up by
                            // MoneyUtil.
                            mTvComments.setText("商品评价（" + data.Count + "）  综合评分："
                                    + MoneyUtil.formatBigDecimalByRoundHalfUp(data.AverageScore));
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
        mDetailBiz.requestSupplierComments(mProduct.SupplierId, new MyResponseListener<SupplierComments>() {
            @Override
            public void onResponse(final SupplierComments data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            // All three shop scores are rounded half-up the same way.
                            mTvSupplierScore.setText("商品 " + MoneyUtil.formatBigDecimalByRoundHalfUp(data.ProductScore)
                                    + "  服务 " + MoneyUtil.formatBigDecimalByRoundHalfUp(data.ServiceScore)
                                    + "  物流 " + MoneyUtil.formatBigDecimalByRoundHalfUp(data.DispatchScore));
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(Coupon coupon) {
        // The login check comes before the network check, so a logged-out user is sent to login
        // even when offline.
        if (!mDetailBiz.isLogin()) {
            startLogin();
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            showToast("亲,你的网络不给力哟!");
            return;
        }
        showSweetAlertDialog("领取中...");
        mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast("领取成功");
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(error);
                    }
                });
            }
        });
    }

    /**
     * 收藏、取消收藏
     */
    private void requestCollection() {
        if (!mDetailBiz.isLogin()) {
            startLogin();
            return;
        }
        // True means add and false means remove, decided from the state before the request. The
        // listener captures it, so the result is read against the action that was sent.
        final boolean isCollection = !(mProduct.IsFavourite || mProduct.FavoriteId > 0);
        MyResponseListener<String> listener = new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showCollectionResult(data, isCollection);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(error);
                    }
                });
            }
        };
        // The dialog is shown after the listener is built. Both of its callbacks dismiss the
        // dialog.
        showSweetAlertDialog("加载中...");
        if (isCollection) {
            mDetailBiz.requestCollection(mProduct.SupplierId, mProduct.ProductId, listener);
        } else {
            // Removing sends the stored FavoriteId rather than the ProductId.
            mDetailBiz.requestCancelCollection(mProduct.SupplierId, mProduct.FavoriteId, listener);
        }
    }

    /**
     * 服务器返回收藏 id(大于 0 为成功),"-11" 为未登录
     */
    private void showCollectionResult(String response, boolean isCollection) {
        // The "-11" check comes first because parsing would turn it into -11, which would only
        // count as a failure and never reach startLogin.
        if ("-11".equals(response)) {
            startLogin();
            return;
        }
        // A response that can't be parsed leaves 0 and gives the failure toast.
        int result = 0;
        try {
            result = Integer.parseInt(response);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (result > 0) {
            mProduct.IsFavourite = isCollection;
            // Adding with the response "123" sets FavoriteId to 123. Removing sets it back to 0
            // and IsFavourite to false, so showCollection shows the item as not favourited.
            mProduct.FavoriteId = isCollection ? result : 0;
            showCollection();
            // 快速下单的收藏页(第 3 页)需要刷新
            MyApplication.getInstance().setUpdateTabArray(3, true);
            showToast(isCollection ? "商品收藏成功" : "取消收藏成功");
        } else {
            showToast(isCollection ? "商品收藏失败" : "取消收藏失败");
        }
    }

    /**
     * 在线客服:取店铺的客服配置,用其 AppKey 启动客服 SDK 并打开会话
     */
    private void requestOnlineService() {
        // Offline, it only shows a toast. No dialog is opened, so there is nothing to dismiss.
        if (!MyApplication.getInstance().isNetWork()) {
            showToast("亲,你的网络不给力哟!");
            return;
        }
        showSweetAlertDialog("加载中...");
        mDetailBiz.requestOnlineService(mProduct.SupplierId, new MyResponseListener<List<OnlineService>>() {
            //有缓存时先回调缓存再回调网络结果,只处理第一次,不重复打开客服
            private boolean mAnswered;

            @Override
            public void onResponse(final List<OnlineService> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The flag belongs to this listener instance, so each tap starts fresh. It
                        // is checked inside the main-thread runnable, so both callbacks see it in
                        // order.
                        if (mAnswered) {
                            return;
                        }
                        mAnswered = true;
                        dismissSweetAlertDialog();
                        String appKey = null;
                        // The first service with a non-empty AppKey is used, and the rest are
                        // ignored.
                        if (data != null) {
                            for (OnlineService service : data) {
                                if (!StringUtils.isEmpty(service.AppKey)) {
                                    appKey = service.AppKey;
                                    break;
                                }
                            }
                        }
                        if (appKey == null) {
                            showToast("暂无在线客服");
                        } else {
                            // The application is configured with this shop's key before the SDK
                            // intent is built and started.
                            MyApplication.getInstance().initKsConfig(appKey);
                            startActivity(new KSIntentBuilder(mContext).build());
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mAnswered) {
                            return;
                        }
                        mAnswered = true;
                        dismissSweetAlertDialog();
                        showToast(error);
                    }
                });
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_spec:
            case R.id.tv_cart:
            case R.id.tv_pay:
                // Spec, cart and pay all open startGoods with the current product. Only a
                // logged-in user without purchase rights is stopped, so logged-out users go
                // through.
                if (mDetailBiz.isLogin() && !mProduct.IsPurchase) {
                    showToast(getString(R.string.no_authority_purchase));
                } else {
                    startGoods(mProduct);
                }
                break;
            case R.id.tv_collection:
                requestCollection();
                break;
            case R.id.tv_service:
                requestOnlineService();
                break;
            case R.id.layout_all_product:
                Intent intent = new Intent(mContext, ProductListActivity.class);
                // The supplier_flag extra together with "sid" asks ProductListActivity to list
                // this shop's products.
                intent.putExtra("supplier_flag", true);
                intent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(intent);
                break;
            case R.id.layout_in_shop:
                // The shop page address is built from BASE_URL and the SupplierId.
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Default.aspx?sid=" + mProduct.SupplierId);
                break;
        }
    }

    /**
     * NetworkImageHolderView 用 ImageLoader 显示图片
     */
    private void initImageLoader() {
        // ImageLoader is a process-wide singleton, so it is initialised only once. Later
        // activities skip this block and keep the first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The singleton is built with the application context, so it doesn't keep this
            // activity alive.
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Reloads only on login, so logged-in prices and purchase rights replace the not_login
        // text. A logout event is ignored here.
        if (!isFinishing() && event.isLogin) {
            requestDetailData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderSuccessEvent event) {
        // A successful order triggers a full reload, so stock and other server values are fetched
        // again.
        if (!isFinishing()) {
            requestDetailData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops banner auto-turning while the page is not visible. Nothing here restarts it except
        // the next setBanner call.
        mBanner.stopTurning();
    }
}

/*
 * Shows one presale product and lets the user favorite it, share it, browse the supplier's
 * products and submit a presale order. The product arrives first from the "product_data" intent
 * extra and is drawn at once. It is then reloaded through PreSaleDetailPresenter, whose results
 * return through IPreSaleDetailView callbacks such as getGroupProductData, getGroupGoodsData and
 * getGroupIsLimit. Those callbacks replace mGroupProduct and mProduct and refill the goods
 * adapter, then redraw the header through initProductView. GroupStatus drives both the countdown
 * text and the buy button: 0 means ended, 1 means not yet started, and any other value means on
 * sale. A finished countdown, a login event or a submitted order all reload the details through
 * initDetailData.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleGoodsAdapter;
import com.example.ecrbtb.mvp.pre_sale.presenter.PreSaleDetailPresenter;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：预售详情
 */
public class PreSaleDetailActivity extends BaseActivity implements IPreSaleDetailView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_presale)
    TextView mTvPreSale;
    @InjectView(R.id.tv_start_time)
    TextView mTvStartTime;
    @InjectView(R.id.layout_earnest)
    LinearLayout mLayoutEarnest;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.tv_preprice)
    TextView mTvPrePrice;
    @InjectView(R.id.tv_delivery_time)
    TextView mTvDeliveryTime;
    @InjectView(R.id.layout_delivery_time)
    LinearLayout mLayoutDeliveryTime;
    @InjectView(R.id.tv_unit)
    TextView mTvUnitConvert;
    @InjectView(R.id.tv_spec)
    TextView mTvSpec;

    @InjectView(R.id.rv_rules)
    RecyclerView mRvRules;

    @InjectView(R.id.layout_supplier_info)
    LinearLayout mLayoutSupplierInfo;
    @InjectView(R.id.tv_supplier_name)
    TextView mTvSupplierName;
    @InjectView(R.id.tv_settletype)
    TextView mTvSettleType;

    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;

    @InjectView(R.id.param_tab)
    TabLayout mTabParam;
    @InjectView(R.id.param_viewpager)
    CustomViewPager mViewPagerParam;

    @InjectView(R.id.tv_collection)
    TextView mTvCollection;
    @InjectView(R.id.tv_more_presale)
    TextView mTvMorePreSale;
    @InjectView(R.id.tv_pay)
    TextView mTvPay;

    /**
     * Holds the goods rows with their quantities. onClick reads its data as the list to submit
     * when the user buys.
     */
    private PreSaleGoodsAdapter mGoodsAdapter;//规格
    private PreSaleDetailPresenter mPresenter;//Presenter

    private WebSite webSite;// 站点信息
    private CoreConfig mCoreConfig;// 核心配置

    private Product mProduct;//商品
    private GroupProduct mGroupProduct;//预售商品
    /**
     * Set from FavoriteId in initProductView, then flipped in onClick before a favorite request is
     * sent. While that request is pending, it holds the requested state, not the confirmed one.
     */
    private boolean mIsCollection = false;//判断当前商品是否被收藏
    private List<AuxiliaryUnit> mAuxiliaryUnits;//单位转换集合
    private List<GroupPriceRule> mGroupPriceRules;//预售商品价格日历

    /**
     * Only one countdown is kept. startCountDown cancels the previous one, and onDestroy cancels
     * the last one.
     */
    private CountDownView countDownView;//剩余时间倒计时

    @Override
    protected void initView(ViewDataBinding bind) {
        // Read once from the application. webSite supplies the supplier name and
        // mCoreConfig.ShowSeller decides whether the supplier block is shown.
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
        webSite = MyApplication.getInstance().getWebSite();

        //Transitions
        ViewCompat.setTransitionName(mBanner, this.getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvName, this.getString(R.string.transition_text));

        //初始化图片加载
        initImageLoader();
        // toolbar
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        //规格以及价格规则
        mRvRules.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list. Rows arrive later through getGroupGoodsData.
        mRvRules.setAdapter(mGoodsAdapter = new PreSaleGoodsAdapter(this, R.layout.item_detail_rules, new ArrayList<GroupGoods>()));
        mGoodsAdapter.setGroupGoodsAdapterListener(new PreSaleGoodsAdapter.IPreSaleGoodsAdapter() {
            @Override
            public double getGroupGoodsPrice(GroupGoods groupGoods) {
                // This call has a side effect: it writes the presenter's computed price back into
                // the item's SalesPrice before returning it, so later reads of that item see the
                // same price.
                groupGoods.SalesPrice = mPresenter.getGroupGoodsPrice(groupGoods);
                return groupGoods.SalesPrice;
            }

            @Override
            public String getGroupGoodsPriceRules(GroupGoods groupGoods) {
                // mGroupProduct.Unit is read at call time, so after getGroupProductData replaces
                // mGroupProduct the rules use the new unit.
                return mPresenter.getGoodsPriceRules(groupGoods, mGroupProduct.Unit);
            }
        });
        // mGroupProduct is still null here if the intent had no "product_data" extra.
        // getGroupProductData passes the product to the adapter again once details arrive.
        mGoodsAdapter.setGroupProduct(mGroupProduct);
        //导航栏
        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());
        // 商品详情、评论
        GroupParamPagerAdapter mPagerAdapter = new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct);
        mViewPagerParam.setAdapter(mPagerAdapter);
        // A limit of 3 keeps the pager's pages alive instead of recreating them when the user
        // switches tabs.
        mViewPagerParam.setOffscreenPageLimit(3);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // CustomViewPager is told which page is now selected so it can recompute its
                // height for that page's content.
                mViewPagerParam.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        //关联导航和内容
        mTabParam.setupWithViewPager(mViewPagerParam);
        // setFlags replaces every paint flag with just these two. The strike-through marks
        // mTvPrice as the crossed-out original price next to the presale price.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间横线
        //首次加载展示商品数据
        initProductView();
    }

    /**
     * 初始化商品信息
     */
    private void initProductView() {
        // With no product the method does nothing, so the views keep their layout defaults.
        if (mGroupProduct != null) {
            //toolbar
            mToolbarTitle.setText(mGroupProduct.ProductName);
            //商品名称
            SpannableString productNameSpan = new SpannableString(
                    (!StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName : "") +
                            (!StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? "\n" + mGroupProduct.PromotionTitle : "")
            );
            // The span is never null after construction; the length check only skips styling when
            // both parts are empty.
            if (productNameSpan != null && productNameSpan.length() > 0) {
                // Colors the whole text gray first, so the red span below overrides only its own
                // range.
                productNameSpan.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#666666")),
                        0,
                        productNameSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    // The red range starts at the end of the name and so includes the newline. For
                    // "Tea\nSale" that is indices 3 to 8. With no name it starts at 0.
                    productNameSpan.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#ff4242")),
                            !StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName.length() : 0,
                            productNameSpan.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
            mTvName.setText(productNameSpan);

            //定金
            mTvEarnest.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.Earnest));
            //价格
            mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.SalesPrice));
            // Compares doubles exactly. Only identical values show a single price; otherwise the
            // text shows "min ~ max", each part formatted by MoneyUtil.
            if (mGroupProduct.MinPrice == mGroupProduct.MaxPrice) {
                mTvPrePrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MinPrice));
            } else {
                mTvPrePrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MinPrice) + " ~ ¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MaxPrice));
            }
            mTvDeliveryTime.setText(mGroupProduct.Remark);

            // The earnest row is shown only when GroupType is 2. The delivery row is shown only
            // when Remark is non-empty.
            mLayoutEarnest.setVisibility(mGroupProduct.GroupType == 2 ? View.VISIBLE : View.GONE);
            mLayoutDeliveryTime.setVisibility(StringUtils.isEmpty(mGroupProduct.Remark) ? View.GONE : View.VISIBLE);
            //开启定时器
            if (mGroupProduct.GroupStatus > 0) {
                startCountDown();
            } else {
                if (!StringUtils.isEmpty(mGroupProduct.StatusContent)) {
                    mTvStartTime.setText(mGroupProduct.StatusContent);
                }
            }
            //单位转换
            if (mAuxiliaryUnits != null && mAuxiliaryUnits.size() > 1) {
                String mConverUnit = CommonUtils.getUnitConversion(mAuxiliaryUnits, StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit);
                mTvUnitConvert.setText(mConverUnit);
                mTvUnitConvert.setVisibility(View.VISIBLE);
            } else {
                mTvUnitConvert.setText("");
                mTvUnitConvert.setVisibility(View.GONE);
            }
            //是否收藏
            if (mGroupProduct.FavoriteId > 0) {
                mIsCollection = true;
            } else {
                mIsCollection = false;
            }
            Drawable drawableTop = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
            // setCompoundDrawables draws with the bounds already on the drawable, so they must be
            // set here or the icon would not appear at its proper size.
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            mTvCollection.setCompoundDrawables(null, drawableTop, null, null);

            //提交按钮状态根据预售状态和登陆状态
            initPayStatus();
        }
    }

    /**
     * 初始化购买按钮状态
     */
    private void initPayStatus() {
        // Only the on-sale branch checks login and purchase rights. Ended and upcoming products
        // get their label regardless of login.
        if (mGroupProduct.GroupStatus == 0) {
            mTvPay.setText("已结束");
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(true);
        } else if (mGroupProduct.GroupStatus == 1) {
            mTvPay.setText("即将开始");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
        } else {
            //判断是否登录
            if (!mPresenter.isLogin()) {
                mTvPay.setText(getString(R.string.not_login));
                mTvPay.setTextColor(getResources().getColor(R.color.white));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvPay.setClickable(true);
            } else {
                //判断是否有权限
                if (mPresenter.isCanBuy(mGroupProduct)) {
                    // Here the button is left as it is. The limit answer reaches getGroupIsLimit,
                    // which sets it through initGroupStatus.
                    mPresenter.isLimit(mGroupProduct);
                } else {
                    mTvPay.setText(getString(R.string.no_authority_purchase));
                    mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
                    mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                    mTvPay.setClickable(false);
                }
            }
        }
    }

    /**
     * When isLimit is true, the user has hit the purchase limit and the button is grayed and
     * unclickable. Otherwise it becomes the red "立即购买" buy button.
     */
    private void initGroupStatus(boolean isLimit) {
        if (isLimit) {
            mTvPay.setText(getString(R.string.amount_of_purchase));
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(false);
        } else {
            mTvPay.setText("立即购买");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
        }
    }

    /**
     * 获取预售详情信息
     */
    private void initDetailData() {
        // Without a product there is nothing to ask for, so retries and events do nothing until
        // one exists.
        if (mGroupProduct != null) {
            mPresenter.requestDetailData(mGroupProduct);
        }
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // When the extra is missing, mGroupProduct and mProduct stay null, and later steps that
        // guard on mGroupProduct skip their work.
        if (intent.hasExtra("product_data")) {
            mGroupProduct = intent.getParcelableExtra("product_data");
            // mProduct mirrors mGroupProduct for the supplier links in onClick.
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // 请求数据
        initDetailData();
    }
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle bundle) {
        super.initInstanceState(bundle);
        // 恢复状态时清空Fragment回退栈
        if (bundle != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so restored
            // fragment transactions are dropped when the activity is recreated.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

    @Override
    protected BasePresenter initPresenter() {
        //presenter
        mPresenter = new PreSaleDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_presale_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getPreSaleDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        // A network failure and a server failure both switch to the error page; they differ only
        // in the toast text.
        showNetErrorToast();
        showErrorPage();
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    protected void retryLoading() {
        // The retry re-sends the same request that initData made.
        super.retryLoading();
        // 请求数据
        initDetailData();
    }

    /**
     * 获取预售商品
     */
    @Override
    public void getGroupProductData(GroupDetailResponse response) {
        // Only the first GroupProduct of the response is used. If the list is null or empty, the
        // current product is kept and no goods request is made.
        if (response.GroupProduct != null && !response.GroupProduct.isEmpty()) {
            mGroupProduct = response.GroupProduct.get(0);
            mProduct = getProductByGroupProduct(mGroupProduct);
            // Goods are requested separately; their rows arrive later through getGroupGoodsData.
            mPresenter.rquestGoodsData(mGroupProduct);
        }
        //bannner
        if (response.Pics != null && !response.Pics.isEmpty()) {
            setGroupProductBanner(mPresenter.getGroupProductBanner(response.Pics));
        }
        // Both lists are stored even when null. initProductView then treats a null unit list as no
        // conversion.
        mAuxiliaryUnits = response.AuxiliaryUnit;
        mGroupPriceRules = response.Pricerules;
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setAuxiliaryUnits(response.AuxiliaryUnit);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }

        // The site name takes precedence; the response's shop name is used only when there is no
        // site or its name is empty.
        mTvSupplierName.setText(webSite != null && !TextUtils.isEmpty(webSite.SiteName) ? webSite.SiteName : response.ShopName);
        mTvSettleType.setText("");
        // The supplier block is hidden when the core config is missing or ShowSeller is false. The
        // settle type text is always cleared.
        mLayoutSupplierInfo.setVisibility(mCoreConfig != null && mCoreConfig.ShowSeller ? View.VISIBLE : View.GONE);
        //内容
        initProductView();
        //页面统计
        postPageVisit("BookDetail", mGroupProduct.ProductName, "GroupId=" + mGroupProduct.ProductId);
        //EventBus
        EventBus.getDefault().post(new GroupProductParameterEvent(mGroupProduct));
    }

    /**
     * 获取预售规则
     */
    @Override
    public void getGroupGoodsData(List<GroupGoods> goods, boolean isMultiSpec) {
        // An empty or null list leaves the old rows and scroll position alone. A non-empty list
        // replaces all rows and scrolls back to the top.
        if (goods != null && !goods.isEmpty()) {
            mGoodsAdapter.setNewData(goods);
            mNestedScrollView.smoothScrollTo(0, 0);
        }
        //多规格
        mTvSpec.setVisibility(isMultiSpec ? View.VISIBLE : View.GONE);
    }

    /**
     * 检验可否购买
     */
    @Override
    public void getGroupIsLimit(boolean isLimit) {
        initGroupStatus(isLimit);
    }

    /**
     * 设置预售商品Banner
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
        // Each page is inflated from item_banner_image and filled by NetworkImageHolderView. The
        // two indicator drawables mark the normal and the current page.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_image;
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused}).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a page opens the image browser with the full list, starting at the
                // tapped position.
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                intent.putStringArrayListExtra("images", bannerList);
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
        // Auto-turning every 5000 ms starts only when there is more than one image; onStop stops
        // it again.
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    /**
     * 开启定时器
     */
    public void startCountDown() {
        // Cancelling first stops an old timer from writing into mTvStartTime alongside the new one
        // or reloading on its own.
        if (countDownView != null) {
            countDownView.cancel();
        }
        // Counts toward BeginTime while the product is not yet on sale (status 1) and toward
        // EndTime otherwise. The result is the time from now to that moment, in milliseconds.
        long distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime));
        // Ticks every 1000 ms and writes the text built by getSpannableStringByMillisTime into
        // mTvStartTime.
        countDownView = new CountDownView(distancemMillis, 1000, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                // The text reads "剩余" plus the remaining time, followed by "开售" before the sale
                // starts or "结束" before it ends.
                String timeExpend = "剩余" + DateUtils.getTimeExpend(millisTime) + (mGroupProduct.GroupStatus == 1 ? "开售" : "结束");
                SpannableString millisTimeSpan = new SpannableString(timeExpend);
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, timeExpend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //正则表达式 获取字符串数字
                Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                Matcher m = p.matcher(timeExpend);
                int fromIndex = 0;
                while (m.find()) {
                    String group = m.group();
                    // Searching from the end of the previous match keeps a repeated number, such
                    // as two "5"s, from coloring the first occurrence twice.
                    int thisIndex = timeExpend.indexOf(group, fromIndex);
                    fromIndex = thisIndex + group.length();
                    millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return millisTimeSpan;
            }

            @Override
            public void onTimerFinishe() {
                //计时完成，刷新界面。
                initDetailData();
            }
        });
        //剩余时间大于0才开启倒计时
        if (distancemMillis > 0) {
            countDownView.start();
        }
    }

    /**
     * 根据GroupProduct对象获取Product对象
     */
    private Product getProductByGroupProduct(GroupProduct obj) {
        // A null input returns an empty Product rather than null, so callers can read its fields.
        Product mProduct = new Product();
        if (obj != null) {
            mProduct.Id = obj.ProductId;
            // SupplierId and FKId both take the group product's FKId; the supplier links in
            // onClick rely on this.
            mProduct.SupplierId = obj.FKId;
            mProduct.FKId = obj.FKId;
            mProduct.FKFlag = obj.FKFlag;
            mProduct.ProductId = obj.ProductId;
            mProduct.ProductName = obj.ProductName;
            mProduct.DefaultPic = obj.DefaultPic;
            mProduct.Unit = obj.Unit;
            mProduct.Intro = obj.Intro;
            mProduct.BrandName = obj.brandname;
            mProduct.BarCode = obj.barcode;
            mProduct.Stock = obj.Stock;
            mProduct.FavoriteId = obj.FavoriteId;
            mProduct.Weight = obj.weight;
            mProduct.SalesPrice = obj.SalesPrice;
            mProduct.MinPrice = obj.MinPrice;
            mProduct.MaxPrice = obj.MaxPrice;
            // The product count comes from ActualQuantity.
            mProduct.ProductNum = obj.ActualQuantity;
            mProduct.Status = obj.Status;
        }
        return mProduct;
    }

    @Override
    public void showLoadingPage() {
        // Page states passed to showPageState: 0 is the normal page, 1 is loading and 2 is the
        // error page.
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * 预售商品预提交订单成功
     *
     * @param response 服务器返回的数据
     */
    @Override
    public void confirmGroupOrder(GroupOrder response) {
        // The pre-submitted order is passed on to GroupOrderActivity as the "order_data" extra.
        dismissLoadingDialog();
        Intent intent = new Intent(this, GroupOrderActivity.class);
        intent.putExtra("order_data", response);
        startActivityWithAnimation(intent);
    }

    /**
     * 预提交订单失败
     *
     * @param error 错误提示
     */
    @Override
    public void showResponseError(String error) {
        dismissLoadingDialog();
        showToast(error);
    }

    /**
     * 收藏、 取消收藏结果
     *
     * @param response     服务器返回结果
     * @param isCollection 是否收藏
     */
    @Override
    public void showCollectionResult(String response, boolean isCollection) {
        dismissLoadingDialog();
        // Any reply containing "-" counts as an error. "-11" sends the user to login, and every
        // other error shows a generic failure toast.
        if (response.contains("-")) {
            if (response.equals("-11")) {
                startActivityWithAnimation(new Intent(this, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        } else {
            // A non-error reply is parsed as the favorite id, so it must be a plain integer. Zero
            // or less means the operation failed.
            int favoriteId = Integer.parseInt(response);
            if (favoriteId > 0) {
                //更新数据
                MyApplication.getInstance().setUpdateTabArray(3, true);
                // mIsCollection was already flipped in onClick, so the icon shows the state the
                // user asked for.
                Drawable drawableTop = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                if (isCollection) {
                    // The new id is stored so a later cancel request can send it through onClick.
                    mGroupProduct.FavoriteId = favoriteId;
                    //更改图片样式
                    mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
                    //缩放动画，
                    final ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.5f, 1f);
                    animator.setDuration(500);
                    animator.start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scale = (float) animation.getAnimatedValue();
                            mTvCollection.setScaleX(scale);
                            mTvCollection.setScaleY(scale);
                        }
                    });

                    animator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mTvCollection.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mTvCollection.setEnabled(true);
                        }
                    });
                    showToast("商品收藏成功");

                } else {
                    //更改图片样式
                    mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
                    showToast("取消收藏成功");
                }
            } else {
                // A failed reply leaves the icon unchanged, but mIsCollection keeps its flipped
                // value until initProductView reads FavoriteId again.
                if (isCollection) {
                    showToast("商品收藏失败");
                } else {
                    showToast("取消收藏失败");
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops banner auto-turning while the activity is not visible.
        mBanner.stopTurning();
    }

    private void initImageLoader() {
        // Images are cached in memory and on disk. Empty image URIs show ic_empty.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Configures the process-wide ImageLoader singleton every time this screen is created.
        ImageLoader.getInstance().init(config);
    }

    /**
     * One handler for all six clickable views, told apart by view id.
     */
    @OnClick({R.id.btn_share, R.id.tv_collection, R.id.tv_more_presale, R.id.tv_pay, R.id.layout_all_product, R.id.layout_in_shop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                //分享
                String title = mGroupProduct.ProductName;
                String text = "正在" + getString(R.string.app_name) + "上参加预售活动，赶快来看看吧。";
                String imgUrl = Constants.IMAGE_URL + mGroupProduct.DefaultPic;
                // An empty ShareUrl shares an empty link. A URL already containing BASE_URL is
                // used as is, and any other URL is prefixed with BASE_URL.
                String url = !TextUtils.isEmpty(mGroupProduct.ShareUrl) ? mGroupProduct.ShareUrl.contains(Constants.BASE_URL) ? mGroupProduct.ShareUrl : Constants.BASE_URL + mGroupProduct.ShareUrl : "";
                OnekeyShareUtil.showShare(mContext, title, text, url, imgUrl, mGroupProduct.Remark);
                break;
            case R.id.tv_collection:
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                } else {
                    // The flag is flipped before the request so the request asks for the opposite
                    // of the current state, either favorite or unfavorite.
                    mIsCollection = !mIsCollection;
                    mPresenter.requestCollection(mIsCollection, mGroupProduct.FKId, mGroupProduct.ProductId, mGroupProduct.FavoriteId);
                }
                break;
            case R.id.tv_more_presale:
                EventBus.getDefault().post(new UpdatePreSaleSuccessEvent());
                // Announces the presale change, opens the presale list and closes this screen, so
                // the list does not stack on top of the detail.
                startActivityWithAnimation(new Intent(mContext, PreSaleListActivity.class));
                finishActivityWithAnimaion();
                break;
            case R.id.tv_pay:
                //登录
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                } else {
                    // The same status checks as initPayStatus are repeated here, so a tap on an
                    // ended or upcoming product only shows a toast.
                    if (mGroupProduct.GroupStatus == 0) {
                        showToast("预售已结束！");
                    } else if (mGroupProduct.GroupStatus == 1) {
                        showToast((!StringUtils.isEmpty(mGroupProduct.StatusContent) ? mGroupProduct.StatusContent : "预售即将开始") + "，敬请关注！");
                    } else {
                        //判断商品状态
                        if (mGroupProduct.ProductStatus == 1 && mGroupProduct.Shelved == 1) {
                            List<GroupGoods> goodsList = mGoodsAdapter.getData();
                            // A total quantity of zero stops the flow before any quantity check or
                            // request.
                            if (mPresenter.getGoodsNumber(goodsList) == 0) {
                                showToast(R.string.empty_order);
                                return;
                            }
                            //检验商品数量
                            int numberFlag = mPresenter.checkGroupQuantity(mGroupProduct, goodsList);
                            // checkGroupQuantity signals the result by sign: below 0 means under
                            // the minimum, above 0 means over the maximum, and 0 means the order
                            // may be submitted.
                            if (numberFlag < 0) {
                                showToast("预售购买数量不满足最小购买数量");
                            } else if (numberFlag > 0) {
                                showToast("预售购买数量不满足最大购买数量");
                            } else {
                                //提交预定单
                                mPresenter.commitPreSaleOrderData(mGroupProduct, goodsList);
                            }
                        } else {
                            showToast("该商品已经下架或删除，暂不能购买！");
                        }
                    }
                }
                break;
            case R.id.layout_all_product:
                //店铺所有商品
                Intent allItent = new Intent(mContext, ProductListActivity.class);
                // The product list is opened in supplier mode for the supplier taken from
                // mProduct.
                allItent.putExtra("supplier_flag", true);
                allItent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(allItent);
                break;
            case R.id.layout_in_shop:
                //进入供应商店铺
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Default.aspx?sid=" + mProduct.SupplierId);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean isHandle;
        switch (keyCode) {
            // Back is always consumed here so the screen closes with its own exit animation
            // instead of the default one.
            case KeyEvent.KEYCODE_BACK:
                // 返回
                finishActivityWithAnimaion();
                isHandle = true;
                break;
            default:
                isHandle = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandle;
    }

    /**
     * EventBus
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        if (!isFinishing() && event.isLogin) {
            initDetailData();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderSubmitSuccessEvent event) {
        if (!isFinishing()) {
            initDetailData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops its finish callback from reloading data after the
        // activity is gone.
        if (countDownView != null) {
            countDownView.cancel();
        }
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}

/*
 * Shows a paged, sortable, filterable product list scoped by intent extras (supplier, category,
 * brand, promotion, tag, search key) and relays cart and out-of-stock actions to
 * ProductListPresenter. initData relies on fields filled from the extras by initIntent and on
 * mPresenter from initPresenter; it resets filters, requests filter attributes and loads page 1.
 * The presenter answers through the IProductListView callbacks, which fill the adapter, move
 * mCurrentPage and set page states 0 normal, 1 loading, 2 error, 3 empty. Sort tabs, the filter
 * drawer, search, pull-to-refresh and load-more all go through requestProductData with the current
 * filter fields.
 */
package com.example.ecrbtb.mvp.product_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IScreentAdapterListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.adapter.ScreentAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.presenter.ProductListPresenter;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.scanty_goods.ScantyGoodsDialog;
import com.example.ecrbtb.mvp.search.SearchActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListActivity extends BaseActivity implements IProductListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.linear_search)
    LinearLayout mLinearSearch;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.iv_layout)
    ImageView mIvChangeLayout;
    @InjectView(R.id.tv_supplier_name)
    TextView mTvSupplierName;
    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.layout_discount_header)
    LinearLayout mLinearDiscountHeader;
    @InjectView(R.id.tv_discount_title)
    TextView mTvDiscountTitle;
    @InjectView(R.id.tv_promotion_tag)
    TextView mTvPromotionTag;
    @InjectView(R.id.tv_coupon_tag)
    TextView mTvCouponTag;
    @InjectView(R.id.layout_discount_content)
    LinearLayout mLinearDiscountContent;
    @InjectView(R.id.tv_discount_time)
    TextView mTvDiscountTime;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.screen_layout)
    LinearLayout mScreenLayout;
    @InjectView(R.id.tv_screen)
    TextView mTvScreen;
    @InjectView(R.id.iv_screen)
    ImageView mIvScreen;
    @InjectView(R.id.rv_screen)
    RecyclerView mRvScreen;

    /**
     * Backs the filter drawer list. Its checked selections are copied into candidates,
     * priceScreen, isShowNoStock and selectedAttribute only when confirm is tapped.
     */
    private ScreentAdapter screentAdapter;

    private ProductAdapter mProductAdapter;
    private ProductListPresenter mPresenter;

    /**
     * Scope fields filled from intent extras; 0 is the value processExtraData stores when an extra
     * is absent.
     */
    private int mSupplierId = 0;
    /**
     * Starts at 1, the value requestDataSuucess also resets it to on every non-append result.
     */
    private int mCurrentPage = 1;
    private int mCategoryId = 0;
    private int mBrandId = 0;
    private int mPromId = 0;
    private int mTagId = 0;//查询产品标签
    private String mSearchKey = "";
    private boolean isShowSupplierName = false;
    /**
     * These defaults match tab 0, which initTabLayout draws as descending, so the first load sorts
     * by "sortorder" descending.
     */
    private String mSortKey = "sortorder";
    private String mOrderBy = "desc";
    /**
     * Position of the tab last clicked. A click on this same tab flips the sort direction instead
     * of selecting the tab.
     */
    private int lastTabIndex = 0;
    private boolean isShowNoStock = false;

    /**
     * True for the single-column list, false for the two-column grid.
     */
    private boolean mIsLinearLayout = true;

    /**
     * Filter state sent with every request. resetScreenCandidate empties both lists and nulls
     * priceScreen.
     */
    private List<Attribute> selectedAttribute;
    private List<Candidate> candidates;
    private PriceScreen priceScreen;

    /**
     * Kept in a field so presenter callbacks can stop its countdown or dismiss it.
     * startScantyGoods replaces it each time it opens a dialog.
     */
    private ScantyGoodsDialog scantyGoodsDialog;

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("商品列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initTabLayout();
        mRvScreen.setLayoutManager(new LinearLayoutManager(mContext));
        screentAdapter = new ScreentAdapter(mContext, R.layout.item_screent_attr, new ArrayList<Attribute>());
        // The filter adapter asks the presenter for the default show-no-stock choice and reports
        // whether anything is checked, so the filter label and icon can be tinted.
        screentAdapter.setScreentAdapterListener(new IScreentAdapterListener() {

            @Override
            public boolean getDefaultIsShowNoStock() {
                return mPresenter.isShowNoStock();
            }

            @Override
            public void onChangeCheckedListener(boolean hasSelected) {
                switchScreenView(hasSelected);
            }
        });
        mRvScreen.setAdapter(screentAdapter);
        mRvScreen.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mProductAdapter = new ProductAdapter(mContext, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<Product>());
        // Layout type 0 pairs with a linear layout manager. onClick always switches the type and
        // the manager together, using type 1 with a grid.
        mProductAdapter.setLayoutType(0);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mProductAdapter.onAttachedToRecyclerView(mRvContent);
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page, so a pull during a load only stops the spinner
                // instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A pull reloads page 1 without the search-by-condition flag and with isFresh
                    // set.
                    requestProductData(false, false, true);
                }
            }
        });
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page; rows appear only after requestDataSuucess appends them.
                requestProductData(false, true, false);
            }
        });
        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductSalePrice(Product p, double productnum) {
                return mPresenter.getProductsalePrice(p, productnum);
            }

            @Override
            public String getProductPrice(Product p) {
                return mPresenter.getProductPrice(p);
            }

            @Override
            public boolean isLogin() {
                return mPresenter.isLogin();
            }

            @Override
            public void startScantyGoods(Product p) {
                // Only products the presenter treats as single get the out-of-stock registration
                // dialog; other products open the goods screen through startGoods.
                if (mPresenter.isSingle(p.IsSingle)) {
                    scantyGoodsDialog = new ScantyGoodsDialog(mContext, null);
                    scantyGoodsDialog.setProduct(p);
                    scantyGoodsDialog.setOnConfirmListener(new ScantyGoodsDialog.OnConfirmListener() {
                        @Override
                        public void sendMobileCode(String phone) {
                            //发送验证码
                            mPresenter.sendScantyMobileCode(phone);
                        }

                        @Override
                        public void onConfirmScanty(Product p, String phone, String code) {
                            // GoodsId is filled from ProductGoodsId before submitting, because the
                            // presenter receives the product object itself.
                            p.GoodsId = p.ProductGoodsId;
                            mPresenter.submitGoodsScanty(p, phone, code);
                        }
                    });
                    scantyGoodsDialog.show();
                } else {
                    startGoods(p);
                }
            }

            @Override
            public void startDetailActivity(Product product) {
                startProductDetail(product);
            }

            @Override
            public void startGroupDetailActivity(GroupProduct g) {
                startGroupDetail(g);
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct p) {
                startPreSaleDetail(p);
            }

            @Override
            public void changeProductNum(Product p, PanicBuyProduct panic) {
                mPresenter.changeProductNum(p, panic);
            }

            @Override
            public boolean canChangeProductNum(Product p) {
                // Returns true only for a logged-in user and a single product. Otherwise it opens
                // login or the goods screen and returns false.
                if (!isLogin()) {
                    startLogin();
                } else if (!mPresenter.isSingle(p.IsSingle)) {
                    startGoods(p);
                } else {
                    return true;
                }
                return false;
            }

            @Override
            public void showAddnimation(View addView, double productNum) {

            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly when the box holds text. This includes text
                // set in code by initData or a SearchEvent, because setText also triggers this
                // watcher.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        // Must follow setTitle, since the visit is recorded with the toolbar title read back from
        // it.
        postPageVisit("ProductList", mToolbar.getTitle().toString());
    }

    private void initTabLayout() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("综合");
        tabTitles.add("销量");
        tabTitles.add("价格");

        // Three fixed tabs at positions 0 to 2, which switchSortTab maps to "sortorder", "sells"
        // and "minprice".
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView tvTitle = ((TextView) tab.getCustomView().findViewById(R.id.tab_text));
            tvTitle.setText(tabTitles.get(i));
            // Only tab 0 starts with the descending arrow lit, matching the mSortKey and mOrderBy
            // defaults.
            if (i == 0) {//初始化第一个TableItem
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                // The click listener and the position and direction tags go on the custom view's
                // parent. Every tab starts tagged "desc".
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        // Each click flips the stored direction first, so the first tap on a fresh
                        // tab sorts ascending. For example, tab 1 goes from "desc" to "asc" and
                        // loads "sells" ascending.
                        if (!TextUtils.isEmpty(sort) && sort.equals("asc")) {
                            v.setTag(R.id.tag_sort, "desc");
                        } else {
                            v.setTag(R.id.tag_sort, "asc");
                        }
                        // Tapping the current tab re-sorts at once. Tapping another tab only
                        // selects it, and onTabSelected then applies that tab's already flipped
                        // direction.
                        if (position == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(position, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = position;
                            TabLayout.Tab tab = mTabLayout.getTabAt(position);
                            if (tab != null)
                                tab.select();
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.colorAccent));
                // Reads position and direction from the parent's tags set in initTabLayout,
                // redraws the arrows and reloads.
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    switchSortTab((int) tabView.getTag(R.id.tag_position), (String) tabView.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.blacktext));
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void switchSortTab(int position, String sort) {
        // mOrderBy holds "asc" or "desc"; requestProductData turns it into an ascending flag.
        mOrderBy = sort;
        switch (position) {
            case 1:
                mSortKey = "sells";
                break;
            case 2:
                mSortKey = "minprice";
                break;
            default:
                mSortKey = "sortorder";
                break;
        }
        // A sort change always restarts at page 1 with searchByCondition true.
        requestProductData(true, false, false);
    }

    private void switchTabView(View tabView, String sort) {
        // Any value other than "asc", including null or empty, is drawn as descending.
        if (!TextUtils.isEmpty(sort) && sort.equals("asc")) {
            ((ImageView) tabView.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_selected);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) tabView.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_selected);
        }
    }

    private void processExtraData(Intent intent) {
        if (intent != null) {
            // Each extra falls back to false, 0 or "" when absent, so a new intent without, say,
            // "cid" clears the previous category. A null intent leaves every field as it was.
            isShowSupplierName = intent.hasExtra("supplier_flag") ? intent.getBooleanExtra("supplier_flag", false) : false;
            mSupplierId = intent.hasExtra("sid") ? intent.getIntExtra("sid", 0) : 0;
            mCategoryId = intent.hasExtra("cid") ? intent.getIntExtra("cid", 0) : 0;
            mBrandId = intent.hasExtra("bid") ? intent.getIntExtra("bid", 0) : 0;
            mPromId = intent.hasExtra("promid") ? intent.getIntExtra("promid", 0) : 0;
            mTagId = intent.hasExtra("tagid") ? intent.getIntExtra("tagid", 0) : 0;
            mSearchKey = intent.hasExtra("search") ? intent.getStringExtra("search") : "";
        }
    }

    private void switchScreenView(boolean hasSelected) {
        if (hasSelected) {
            mTvScreen.setTextColor(getResources().getColor(R.color.colorAccent));
            mIvScreen.setImageResource(R.mipmap.screen_select);
        } else {
            mTvScreen.setTextColor(getResources().getColor(R.color.blacktext));
            mIvScreen.setImageResource(R.mipmap.screen_default);
        }
    }

    private void resetScreenCandidate() {
        // Clears both the adapter's checks and the filter fields, so the next request carries no
        // filters. Used on startup and by the reset button.
        screentAdapter.clearScreenCandidate();
        switchScreenView(false);

        //清空全局数据
        this.candidates = new ArrayList<>();
        this.selectedAttribute = new ArrayList<>();
        this.priceScreen = null;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        processExtraData(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Takes the presenter's default no-stock choice before any request is sent.
        this.isShowNoStock = mPresenter.isShowNoStock();
        mEtSearch.setText(mSearchKey);
        resetScreenCandidate();
        // The drawer stays locked closed until requestScreentDate receives a non-empty attribute
        // list.
        this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // With a category, attributes are requested only after category data arrives, because
        // requestCategoryDate calls requestScreentDate. Without one, they are requested at once.
        if (mCategoryId > 0) {
            mPresenter.requestCategoryData();
        } else {
            mPresenter.requestScreentDate(mBrandId, mCategoryId);
        }
        // A brand from the intent is added as a pre-checked brand candidate after
        // resetScreenCandidate emptied the list, so the first load already filters by it.
        if (mBrandId > 0) {
            candidates = new ArrayList<>();
            Candidate candidate = new Candidate();
            candidate.IsBrand = true;
            candidate.Id = this.mBrandId;
            candidate.IsChecked = true;
            candidates.add(candidate);
        }
        requestProductData(true, false, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent re-reads every extra and reruns initData, which resets filters and reloads
        // page 1.
        super.onNewIntent(intent);
        processExtraData(intent);
        initData();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stores the presenter in mPresenter as well as returning it, since this class calls it
        // directly throughout.
        return mPresenter = new ProductListPresenter(getProductListContext(), this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_product_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getProductListContext() {
        return this;
    }


    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SearchEvent event) {
        // A null or empty message becomes an empty key; the list then reloads from page 1 with
        // conditions, on the main thread.
        this.mSearchKey = StringUtils.isEmpty(event.msg) ? "" : event.msg;
        mEtSearch.setText(mSearchKey);
        requestProductData(true, false, false);
    }

    @Subscribe()
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Events with no class name, or posted by this class in updateShoppingCart, are skipped.
        // Only cart changes made on other screens are applied here.
        if (event.className == null || event.className.equals(this.getClass().getName()))
            return;//当前类不做事件处理
        List<Product> productList = mProductAdapter.getData();
        if (productList == null || productList.isEmpty())
            return;
        int i = 0;
        for (Product product : productList) {
            // Only the first row matching both supplier id and product id is updated; i tracks
            // that row's adapter position.
            if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                // A positive count is taken from the event only for single products; otherwise the
                // count is re-read from the presenter.
                if (event.productNum > 0.0 && mPresenter.isSingle(product.IsSingle)) {
                    product.ProductNum = event.productNum;
                } else {
                    product.ProductNum = mPresenter.getProductNum(product.SupplierId, product.ProductId);
                }
                // The "CartCount" payload lets the adapter rebind just that row's count.
                mProductAdapter.notifyItemChanged(i, "CartCount");
                break;
            }
            i++;
        }
        // Runs even when no row matched. requestProductData turns the fade-in back on before the
        // next request.
        mProductAdapter.closeLoadAnimation();
    }

    @OnClick({R.id.iv_search_clear, R.id.et_search, R.id.iv_layout, R.id.screen_layout, R.id.tv_reset, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear://清除搜索词
                this.mSearchKey = "";
                // Clearing the box also drops the search key and reloads page 1.
                mEtSearch.setText(mSearchKey);
                requestProductData(true, false, false);
                break;
            case R.id.et_search:
                // Opens the search screen with the current key; a new key comes back as a
                // SearchEvent.
                Intent searInent = new Intent(mContext, SearchActivity.class);
                searInent.putExtra("searchKey", mSearchKey);
                startActivityWithAnimation(searInent);
                break;
            case R.id.iv_layout:
                // The icon shows the mode the next tap switches to: a grid icon in list mode, a
                // linear icon in grid mode.
                this.mIsLinearLayout = !this.mIsLinearLayout;
                if (mIsLinearLayout) {
                    mIvChangeLayout.setImageResource(R.mipmap.ic_grid);
                    mProductAdapter.setLayoutType(0);
                    mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
                } else {
                    mIvChangeLayout.setImageResource(R.mipmap.ic_linear);
                    mProductAdapter.setLayoutType(1);
                    mRvContent.setLayoutManager(new GridLayoutManager(mContext, 2));
                    mProductAdapter.onAttachedToRecyclerView(mRvContent);
                }
                break;
            case R.id.screen_layout://筛选页面
                // An empty filter list means no attributes arrived, so the drawer is not opened.
                if (screentAdapter.getItemCount() == 0) {
                    showToast("很抱歉，当前类目不支持筛选检索功能！");
                    return;
                }
                this.mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_reset://重置
                resetScreenCandidate();
                requestProductData(true, false, false);
                break;
            case R.id.tv_confirm://提交
                // Selections are copied from the adapter only here. Page 1 is then reloaded with
                // them and the drawer closed.
                candidates = this.screentAdapter.getCheckedCandidates();
                priceScreen = this.screentAdapter.getCheckedPriceScreen();
                isShowNoStock = this.screentAdapter.getCheckedShowNoStock();
                selectedAttribute = screentAdapter.getCheckedAttribute();
                requestProductData(true, false, false);
                this.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    public void requestProductData(boolean searchByCondition, boolean loadMore, boolean isFresh) {
        // Re-enables the item fade-in that the UpdateProductEvent handler turns off.
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if (loadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            // Any request that is not load-more goes back to page 1; the counter is reset when
            // that page arrives. Load-more asks for mCurrentPage + 1 but does not advance the
            // counter; only requestDataSuucess does that, after an append succeeds.
            pageIndex = 1;
        }
        // Sends the full current filter set on every call. Ascending is true only when mOrderBy
        // equals "asc" ignoring case.
        mPresenter.requestProductListData(searchByCondition, mSupplierId, mCategoryId, mPromId, mTagId, pageIndex, loadMore, mSearchKey, isFresh, priceScreen, candidates, selectedAttribute, isShowNoStock, mSortKey, mOrderBy.toLowerCase().equals("asc"));
    }

    @Override
    public void requestCategoryDate(List<Category> categoryDatas) {
        // The category list itself is not used here; its arrival only triggers the attribute
        // request.
        mPresenter.requestScreentDate(mBrandId, mCategoryId);
    }

    @Override
    public void requestScreentDate(List<Attribute> attributeDatas) {
        // The list is handed to the adapter even when empty, but the drawer is unlocked only for a
        // non-empty list.
        screentAdapter.updateAttributeList(attributeDatas);
        if (mDrawerLayout != null) {
            if (attributeDatas != null && !attributeDatas.isEmpty()) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }


    @Override
    public void requestDiscountData(Discount discount) {
        // Null hides the whole discount header. Otherwise the content area is emptied and rebuilt
        // on each call.
        if (discount != null) {//展示满减信息
            mLinearDiscountHeader.setVisibility(View.VISIBLE);
            mLinearDiscountContent.removeAllViews();
            // CuponsRule 1 draws a coupon card; any other value is shown as a promotion.
            if (discount.CuponsRule == 1) {//优惠券
                mTvDiscountTitle.setText("以下商品可使用如下优惠券");
                //根据抵扣类型设置不同样式
                mTvCouponTag.setVisibility(View.VISIBLE);
                mTvPromotionTag.setVisibility(View.GONE);

                PromotLadder promotLadder = discount.PromotLadder.get(0);
                String couponTag;
                // Modes 1 and 4 show a money amount after a "¥" sign. Other modes show the value
                // times ten with a "折" suffix, so 0.85 becomes 8.5 before formatting. A
                // non-positive value shows as 0.
                if (discount.DiscountMode == 1 || discount.DiscountMode == 4) {
                    couponTag = "¥" + (promotLadder.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(promotLadder.DiscountValue)) : 0);
                } else {
                    couponTag = (promotLadder.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(promotLadder.DiscountValue * 10)) : 0) + "折";
                }
                SpannableString discountSpan = new SpannableString(couponTag);
                // The number gets 20sp and the one-character prefix or suffix 14sp. For example,
                // "¥50" has 14sp on "¥" and 20sp on "50".
                if (couponTag.contains("折")) {
                    discountSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, discountSpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountSpan.setSpan(new AbsoluteSizeSpan(14, true), discountSpan.length() - 1, discountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    discountSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountSpan.setSpan(new AbsoluteSizeSpan(20, true), 1, discountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mTvCouponTag.setText(discountSpan);

                StringBuffer discountBuffer = new StringBuffer();
                // Modes 1, 2 and 3 state the threshold as an amount in 元; other modes state it as
                // a whole item count in 个. For example, MinimumValue 3.0 in mode 4 reads 3个.
                discountBuffer.append("满"
                        + (discount.DiscountMode == 1 || discount.DiscountMode == 2
                        || discount.DiscountMode == 3 ? ((promotLadder.MinimumValue > 0.0 ? MoneyUtil.doubleTrans(promotLadder.MinimumValue) : 0.0) + "元")
                        : ((promotLadder.MinimumValue > 0.0 ? (int) promotLadder.MinimumValue : 0) + "个")));
                discountBuffer.append("可使用");
                // Terminal 2 and 1 name a mobile-only or PC-only limit; any other value means no
                // terminal limit.
                discountBuffer.append(("（" + (discount.Terminal == 2 ? "限移动端" : (discount.Terminal == 1 ? "限PC端" : "不限终端")) + "）"));

                TextView discountView = new TextView(mContext);
                discountView.setTextSize(14);
                discountView.setTextColor(getResources().getColor(R.color.text_black));
                discountView.setText(discountBuffer.toString());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, -2);
                lineParams.setMargins(0, 0, 0, 5);
                mLinearDiscountContent.addView(discountView, lineParams);
                // TermType 0 shows a fixed start-end range; any other value shows a number of days
                // after claiming.
                mTvDiscountTime.setText((discount.TermType == 0 ? (discount.StartTime + "-" + discount.EndTime) : ("领取后" + discount.TermDay + "天内可以使用")));

            } else {//促销活动
                mTvDiscountTitle.setText("以下商品正参与如下促销活动");
                //根据抵扣类型设置不同样式
                mTvPromotionTag.setVisibility(View.VISIBLE);
                mTvCouponTag.setVisibility(View.GONE);
                //构建促销活动规则
                mTvPromotionTag.setText(mPresenter.getPromotionName(discount.DiscountMode));
                List<String> promotionRules = mPresenter.getPromotionRules(discount);
                if (promotionRules != null && promotionRules.size() > 0) {
                    for (String rule : promotionRules) {
                        SpannableString discountSpan = new SpannableString(rule);
                        discountSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, rule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        discountSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, rule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Highlights every number in a rule: integers or decimals starting with 1
                        // to 9, or 0-point decimals ending in a non-zero digit. In a rule
                        // containing "100" and "20", both are recoloured, while a bare "0" is not.
                        Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                        Matcher m = p.matcher(rule);
                        int fromIndex = 0;
                        while (m.find()) {
                            String value = m.group();//抓取数字字符串
                            // Searching from the end of the previous match means a repeated value,
                            // such as two "10"s, colours each occurrence in turn.
                            int start = rule.indexOf(value, fromIndex);//获取值在字符串中的索引
                            fromIndex = start + value.length();
                            discountSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_product_gift)), start, fromIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        TextView discountView = new TextView(mContext);
                        discountView.setText(discountSpan);
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, -2);
                        lineParams.setMargins(0, 0, 0, 5);
                        mLinearDiscountContent.addView(discountView, lineParams);
                    }
                    // The time line is set only when at least one rule exists.
                    mTvDiscountTime.setText(discount.StartTime + "-" + discount.EndTime);
                }
            }
        } else {
            mLinearDiscountHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNetErrorPage() {
        showNetErrorToast();
        // Keeps already loaded rows visible on a network error; the error page appears only when
        // the list is empty.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            this.showNormalPage();
        } else {
            this.showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetErrorToast();
        // Marks load-more as failed half a second after the toast, on a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProductListActivity.this.loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears the rows so the empty state does not sit over stale data.
        mProductAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, double productNum) {
        // Tells other screens the cart changed. The UpdateProductEvent carries this class name so
        // this activity's own subscriber ignores it. A service then refreshes the cart count.
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(ProductListActivity.this.getClass().getName(), supplierId, productId, productNum));
        GetCoreConfigService.startActionGetCartCount(mContext);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mProductAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mProductAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mProductAdapter.loadMoreFail();
    }

    @Override
    public void requestDataSuucess(List<Product> productList, boolean isappend) {
        // A null result is treated as an empty page.
        if (productList == null) productList = new ArrayList<>();
        if (isappend) {
            // An append advances the page counter even when the page came back empty.
            mCurrentPage++;
            if (!productList.isEmpty()) {
                mProductAdapter.addData(productList);
            }
        } else {
            // A non-append result replaces all rows, resets the counter to 1, scrolls to the top
            // and picks the normal or empty state.
            mCurrentPage = 1;
            mProductAdapter.setNewData(productList);
            if (mProductAdapter.getItemCount() > 0) {
                mRvContent.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String msg, boolean isappend) {
        this.showToast(msg);
        // A failed append leaves the page state alone. A failed fresh load keeps existing rows if
        // there are any, otherwise it shows the error page.
        if (!isappend) {
            if (mProductAdapter.getItemCount() > 0) {
                this.showNormalPage();
            } else {
                this.showErrorPage();
            }
        }
    }

    @Override
    public void requestProductTagsSuucess(boolean isappend, int pageindex, int productCount, List<Gift> giftList, List<GroupProduct> groupPoductList, List<GroupProduct> preSalePoductList, List<PanicBuyProduct> panicbuyPoductList, List<Promotion> promotionList, List<Coupons> couponList) {
        // Nothing is redrawn when every tag list is null or empty.
        if ((giftList == null || giftList.isEmpty()) && (groupPoductList == null || groupPoductList.isEmpty()) && (preSalePoductList == null || preSalePoductList.isEmpty()) && (panicbuyPoductList == null || panicbuyPoductList.isEmpty()) && (promotionList == null || promotionList.isEmpty()) && (couponList == null || couponList.isEmpty())) {
            return;
        }
        mProductAdapter.setProductTagDataList(isappend, giftList, groupPoductList, preSalePoductList, panicbuyPoductList, promotionList, couponList);
        // Refreshes productCount rows from the start of the page, counting 20 rows per page. For
        // example, pageindex 3 starts at row 40; a pageindex of 0 or less starts at 0.
        mProductAdapter.notifyItemRangeChanged(pageindex > 0 ? ((pageindex - 1) * 20) : 0, productCount, "refresh");
    }

    @Override
    public void sendScantyMobileCodeFaild(String message) {
        // Falls back to a default text when the message is empty, and stops the dialog's code
        // countdown.
        showMessage(StringUtils.isEmpty(message) ? "发送失败" : message);
        if (scantyGoodsDialog != null)
            scantyGoodsDialog.cancelCountDownTimer();
    }

    @Override
    public void submitGoodsScantySuccess(String message) {
        // Falls back to a default text when the message is empty, then closes the registration
        // dialog.
        showMessage(StringUtils.isEmpty(message) ? "登记成功" : message);
        if (scantyGoodsDialog != null)
            scantyGoodsDialog.dismiss();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying reloads page 1 with the stored filters, without the condition or refresh flags.
        this.requestProductData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bottom_exit transition after the base class has run its destroy steps.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}

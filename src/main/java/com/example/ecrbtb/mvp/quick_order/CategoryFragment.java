/*
 * Runs a category browsing screen with a category column, a paged product list, a search box,
 * three sort tabs and a right-hand filter drawer. Category picks, search, sort, filter confirm or
 * reset, pull-to-refresh and load-more all end in requestProductData, which packs the shared query
 * state (category id, search key, sort key and direction, price range, candidates, attributes,
 * stock flag, page) into one CategoryPresenter call. The presenter answers through the
 * ICategoryView callbacks, which fill the adapters, advance mCurrentPage and pick the normal,
 * empty or error page state. Cart changes go out over EventBus, and UpdateProductEvents from other
 * screens refresh the matching product rows.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.adapter.IScreentAdapterListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.adapter.ScreentAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.scanty_goods.ScantyGoodsDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 目录界面
 */

public class CategoryFragment extends BasePageFragment implements ICategoryView {

    /**
     * The injected view fields are filled by inject during view setup and set back to null in
     * onDestroyView, so they must not be used after the view is gone.
     */
    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @InjectView(R.id.rv_type)
    RecyclerView mRvType;

    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @InjectView(R.id.et_search)
    protected EditText mEtSearch;

    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;

    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;

    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;

    @InjectView(R.id.screen_layout)
    LinearLayout mScreenLayout;

    @InjectView(R.id.tv_screen)
    TextView mTvScreen;

    @InjectView(R.id.iv_screen)
    ImageView mIvScreen;

    @InjectView(R.id.rv_screen)
    RecyclerView mRvScreen;

    /**
     * Kept so initProductData can pass the column list's layout manager to the column adapter.
     */
    private LinearLayoutManager typeLinearLayoutManager;

    protected CategoryTypeAdapter mColumnAdapter;

    private ProductAdapter mProductAdapter;

    private ScreentAdapter screentAdapter;

    private ScantyGoodsDialog scantyGoodsDialog;

    private CategoryPresenter mPresenter;

    /**
     * mCurrentPage is the last page that loaded. A fresh query resets it to 1, and only a
     * successful load-more moves it up.
     */
    private int mCurrentPage = 1;
    /**
     * Stays 0 until a category column is clicked, and 0 is what the first product request sends.
     */
    protected int mCategoryId = 0;

    protected String mSearchKey = "";
    /**
     * These defaults match tab 0, which starts drawn with its descending arrow, so the first
     * request sorts by sortorder descending.
     */
    private String mSortKey = "sortorder";
    private String mOrderBy = "desc";

    /**
     * An empty price string means no bound. candidates and selectedAttribute stay null until
     * resetScreenCandidate or a filter confirm assigns them.
     */
    private String minPrice = "";
    private String maxPrice = "";
    private List<Candidate> candidates;
    private List<Attribute> selectedAttribute;

    /**
     * Index of the tab whose repeated clicks only flip the sort direction. It starts at 0 because
     * the first tab added is selected.
     */
    private int lastTabIndex = 0;

    /**
     * Initialised from the presenter in initData and replaced only by the drawer's confirm button.
     */
    private boolean isShowNoStock = false;

    // FirstCategoryFragment (主页面的分类标签) loads its categories when created, not on reload slot 2,
    // and records its page visit under its own key and title.
    protected boolean mLoadOnCreate = false;
    protected String mPageKey = "Directory", mPageTitle = "目录";

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new CategoryPresenter(_mActivity, this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_category;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The EventBus registration made here is undone in onDestroyView. onReceiveMessage only
        // gets events while the view exists.
        registerEventBus();
        initTabLayout();
        mRvScreen.setLayoutManager(new LinearLayoutManager(_mActivity));
        screentAdapter = new ScreentAdapter(_mActivity, R.layout.item_screent_attr, new ArrayList<Attribute>());
        // The filter adapter reads its default stock setting from the presenter and reports its
        // checked state back, which recolours the filter button through switchScreenView.
        screentAdapter.setScreentAdapterListener(new IScreentAdapterListener() {
            @Override
            public boolean getDefaultIsShowNoStock() {
                return mPresenter.isShowNoStock();
            }

            @Override
            public void onChangeCheckedListener(boolean isChecked) {
                switchScreenView(isChecked);
            }
        });
        mRvScreen.setAdapter(screentAdapter);
        mRvScreen.addItemDecoration(new RecycleViewDivider(
                _mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        mRvType.setAdapter(mColumnAdapter = new CategoryTypeAdapter(new ArrayList<>()));
        mRvType.addItemDecoration(new RecycleViewDivider(
                _mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        // A column click makes that category current, clears the search text when asked to, and
        // drops all filter choices. It then asks for the category's filter attributes and starts a
        // fresh page-1 load that may use the cache.
        mColumnAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean isClear) {
                mCategoryId = category.Id;
                if (isClear) {
                    mSearchKey = "";
                    mEtSearch.setText(mSearchKey);
                }
                resetScreenCandidate();
                // The drawer is locked closed until requestScreentDate reports a non-empty
                // attribute list for the new category.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mPresenter.requestScreentDate(category);
                requestProductData(true, false, false);
            }
        });
        if (mColumnAdapter.getItemCount() == 0) mRvType.setVisibility(View.GONE);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter gets both a linear and a grid row layout, while the list is set up with a
        // LinearLayoutManager.
        mProductAdapter = new ProductAdapter(_mActivity, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<>());
        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With isFirstOnly(false) the alpha-in animation plays every time a row is bound, not only
        // the first time.
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);
        // If the page is still loading (state 1), the pull just ends the spinner. If there are
        // categories, it reloads page 1 as a pull. With no categories it refetches the category
        // list instead.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: page is loading
                if (getPageState() == 1) {
                    completRefreshing();
                } else if (mColumnAdapter.getItemCount() > 0) {
                    requestProductData(false, false, true);
                } else {
                    mPresenter.requestCategoryData(true);
                }
            }
        });

        // Load-more asks for the page after mCurrentPage; see requestProductData.
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestProductData(false, true, false);
            }
        });

        // Connects product rows to the presenter for prices, login state, quantity changes and
        // navigation to detail screens.
        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductSalePrice(Product product, double radix) {
                return mPresenter.getProductsalePrice(product, radix);
            }

            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public boolean isLogin() {
                return mPresenter.isLogin();
            }

            @Override
            public void startScantyGoods(final Product product) {
                // Products the presenter calls single open the out-of-stock registration dialog.
                // All other products go to the goods screen.
                if (mPresenter.isSingle(product.IsSingle)) {
                    scantyGoodsDialog = new ScantyGoodsDialog(getActivity(), null);
                    scantyGoodsDialog.setProduct(product);
                    scantyGoodsDialog.setOnConfirmListener(new ScantyGoodsDialog.OnConfirmListener() {
                        @Override
                        public void sendMobileCode(String mobilePhone) {
                            mPresenter.sendScantyMobileCode(mobilePhone);
                        }

                        @Override
                        public void onConfirmScanty(Product product, String mobilePhone, String mobileCode) {
                            // The registration is submitted with the product's ProductGoodsId
                            // copied into GoodsId.
                            product.GoodsId = product.ProductGoodsId;
                            mPresenter.submitGoodsScanty(product, mobilePhone, mobileCode);
                        }
                    });
                    scantyGoodsDialog.show();
                } else {
                    startGoods(product);
                }
            }

            @Override
            public void startDetailActivity(Product product) {
                startProductDetail(product);
            }

            @Override
            public void startGroupDetailActivity(GroupProduct groupProduct) {
                startGroupDetail(groupProduct);
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct preSaleProduct) {
                startPreSaleDetail(preSaleProduct);
            }

            @Override
            public void changeProductNum(Product product, PanicBuyProduct panicProduct) {
                mPresenter.changeProductNum(product, panicProduct);
            }

            // Returns true only for a logged-in user and a single product. Otherwise it opens the
            // login or goods screen and returns false, so the row leaves the quantity unchanged.
            @Override
            public boolean canChangeProductNum(Product product) {
                boolean canChange = false;
                if (!this.isLogin()) {
                    startLogin();
                } else if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoods(product);
                } else {
                    canChange = true;
                }
                return canChange;
            }

            @Override
            public void showAddnimation(View addView, double num) {
                CommonUtils.showAddnimation(_mActivity, addView, num);
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The IME send or search action, or an Enter key event, is routed through a click on the
        // search button, so it takes the same onClick path. Returning true consumes the action.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    handled = true;
                }
                return handled;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon is visible only while the box holds text.
            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        mScreenLayout.setVisibility(View.VISIBLE);
        // The visit is recorded under mPageKey and mPageTitle, which subclasses can replace.
        postPageVisit(mPageKey, mPageTitle);

    }

    /**
     * Builds the three sort tabs (综合, 销量, 价格). Each tab's position and current direction are
     * stored as tags on the parent of its custom view, the clickable tab view. Every click flips
     * that tab's direction tag first. Clicking the current tab then redraws its arrows and
     * reloads. Clicking another tab records its index and selects it, and onTabSelected applies
     * the flipped direction. Example: the first click on 价格 turns its tag from desc to asc,
     * selects it and requests minprice ascending.
     */
    private void initTabLayout() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("综合");
        tabTitles.add("销量");
        tabTitles.add("价格");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(tabTitles.get(i));
            if (i == 0) {
                // Only tab 0 gets an arrow highlight at build time, showing the initial desc
                // order.
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        if (!TextUtils.isEmpty(sort) && sort.equals("asc")) {
                            v.setTag(R.id.tag_sort, "desc");
                        } else {
                            v.setTag(R.id.tag_sort, "asc");
                        }
                        if (pos == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(pos, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = pos;
                            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                            if (tab != null) tab.select();
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }
        // The listener is set after the tabs are added, so the automatic selection of tab 0
        // triggers no request.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    switchSortTab((int) tabView.getTag(R.id.tag_position), (String) tabView.getTag(R.id.tag_sort));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the look is reset; the tab keeps its direction tag, and the next click on
                // it flips that tag again.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.blacktext));
                ImageView imageAsc = (ImageView) tab.getCustomView().findViewById(R.id.sort_asc);
                ImageView imageDesc = (ImageView) tab.getCustomView().findViewById(R.id.sort_desc);
                imageAsc.setImageResource(R.drawable.tab_up_triangle_unselected);
                imageDesc.setImageResource(R.drawable.tab_down_triangle_unselected);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 选择当前的排序方式
     *
     * @param postion
     * @param orderBy
     */
    private void switchSortTab(int postion, String orderBy) {
        // Position 1 maps to sells and 2 to minprice; 0 and any other value map to sortorder. A
        // new sort always restarts at page 1.
        mOrderBy = orderBy;
        switch (postion) {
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
        requestProductData(true, false, false);
    }

    /**
     * 切换tab的显示的状态
     *
     * @param tabView
     * @param orderBy
     */
    private void switchTabView(View tabView, String orderBy) {
        // Only asc highlights the up arrow; desc, null or empty highlight the down arrow.
        if (!TextUtils.isEmpty(orderBy) && orderBy.equals("asc")) {
            ((ImageView) tabView.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_selected);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) tabView.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_selected);
        }
    }

    private void switchScreenView(boolean isChecked) {
        if (isChecked) {
            mTvScreen.setTextColor(getResources().getColor(R.color.colorAccent));
            mIvScreen.setImageResource(R.mipmap.screen_select);
        } else {
            mTvScreen.setTextColor(getResources().getColor(R.color.blacktext));
            mIvScreen.setImageResource(R.mipmap.screen_default);
        }
    }

    /**
     * Clears the drawer's checks, the filter button tint, the price bounds and both lists.
     * isShowNoStock keeps its current value.
     */
    private void resetScreenCandidate() {
        screentAdapter.clearScreenCandidate();
        switchScreenView(false);
        minPrice = "";
        maxPrice = "";
        candidates = new ArrayList<>();
        selectedAttribute = new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        // Categories are requested here only for subclasses that set mLoadOnCreate. Otherwise
        // onSupportVisible does it.
        isShowNoStock = mPresenter.isShowNoStock();
        if (mLoadOnCreate) mPresenter.requestCategoryData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife.reset nulls the injected view fields through the injector's reset.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadMoreNetError() {
        // Marks the load-more as failed 500 ms after the toast, on a Handler of the calling
        // thread's looper.
        showNetErrorToast();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetErrorPage() {
        showNetErrorToast();
        // Products already on screen stay visible; the error page appears only when the list is
        // empty.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadCategoryNetError() {
        // A network failure with no categories shows the empty page. requestCategoryFailed shows
        // the error page in the same case.
        showToast(getString(R.string.notnet_error));
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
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
    public void showEmptyPage() {
        mProductAdapter.setNewData(new ArrayList<>());
        // The page state codes used here are 0 normal, 1 loading, 2 error and 3 empty. The empty
        // state also clears the product list.
        showPageState(3);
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
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Slot 2 of the application's update flags is cleared before the request, so each raised
        // flag causes one category load.
        if (!mLoadOnCreate && MyApplication.getInstance().getUpdateTabArray(2)) {
            MyApplication.getInstance().setUpdateTabArray(2, false);
            mPresenter.requestCategoryData(false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, double productNum) {
        // The UpdateProductEvent carries this class's name, so onReceiveMessage here ignores it
        // and only other screens update from it.
        this.sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());//更新购物车状态
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));//更新列表数据
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    /**
     * A load-more asks for mCurrentPage + 1 without changing mCurrentPage, which only moves up in
     * requestDataSuucess. Example: with mCurrentPage 3 the request is for page 4, and if it fails
     * a retry asks for page 4 again. Any other load resets to page 1. The sort direction is sent
     * as true exactly when mOrderBy is asc, ignoring case.
     */
    private void requestProductData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestProductData(isLoadCache, 0, mCategoryId, pageIndex, isLoadMore, mSearchKey, isPull, minPrice, maxPrice, candidates, selectedAttribute, isShowNoStock, mSortKey, mOrderBy.toLowerCase().equals("asc"));
    }

    /**
     * Resets paging and hands mCategoryId and the column layout manager to the column adapter.
     */
    public void initProductData() {
        mCurrentPage = 1;
        mColumnAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }

    @Override
    public void requestCategorySuccess(List<MultiItemEntity> lists) {
        // setNewData runs before the null check below, so that check never guards it.
        mColumnAdapter.setNewData(lists);
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            initProductData();
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void requestCategoryFailed(String error) {
        showToast(error);
        // Unlike the success path, an existing column is kept but its visibility is left as it
        // was.
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            initProductData();
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    @Override
    public void requestScreentDate(List<Attribute> dataList) {
        // The null check covers a reply that arrives after onDestroyView has cleared the view
        // fields.
        screentAdapter.updateAttributeList(dataList);
        if (mDrawerLayout != null) {
            if (dataList != null && !dataList.isEmpty()) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    @Override
    public void requestProductTagsSuucess(boolean isLoadMore, int pageIndex, int itemCount, List<Gift> giftNameInfos, List<GroupProduct> groupProductTagsInfos, List<GroupProduct> preSaleProductTagsInfos, List<PanicBuyProduct> panicBuyProductTagsInfos, List<Promotion> promoTagsInfos, List<Coupons> couponProductTagsInfos) {
        // If every tag list is null or empty, nothing changes. Otherwise the tags are merged and
        // the page's rows are refreshed with the "refresh" payload from (pageIndex - 1) * 20.
        // Example: pageIndex 3 and itemCount 20 refresh positions 40 to 59, and a pageIndex of 0
        // or less starts at 0.
        if ((giftNameInfos == null || giftNameInfos.isEmpty())
                && (groupProductTagsInfos == null || groupProductTagsInfos.isEmpty())
                && (preSaleProductTagsInfos == null || preSaleProductTagsInfos.isEmpty())
                && (panicBuyProductTagsInfos == null || panicBuyProductTagsInfos.isEmpty())
                && ((promoTagsInfos == null || promoTagsInfos.isEmpty()))
                && (couponProductTagsInfos == null || couponProductTagsInfos.isEmpty())) {

        } else {
            mProductAdapter.setProductTagDataList(isLoadMore, giftNameInfos, groupProductTagsInfos, preSaleProductTagsInfos, panicBuyProductTagsInfos, promoTagsInfos, couponProductTagsInfos);
            mProductAdapter.notifyItemRangeChanged(pageIndex > 0 ? (pageIndex - 1) * 20 : 0, itemCount, "refresh");
        }
    }

    @Override
    public void sendScantyMobileCodeFaild(String messsage) {
        // A fallback message is used when the presenter gives none.
        showMessage(StringUtils.isEmpty(messsage) ? "发送失败" : messsage);
        // Stops the dialog's resend countdown so the user can request a code again.
        if (scantyGoodsDialog != null) scantyGoodsDialog.cancelCountDownTimer();
    }

    @Override
    public void submitGoodsScantySuccess(String messsage) {
        showMessage(StringUtils.isEmpty(messsage) ? "登记成功" : messsage);
        if (scantyGoodsDialog != null) scantyGoodsDialog.dismiss();
    }

    @Override
    public void requestDataSuucess(List<Product> lists, boolean isLoadMore) {
        // A null list counts as empty. A successful load-more moves mCurrentPage up even when it
        // brings no rows. A fresh load replaces the list, scrolls to the top and shows the empty
        // page when nothing came back.
        if (lists == null) lists = new ArrayList<>();
        if (isLoadMore) {
            mCurrentPage++;
            if (!lists.isEmpty()) {
                mProductAdapter.addData(lists);
            }
        } else {
            mProductAdapter.setNewData(lists);
            if (mProductAdapter.getItemCount() > 0) {
                mRvContent.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more leaves the page state as it is; only fresh loads switch to the normal
        // or error page.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    /**
     * Search and clear reload without the cache. Column picks, sort changes, filter reset and
     * filter confirm reload with it.
     */
    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.screen_layout, R.id.tv_reset, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                mSearchKey = mEtSearch.getText().toString().trim();
                requestProductData(false, false, false);
                break;
            case R.id.iv_search_clear:
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                requestProductData(false, false, false);
                break;
            case R.id.screen_layout:
                // An empty filter adapter means the category has no attributes, so the drawer is
                // not opened.
                if (screentAdapter.getItemCount() == 0) {
                    showToast("很抱歉，当前类目不支持筛选检索功能！");
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            case R.id.tv_reset:
                resetScreenCandidate();
                requestProductData(true, false, false);
                break;
            case R.id.tv_confirm:
                // With no price range checked, both bounds become empty, meaning no bound. The
                // drawer closes after the request starts.
                PriceScreen priceScreen = screentAdapter.getCheckedPriceScreen();
                minPrice = priceScreen != null ? priceScreen.MinPrice : "";
                maxPrice = priceScreen != null ? priceScreen.MaxPrice : "";
                candidates = screentAdapter.getCheckedCandidates();
                isShowNoStock = screentAdapter.getCheckedShowNoStock();
                selectedAttribute = screentAdapter.getCheckedAttribute();
                requestProductData(true, false, false);
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;
        }
    }

    /**
     * Ignores events with no class name and events from this class. Only the first product that
     * matches both supplier id and product id is updated. It takes the event's quantity when that
     * is positive and the product is single; otherwise the presenter looks up the quantity. The
     * row is redrawn with the "CartCount" payload. closeLoadAnimation stops that rebind from
     * animating, and the next requestProductData turns the animation back on.
     */
    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent messageEvent) {
        if (messageEvent.className == null || messageEvent.className.equals(getClass().getName())) return;
        List<Product> productList = mProductAdapter.getData();
        if (productList == null || productList.isEmpty()) return;
        int i = 0;
        for (Product product : productList) {
            if (product.SupplierId == messageEvent.supplierId && product.ProductId == messageEvent.productId) {
                product.ProductNum = messageEvent.productNum > 0 && mPresenter.isSingle(product.IsSingle) ? messageEvent.productNum : mPresenter.getProductNum(product.SupplierId, product.ProductId);
                mProductAdapter.notifyItemChanged(i, "CartCount");
                break;
            }
            i++;
        }
        mProductAdapter.closeLoadAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

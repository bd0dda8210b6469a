/*
 * Shows a category column beside a paged, sortable, searchable product list, and lets the user
 * change cart quantities from that list. The injector binds the views, initView wires the adapters
 * and listeners, and initData asks the presenter for categories. The presenter then calls back
 * through the ICategoryView methods here. The fields mCategoryId, mSearchKey, mSortKey, mOrderBy
 * and mCurrentPage hold the current query; category clicks, the search box and the sort tabs
 * change them, and requestProductData reads them for every page. Cart changes go out on the event
 * bus, and matching broadcasts from other screens update the shown quantities.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategoryFragment extends BasePageFragment implements ICategoryView {


    @InjectView(R.id.rv_type)
    RecyclerView mRvType;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;

    private CategoryTypeAdapter mCategoryTypeAdapter;
    private ProductAdapter mProductAdapter;
    private CategoryPresenter mPresenter;

    /**
     * Index of the last page that has arrived. It is reset to 1 for a fresh query and raised only
     * in requestDataSuucess for load-more results.
     */
    private int mCurrentPage = 1;
    /**
     * Category filter sent with every product request. The search button and the clear icon both
     * set it to 0 before re-checking a category.
     */
    private int mCategoryId = 0;
    private String mSearchKey = "";
    /**
     * Sort field and direction for the product query. switchSortTab sets them from the tab
     * position, and these defaults match the first tab, which starts with its down arrow lit.
     */
    private String mSortKey = "colligate";
    private String mOrderBy = "desc";
    /**
     * Kept so it can be passed to setC0ItemCheckedById wherever a category is re-checked.
     */
    private LinearLayoutManager typeLinearLayoutManager;
    /**
     * Position of the sort tab the click handler last recorded. It separates a re-click, which
     * flips the direction, from a switch to another tab.
     */
    private int lastTabIndex = 0;

    /**
     * Returns a fragment with an empty argument bundle; nothing is read from the bundle in this
     * class.
     */
    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field as well as returned, because the fragment calls it
        // directly for requests, prices and login checks.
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
        // This registration is undone in onDestroyView, so each recreated view registers again.
        registerEventBus();

        initTabLayout();
        // The layout manager is stored because the search and clear handlers pass it back to the
        // adapter.
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        mRvType.setAdapter(mCategoryTypeAdapter = new CategoryTypeAdapter(new ArrayList<MultiItemEntity>()));
        mRvType.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        // Selecting a category switches the filter and, when isClear is set, empties the search
        // text. It then requests page 1 with cache allowed and no loading indicator.
        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean isClear) {
                mCategoryId = category.Id;
                if (isClear) {
                    mSearchKey = "";
                    mEtSearch.setText(mSearchKey);
                }
                requestProductData(true, false, false);
            }
        });

        // The adapter was just built on an empty list, so the type column starts hidden until a
        // category callback shows it.
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvType.setVisibility(View.GONE);
        }

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // The adapter gets both a linear and a grid item layout, while the list itself uses a
        // linear layout manager.
        mProductAdapter = new ProductAdapter(_mActivity, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<Product>());

        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mProductAdapter.isFirstOnly(false);

        mRvContent.setAdapter(mProductAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In page state 1, the state showLoadingPage sets, a pull only stops the spinner.
                // Otherwise it reloads page 1 without cache and with loading shown if categories
                // exist, or else asks for the categories again.
                if (getPageState() == 1) {
                    completRefreshing();
                    return;
                }
                if (mCategoryTypeAdapter.getItemCount() > 0) {
                    requestProductData(false, false, true);
                } else {
                    mPresenter.requestCategoryData(true);
                }
            }
        });

        // Load-more goes through the same query fields as a fresh load, with cache and loading
        // indicator both off.
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestProductData(false, true, false);
            }
        });


        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductSalePrice(Product product, double productNum) {
                return mPresenter.getProductsalePrice(product, productNum);
            }

            @Override
            public void startScantyGoods(Product product) {
            }

            @Override
            public boolean isLogin() {
                return mPresenter.isLogin();
            }

            @Override
            public void startDetailActivity(Product product) {
            }

            @Override
            public String getProductPrice(Product product) {
                return null;
            }

            @Override
            public void startGroupDetailActivity(GroupProduct groupProduct) {
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct preSaleProduct) {
            }

            @Override
            public void changeProductNum(Product product, PanicBuyProduct panicProduct) {
                mPresenter.changeProductNum(product, panicProduct);
            }

            @Override
            public boolean canChangeProductNum(Product product) {
                // Gatekeeper for the quantity buttons. A logged-out user is sent to login. A
                // product the presenter reports as single may be changed in place. Any other
                // product opens the goods screen instead, and false blocks the change.
                if (!isLogin()) {
                    startLogin();
                    return false;
                }
                if (mPresenter.isSingle(product.IsSingle)) {
                    return true;
                }
                startGoods(product);
                return false;
            }

            @Override
            public void showAddnimation(View addView, double price) {
                // The price argument is not used. The animation runs from the tapped view to the
                // activity's cart button.
                CommonUtils.showAddnimation(_mActivity, addView, _mActivity.findViewById(R.id.btn_cart), 1);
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

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds any text, spaces included.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets both the category and the search key, then re-checks category 0
                // in the adapter; no product request is issued here directly.
                mCategoryId = 0;
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
            }
        });

        postPageVisit("Category", "目录");
    }


    /**
     * Builds three fixed sort tabs with custom views. Each tab's enclosing view carries its
     * position and a direction tag, starting at desc, plus its own click listener, which flips
     * that tag on every click. A click on the tab in lastTabIndex redraws the arrows and reloads
     * at once. A click on another tab records it and selects it, and onTabSelected then reloads
     * with the already flipped tag. For example, from the start state, tapping the second tab
     * flips its tag to asc and the reload sorts by sells ascending.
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
                // Only the first tab gets its arrows drawn at build time, matching the default
                // desc order.
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                View view = (View) tab.getCustomView().getParent();
                view.setTag(R.id.tag_position, i);
                view.setTag(R.id.tag_sort, "desc");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int postion = (Integer) v.getTag(R.id.tag_position);
                        String orderBy = (String) v.getTag(R.id.tag_sort);
                        if (!TextUtils.isEmpty(orderBy) && orderBy.equals("asc")) {
                            v.setTag(R.id.tag_sort, "desc");
                        } else {
                            v.setTag(R.id.tag_sort, "asc");
                        }
                        if (postion == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(postion, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = postion;
                            TabLayout.Tab tab = mTabLayout.getTabAt(postion);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }

        // Registered after every tab is added, so only later selections reach it.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text))
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                // Highlights the title, then draws the arrows and reloads from the tags stored on
                // the enclosing view.
                if (tab.getCustomView() != null) {
                    View view = (View) tab.getCustomView().getParent();
                    switchTabView(view, (String) view.getTag(R.id.tag_sort));
                    switchSortTab((Integer) view.getTag(R.id.tag_position), (String) view.getTag(R.id.tag_sort));
                }
            }

            // Resets the title colour and both arrows to their unselected images. The direction
            // tag is kept, so returning to this tab reuses it.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text))
                        .setTextColor(getResources().getColor(R.color.blacktext));
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_asc))
                        .setImageResource(R.drawable.tab_up_triangle_unselected);
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_desc))
                        .setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Stores the direction and maps position 1 to sells, 2 to minprice and anything else to
     * colligate. It then reloads page 1 with cache allowed.
     */
    private void switchSortTab(int postion, String orderBy) {
        mOrderBy = orderBy;
        switch (postion) {
            default:
                mSortKey = "colligate";
                break;
            case 1:
                mSortKey = "sells";
                break;
            case 2:
                mSortKey = "minprice";
                break;
        }

        requestProductData(true, false, false);
    }

    private void switchTabView(View view, String orderBy) {
        // Only the exact string asc lights the up arrow; null, empty or any other value lights the
        // down arrow.
        if (!TextUtils.isEmpty(orderBy) && orderBy.equals("asc")) {
            ((ImageView) view.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_selected1);
            ((ImageView) view.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) view.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) view.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_selected1);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Categories load first; the category callbacks then re-check the current category through
        // initProductData.
        mPresenter.requestCategoryData(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views through the injector's reset, then stops event delivery to this
        // fragment.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadMoreNetError() {
        showNetErrorToast();
        // Marks the load-more as failed 500 ms after the toast, on the looper of the calling
        // thread.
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
        // If products are already shown, the list stays; only an empty list turns into the error
        // page.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }


    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // If categories are already present, the page stays. Otherwise the column is hidden and
        // the empty page, not the error page, is shown.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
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
        // Clears the product list before switching to state 3, so no old rows remain behind the
        // empty page.
        mProductAdapter.setNewData(new ArrayList<Product>());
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
        // Only stops the spinner if one is running.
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
    public void requestScreentDate(List<Attribute> lists) {

    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry starts over from the category request, the same way initData does.
        mPresenter.requestCategoryData(false);
    }


    @Override
    public void updateShoppingCart(int productId, int supplierId, double num) {
        // The product event is tagged with this class name, so this fragment's own
        // onReceiveMessage ignores it while other screens update. The service call refreshes the
        // cart count.
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, num));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }


    /**
     * Builds one product query from the current fields. A fresh load resets mCurrentPage to 1; a
     * load-more asks for mCurrentPage + 1, for example page 4 after three pages have arrived. The
     * direction is sent as a boolean that is true only for asc, in any letter case.
     */
    private void requestProductData(boolean loadCache, boolean loadMore, boolean showLoading) {

        // Re-enabled on every request because onReceiveMessage closes it.
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        int pageIndex;
        if (loadMore) {
            // the page counter itself advances only once the page has arrived
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }

        mPresenter.requestProductData(loadCache, mPresenter.getSupplierId(), mCategoryId, pageIndex, loadMore, mSearchKey, showLoading, null, null, null, null, true, mSortKey, mOrderBy.toLowerCase().equals("asc"));


    }


    /**
     * Resets paging and re-checks the current category in the adapter; callers handle the type
     * column's visibility themselves.
     */
    public void initProductData() {
        mCurrentPage = 1;
        mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }


    @Override
    public void requestCategorySuccess(List<MultiItemEntity> lists) {
        // The new list replaces the old one before the count is checked, so an empty result hides
        // the column and clears the products.
        mCategoryTypeAdapter.setNewData(lists);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData();
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void requestCategoryFailed(String reason) {
        showToast(reason);
        // A failure keeps previously loaded categories usable; the error page appears only when
        // none exist.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData();
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    @Override
    public void requestDataSuucess(List<Product> lists, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (lists == null) {
            lists = new ArrayList<Product>();
        }
        // A load-more result always advances mCurrentPage, even when it is empty; only non-empty
        // pages are appended.
        if (isLoadMore) {
            mCurrentPage++;
            if (!lists.isEmpty()) {
                mProductAdapter.addData(lists);
            }
        } else {
            // A fresh result replaces the list and scrolls to the top, or shows the empty page
            // when nothing came back.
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
    public void requestDataFailed(String reason, boolean loadMore) {
        showToast(reason);
        // A failed load-more only shows the toast; the page state changes only for fresh loads.
        if (!loadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void requestProductTagsSuucess(boolean loadMore, int pageIndex, int itemCount, List<Gift> gifts, List<GroupProduct> groupProducts, List<GroupProduct> preSaleProducts, List<PanicBuyProduct> panicBuyProducts, List<Promotion> promotions, List<Coupons> coupons) {


        // Returns without touching the adapter when all six tag lists are null or empty.
        if ((gifts == null || gifts.isEmpty())
                && (groupProducts == null || groupProducts.isEmpty())
                && (preSaleProducts == null || preSaleProducts.isEmpty())
                && (panicBuyProducts == null || panicBuyProducts.isEmpty())
                && (promotions == null || promotions.isEmpty())
                && (coupons == null || coupons.isEmpty())) {
            return;
        }

        //更新商品总数据标签

        mProductAdapter.setProductTagDataList(loadMore, gifts, groupProducts, preSaleProducts, panicBuyProducts, promotions, coupons);

        //局部刷新，更新商品标签
        int startIndex = 0;
        // Assumes 20 products per page: page 3 refreshes from index 40 for itemCount rows, and a
        // page index of 0 or below starts at 0. The refresh payload is passed through to the
        // adapter.
        if (pageIndex > 0) {
            startIndex = (pageIndex - 1) * 20;
        }


        mProductAdapter.notifyItemRangeChanged(startIndex, itemCount, "refresh");


    }

    @Override
    public void sendScantyMobileCodeFaild(String msg) {

    }

    @Override
    public void submitGoodsScantySuccess(String msg) {

    }

    @OnClick({R.id.btn_search})
    public void onClick(View view) {
        // Search replaces the category filter with 0 and takes the trimmed box text as the key,
        // then re-checks category 0; no request is issued here directly.
        switch (view.getId()) {
            case R.id.btn_search:
                mCategoryId = 0;
                mSearchKey = mEtSearch.getText().toString().trim();
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
                break;
        }
    }


    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Events without a class name, or sent by this class, are ignored.
        if (event.className == null || event.className.equals(this.getClass().getName())) {
            return;
        }
        List<Product> productList = mProductAdapter.getData();
        if (productList == null || productList.isEmpty()) {
            return;
        }

        // i tracks each product's adapter position, so it advances on every skipped entry. Only
        // the first product with the same supplier and product id is updated.
        int i = 0;
        for (Product product : productList) {
            if (product.SupplierId != event.supplierId) {
                i++;
                continue;
            }
            if (product.ProductId == event.productId) {
                // Uses the event's quantity when it is positive and the product counts as single;
                // otherwise reads the quantity back from the presenter.
                product.ProductNum = (event.productNum > 0 && mPresenter.isSingle(product.IsSingle)) ? event.productNum : mPresenter.getProductNum(product.SupplierId, product.ProductId);
                mProductAdapter.notifyItemChanged(i, "CartCount");
                break;
            }
            i++;
        }
        // Runs after the scan whether or not a product matched; requestProductData turns the
        // animation on again.
        mProductAdapter.closeLoadAnimation();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

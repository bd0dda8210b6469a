/*
 * Lists time-limited sale products in two modes chosen from the bottom bar, with sort tabs, a
 * search box, pull-to-refresh and paged loading. Every fetch goes through
 * requestPanicBuyProductData, which reads the shared dataType, mSortKey, mOrderBy, mSearchKey and
 * mCurrentPage and hands them to the presenter. The presenter answers through the
 * IPanicBuyListView callbacks below, and requestDataSuucess is the only place mCurrentPage
 * changes. mAdapter is created in initView and is used by every request, so initView has to run
 * before initData makes the first one.
 */
package com.example.ecrbtb.mvp.panic_buy;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.panic_buy.adapter.PanicBuyListAdapter;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.presenter.PanicBuyListPresenter;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyListView;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanicBuyListActivity extends BaseActivity implements IPanicBuyListView {
    private PanicBuyListPresenter mPresenter;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;
    private PanicBuyListAdapter mAdapter;
    /**
     * Set from the bottom bar as position + 1, so it is only ever 1 or 2; it decides whether the
     * sales tab exists and how tab positions map to sort keys.
     */
    private int dataType = 1;//1:正在抢购 2：即将抢购
    /**
     * The last page the adapter holds: set back to 1 by a fresh load, raised by one only when a
     * load-more succeeds, so a failed page is asked for again next time.
     */
    private int mCurrentPage = 1;
    private String mSortKey = "Reorder";
    private String mOrderBy = "asc";
    /**
     * Changed only by the search button or the clear icon, never while typing, so the box can show
     * text that is not yet the active filter; "" means no filter.
     */
    private String mSearchKey = "";
    /**
     * Position of the active sort tab; a click on this tab flips its direction in place, while a
     * click on any other tab only selects it.
     */
    private int lastTabIndex = 0;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("限时特价列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initSortTabLayout();
        initBottomBar();
        //下拉刷新
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the loading state (see showLoadingPage), so a pull during a load
                // just stops the spinner instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestPanicBuyProductData(false, false, true);
                }

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter can switch its item animation off, and any scroll switches it back
                // on.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        mAdapter = new PanicBuyListAdapter(mContext, R.layout.item_panicbuy_product, new ArrayList<PanicBuyProduct>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // Starts with load-more ended and its footer hidden, so no page-2 request can fire before
        // the first result arrives.
        mAdapter.loadMoreEnd(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPanicBuyProductData(false, true, false);
            }
        });
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                PanicBuyProduct mPanic = mAdapter.getItem(postion);
                Product product = new Product();
                product.ProductId = mPanic.ProductId;
                product.SupplierId = mPanic.FKId;
                // The product opens as a discounted one only when the sale has started and its
                // status is positive; for example, IsStart 1 with PanicStatus 0 opens the plain
                // product with no DiscountId.
                if (mPanic.IsStart == 1 && mPanic.PanicStatus > 0) {
                    product.DiscountType = 2;
                    product.DiscountId = mPanic.Id;
                }
                startProductDetail(product);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard actions pass a null event, so the Enter-key check guards it; send,
                // search and Enter all go through the same path.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Going through performClick reuses the button's debounced onClick, so
                            // the keyboard search and the button read and trim the text the same
                            // way.
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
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
                // Resets the filter and reloads page 1; setText("") also fires afterTextChanged,
                // which hides this icon again.
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                requestPanicBuyProductData(false, false, false);
            }
        });
        // Reads the title set at the top of initView, so that title has to be set first.
        postPageVisit("PanicBuyList", mToolbar.getTitle().toString());
    }

    /**
     * Rebuilds the sort tabs for the current dataType: mode 1 gets default, sales and price; mode
     * 2 gets default and price. Each tab's container view stores its position and current
     * direction as tags, and the click and selection handlers read them back.
     */
    private void initSortTabLayout() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("默认");
        if (dataType == 1) {
            tabTitles.add("销量");
        }
        tabTitles.add("价格");
        // Clearing first keeps a rebuild after a mode switch from appending a second set of tabs.
        mTabLayout.removeAllTabs();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(tabTitles.get(i));
            if (i == 0) {
                // Only the default tab starts with its up arrow lit; the others show both arrows
                // unlit until selected.
                switchTabView(tab.getCustomView(), "asc");
            }
            if (tab.getCustomView() != null) {
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "asc");
                // The direction tag flips on every click, including the click that moves
                // selection. For example, tab 2 with tag "asc", clicked while tab 0 is active,
                // becomes "desc", is selected, and onTabSelected then sorts by price descending.
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        if (TextUtils.isEmpty(sort) || sort.equals("asc")) {
                            v.setTag(R.id.tag_sort, "desc");
                        } else {
                            v.setTag(R.id.tag_sort, "asc");
                        }
                        // A click on the active tab gets no selection callback (onTabReselected is
                        // empty), so arrows and request are updated here directly.
                        if (pos == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(pos, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = pos;
                            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);

        }
        // Selection colours the title, redraws the arrows from the stored direction tag and
        // refetches; unselection puts the colour back and dims both arrows.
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
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.blacktext));
                ImageView mSortAsc = (ImageView) tab.getCustomView().findViewById(R.id.sort_asc);
                mSortAsc.setImageResource(R.drawable.tab_up_triangle_unselected);
                ImageView mSortDesc = (ImageView) tab.getCustomView().findViewById(R.id.sort_desc);
                mSortDesc.setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a tab position to a sort key that depends on the mode: 0 is always "Reorder"; in mode
     * 1, 1 is "BuyQuantity" and 2 is "Price"; in mode 2, 1 is "Price". Any change reloads from
     * page 1.
     */
    private void switchSortTab(int postion, String orderBy) {
        mOrderBy = orderBy;
        if (postion == 0) {
            mSortKey = "Reorder";
        } else if (dataType == 1 && postion == 1) {
            mSortKey = "BuyQuantity";
        } else {
            mSortKey = "Price";
        }
        requestPanicBuyProductData(false, false, false);
    }

    private void switchTabView(View tabView, String orderBy) {
        // An empty or "asc" direction lights the up arrow, and anything else lights the down
        // arrow; both the custom view and its parent work here because findViewById searches
        // descendants.
        if (TextUtils.isEmpty(orderBy) || orderBy.equals("asc")) {
            ImageView mSortAsc = (ImageView) tabView.findViewById(R.id.sort_asc);
            mSortAsc.setImageResource(R.drawable.tab_up_triangle_selected);
            ImageView mSortDesc = (ImageView) tabView.findViewById(R.id.sort_desc);
            mSortDesc.setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ImageView mSortAsc = (ImageView) tabView.findViewById(R.id.sort_asc);
            mSortAsc.setImageResource(R.drawable.tab_up_triangle_unselected);
            ImageView mSortDesc = (ImageView) tabView.findViewById(R.id.sort_desc);
            mSortDesc.setImageResource(R.drawable.tab_down_triangle_selected);
        }
    }

    private void initBottomBar() {
        // The two bottom tabs, at positions 0 and 1, become dataType 1 and 2 in the listener
        // below.
        mBottomBar
                .addItem(new BottomBarTab(mContext, null, getString(R.string.snapping_up), R.mipmap.icon_snapping,
                        R.mipmap.icon_snapping_select))
                .addItem(new BottomBarTab(mContext, null, getString(R.string.sale_forecast), R.mipmap.icon_booking,
                        R.mipmap.icon_booking_select));
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // A mode switch resets the active tab to default, rebuilds the tabs (the sales tab
                // exists only in mode 1) and reloads sorted by default ascending; the search key
                // is kept.
                dataType = position + 1;
                lastTabIndex = 0;
                initSortTabLayout();
                switchSortTab(0, "asc");
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();

        // Tints the status bar with the primary colour on top of the base class setup.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏着色功能
        tintManager.setStatusBarTintEnabled(true);
        // 设置着色颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps the presenter in mPresenter for the requests and also returns it to the base
        // class.
        return mPresenter = new PanicBuyListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_panicbuy;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getPanicBuyContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is the only request that passes isLoadCache as true.
        requestPanicBuyProductData(true, false, false);
    }

    @OnClick({R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The text is trimmed, so input of only spaces searches with "", which means no
                // filter.
                mSearchKey = mEtSearch.getText().toString().trim();
                requestPanicBuyProductData(false, false, false);
                break;
            default:
        }
    }

    public void requestPanicBuyProductData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        // A load-more asks for the page after mCurrentPage (page 2 held, page 3 requested); every
        // other request starts again at page 1. mCurrentPage itself changes only when a result
        // succeeds.
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            pageIndex = 1;
        }
        mPresenter.requestPanicBuyListData(isLoadCache, dataType, pageIndex, mSearchKey, mSortKey, mOrderBy, isLoadMore, isPull);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // A list that already has items stays visible, with just a toast, instead of being
        // replaced by the error page.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The load-more footer is marked failed half a second after the toast; new Handler() binds
        // to the calling thread's looper, so this must be called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Empties the adapter first, so no stale rows show behind the empty page (state 3).
        mAdapter.setNewData(new ArrayList<PanicBuyProduct>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showErrorPage() {
        // Page states used here: 0 normal, 1 loading, 2 error, 3 empty.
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
        // Only stops the spinner if it is running, so it can be called after any request.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }


    @Override
    public void requestDataSuucess(ListDataResponse<PanicBuyProduct> datas, boolean isLoadMore) {
        List<PanicBuyProduct> productList;
        // A null response or null data list is treated as an empty page.
        if (datas != null && datas.data != null) {
            productList = datas.data;
        } else {
            productList = new ArrayList<>();
        }
        if (isLoadMore) {
            mCurrentPage++;
            if (!productList.isEmpty()) {
                mAdapter.addData(productList);
            }
            // More pages remain while the held item count is below the server total; for example,
            // with count 25, 20 items keep load-more open and 25 end it. A null response ends
            // paging.
            if (datas != null && mAdapter.getData().size() < datas.count) {
                loadMoreComplete();
            } else {
                loadMoreEnd();
            }
        } else {
            // A fresh load replaces the list and starts the page count again at 1.
            mCurrentPage = 1;
            mAdapter.setNewPanicBuyList(productList);
        }
        // The page state is chosen from what the adapter now holds, not from the size of this
        // response.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more only shows a toast; for a fresh load, a non-empty list stays visible
        // and an empty one shows the error page.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying reloads page 1 with the current mode, sort and search.
        requestPanicBuyProductData(false, false, false);
    }

    /**
     * Reloads page 1 on the main thread whenever an order update event is posted; with priority 1
     * it runs before lower-priority subscribers.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)// 值越大优先级越高
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestPanicBuyProductData(false, false, false);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (mAdapter != null) {
            // Rebinds the rows on return, after onStop below has cancelled the adapter's timers.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.cancelAllTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the exit animation after the base class has torn the activity down.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

}

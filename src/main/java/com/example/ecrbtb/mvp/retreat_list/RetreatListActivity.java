/*
 * Shows a paged, filterable list of return and exchange records backed by RetreatListPresenter.
 * initView wires a swipe-refresh layout, a RecyclerView with a RetreatListAdapter, and an
 * order-number search box; onClick opens a status filter dialog and runs searches. Every reload
 * path goes through requestOrderData, which derives the page index from mCurrentPage and sends the
 * current orderNum and orderStatus filters to the presenter. The presenter answers through the
 * IRetreatListView callbacks, which replace or append adapter rows, switch the page state, and
 * close the refresh or load-more indicators. mCurrentPage advances only when a load-more result
 * arrives.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatListAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatListPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetreatListActivity extends BaseActivity implements IRetreatListView {


    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Built on the first tap of the filter bar and reused afterwards, so later changes to its
     * options arrive only through notifyAdapterChange.
     */
    private OrderScreenDialog orderScreenDialog;

    private RetreatListPresenter mPresenter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The last page placed in the adapter. Any request that is not a load more resets it to 1, and
     * only a load-more result increments it.
     */
    private int mCurrentPage = 1;

    private RetreatListAdapter mAdapter;

    /**
     * Both filters start empty. orderNum is set by the search button and the clear icon,
     * orderStatus by the filter dialog, and both go with every request.
     */
    private String orderNum = "";
    private String orderStatus = "";

    /**
     * The status options listed in the filter dialog, rebuilt by the presenter from order counts
     * together with the current orderStatus.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding DataBinding) {
        // The title is read back at the end of initView as the page name passed to postPageVisit.
        mToolbar.setTitle("退换货列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new RetreatListAdapter(new ArrayList<MultiItemEntity>());

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(mLinearLayoutManager);
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // Passing false here lets the load animation run again on rows that were already shown.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1: still loading
                if (getPageState() == 1) {
                    // A pull during the initial load only closes the spinner, so a second
                    // first-page request is not started while one is pending.
                    completRefreshing();
                } else {
                    // A pull reloads page 1 without cache, and its isPull flag tells the presenter
                    // the request came from the swipe gesture.
                    requestOrderData(false, false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load more asks for the next page; the page counter itself moves only once the
                // result arrives.
                requestOrderData(false, true, false);
            }
        });

        mAdapter.setTradeOrderListener(new IRetreatListListener() {
            @Override
            public void onStartDetail(Retreat tradeOrder) {
                Intent intent = new Intent(mContext, RetreatDetailActivity.class);
                // The detail screen receives the record's OddNumber under the key order_num.
                intent.putExtra("order_num", tradeOrder.OddNumber);
                startActivityWithAnimation(intent);
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // If the adapter's load animation has been switched off, any scroll-state change
                // turns it back on.
                if (mAdapter.getOpenAnimationEnable() == false) {
                    mAdapter.openLoadAnimation();
                }
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text. The check uses the untrimmed
                // text, so a box holding only spaces still shows the icon.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }

        });

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send, Go, Done or a hardware Enter key all trigger the search by clicking the
                // search button, so the search logic lives only in onClick. For IME actions the
                // event can be null, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    // Returning true consumes the action, so the editor's default handling for it
                    // does not also run.
                    handled = true;
                }
                return handled;
            }
        });


        postPageVisit("RetreatList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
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
    protected void initData() {
        super.initData();
        // The first load is the only one that allows cached data, and it starts at page 1.
        requestOrderData(true, false, false);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field as well as returned, because the activity calls it
        // directly for list requests and filter options.
        mPresenter = new RetreatListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getRetreatListContext() {
        return this;
    }

    @OnClick({R.id.layout_all_order, R.id.iv_search_clear, R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_all_order:
                // The dialog and its option list are built once; counts that come in later update
                // it through requestRetreatCountSuucess.
                if (orderScreenDialog == null) {
                    // Initial options come from the application-wide trade order count, with the
                    // current orderStatus also passed in.
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Exactly one entry ends up selected. For example, choosing position 2
                            // of four statuses leaves the select flags as false, false, true,
                            // false.
                            int index = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (index == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                index++;
                            }
                            // The chosen code becomes the filter and its name the bar's label. The
                            // list then reloads from page 1 while keeping the search text.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false, false);
                        }

                        @Override
                        public void onshow() {
                            // The arrow points up while the dialog is open and returns to the
                            // right arrow when it closes.
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // The dialog is placed at the filter bar's on-screen x and y coordinates, as
                // filled in by getLocationOnScreen.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            case R.id.iv_search_clear:
                // Clearing empties the box and reloads the unfiltered list.
                orderNum = "";
                mEdtSearch.setText(orderNum);
                requestOrderData(false, false, false);
                break;
            case R.id.btn_search:
                // The text is trimmed, so a box of only spaces searches with an empty order
                // number.
                orderNum = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
        }
    }

    /**
     * Picks the page index before calling the presenter. A load more asks for mCurrentPage + 1
     * without changing the counter: with mCurrentPage 3 it requests page 4. Any other request
     * first resets mCurrentPage to 1 and asks for page 1. The three flags are passed through
     * unchanged along with both filters.
     */
    public void requestOrderData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(1);
        int pageIndex;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestRetreatList(isLoadCache, isLoadMore, isPull, pageIndex, orderNum, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        // After the network toast, rows already in the list stay visible; only an empty list falls
        // back to the error page.
        showNetError();
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The load-more footer is marked failed half a second after the toast. The no-argument
        // Handler uses the calling thread's Looper, so this must be called on a thread that has
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Rows are cleared before switching to state 3 so old records do not stay behind the empty
        // view. The states used here are 0 normal, 1 loading, 2 error and 3 empty.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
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
        // The spinner is stopped only if it is running, so calling this without an active pull
        // changes nothing.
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
    public void completLoadMore(int count) {
        // Compares the rows of item type 0 with the server total. With 20 loaded of 45, load more
        // stays open; at 45 of 45 or more, it ends. Rows of other types are not counted.
        if (mAdapter != null && mAdapter.getItemCountByType(0) < count) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestRetreatCountSuucess(OrderCount orderCounts) {
        // Counts arriving before the dialog exists are dropped; the dialog then starts from the
        // application-wide count when it is first opened.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCounts, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> datas, int total, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (isLoadMore) {
            // The counter advances even for an empty page; completLoadMore then decides whether
            // more pages remain.
            mCurrentPage++;
            if (!datas.isEmpty()) {
                mAdapter.addData(datas);
            }
        } else {
            // A first-page result replaces all rows, then shows the normal page if any rows exist
            // or the empty page otherwise.
            mAdapter.setNewData(datas);
            if ((mAdapter.getItemCount() > 0)) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        completLoadMore(total);
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        // After a failed first-page load, existing rows stay visible and only an empty list shows
        // the error page. After a failed load more, the footer is marked failed and mCurrentPage
        // stays put, so the next attempt asks for the same page again.
        if (!isLoadMore) {
            if ((mAdapter.getItemCount() > 0)) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("取消成功");
        // After a cancel succeeds, the list reloads from page 1 with the current filters.
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("确认成功");
        // After a confirm succeeds, the list is likewise reloaded from page 1.
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page requests page 1 again without cache.
        requestOrderData(false, false, false);
    }

    /**
     * EventBus delivers RetreatUpdateSuccessEvent on the main thread with priority 1. The list
     * then reloads from page 1 with the current filters.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RetreatUpdateSuccessEvent event) {
        requestOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

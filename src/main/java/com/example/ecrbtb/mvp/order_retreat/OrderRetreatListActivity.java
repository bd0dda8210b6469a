/*
 * Shows a paged list of return and exchange records, filtered by an order-number search and by a
 * status picked from a drop-down dialog. Every load goes through requestOrderData, which picks the
 * page number and passes the current filters to the presenter. The IOrderRetreatListView methods
 * below take the results: they fill or extend the adapter, switch the page state and stop the
 * refresh or load-more indicators. mCurrentPage only advances when a load-more succeeds, so a
 * failed load-more asks for the same page again. A search, a status pick, pull-to-refresh, retry,
 * cancel or confirm results and update events all restart from page 1.
 */
package com.example.ecrbtb.mvp.order_retreat;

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
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatListAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatListPresenter;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 退换货:退换货列表
 */
public class OrderRetreatListActivity extends BaseActivity implements IOrderRetreatListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    private OrderRetreatListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Holds the last page loaded successfully, and is 1 after any fresh load. Load-more asks for
     * mCurrentPage + 1, and only requestDataSuucess moves it forward.
     */
    private int mCurrentPage = 1;
    private OrderRetreatListPresenter mPresenter;
    private OrderScreenDialog orderScreenDialog;
    /**
     * Holds the search text sent with each request. It is set only when the search button fires,
     * so typing alone does not change the filter.
     */
    private String orderNum = "";
    /**
     * Holds the code of the status chosen in the dialog. It goes out with every request and is
     * passed back to the presenter whenever the status list is rebuilt.
     */
    private String orderStatus = "";
    /**
     * Backs the filter dialog. After a pick, exactly one entry is marked selected.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("退换货");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new OrderRetreatListAdapter(new ArrayList<MultiItemEntity>());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(mLinearLayoutManager);
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the one showLoadingPage sets. While the full-page loader is showing,
                // a pull only stops its spinner and does not start another page-1 load.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A pull reloads page 1 without cache, with isPull set.
                    requestOrderData(false, false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the next page. mCurrentPage is left alone until the result arrives.
                requestOrderData(false, true, false);
            }
        });

        mAdapter.setTradeOrderListener(new IRetreatListListener() {
            @Override
            public void onStartDetail(Retreat retreat) {
                // Opens the detail screen, passing retreat.OddNumber under the order_num extra.
                Intent intent = new Intent(mContext, OrderRetreatDetailActivity.class);
                intent.putExtra("order_num", retreat.OddNumber);
                startActivityWithAnimation(intent);
            }
        });


        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the item load animation back on at the first scroll-state change after it
                // has been switched off.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });


        mEdtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @SuppressLint("WrongConstant")
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box holds text.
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
                // Treats keyboard send, go or done, or a hardware Enter key, as a search.
                // Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses performClick so the keyboard path runs the same onClick branch
                            // as tapping the search button, including its trim and page-1 reload.
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        postPageVisit("OrderRetreatList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // 设置状态栏颜色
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

        // The first load starts at page 1 and is the only call that passes isLoadCache as true.
        requestOrderData(true, false, false);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderRetreatListPresenter(this);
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
                // Builds the dialog once and then reuses it. Its first status list comes from the
                // application-wide trade order counts, and requestRetreatCountSuucess refreshes
                // that list later.
                if (orderScreenDialog == null) {
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks only the tapped position as selected. For example, picking
                            // position 2 of four entries leaves the flags false, false, true,
                            // false.
                            int i = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (i == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                i++;
                            }

                            // Makes the chosen code the filter and shows its name on the label,
                            // then restarts the list at page 1.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false, false);
                        }

                        @Override
                        public void onshow() {
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // getLocationOnScreen fills x and then y, so the dialog is placed at the header's
                // absolute screen position.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);  //获取在屏幕上的绝对坐标
                orderScreenDialog.showByXY(location[0], location[1]);
                break;

            case R.id.iv_search_clear:
                // Clears the stored number and the box, and the text watcher then hides the clear
                // icon. No request is sent, so the list on screen is not reloaded until the next
                // search or refresh.
                orderNum = "";
                mEdtSearch.setText(orderNum);
                break;

            case R.id.btn_search:
                // Trims the text so surrounding spaces do not become part of the filter.
                orderNum = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
        }
    }

    //获取订单列表
    public void requestOrderData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(1);
        int pageIndex;
        // For example, after pages 1 and 2 have loaded, mCurrentPage is 2 and load-more requests
        // page 3. Any other load resets to page 1.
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
        showNetError();

        // Keeps any rows already on screen and falls back to the error page only when nothing is
        // listed.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();

        // Marks the load-more footer as failed half a second after the toast, not at once.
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
        // Clears old rows so an empty result does not leave earlier records under the empty state.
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
    public void completLoadMore(int total) {
        // Compares only items of type 0 with the server total. For example, 10 such items with a
        // total of 25 keeps load-more open, while 25 of 25 ends it. A null adapter also ends it.
        if (mAdapter != null && mAdapter.getItemCountByType(0) < total) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestRetreatCountSuucess(OrderCount orderCount) {
        if (orderScreenDialog != null) {
            // Refreshes only a dialog that already exists. Before the dialog is first opened,
            // these counts are not stored here.
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore) {
        // Treats a null list as an empty one.
        if (orderList == null) {
            orderList = new ArrayList<>();
        }

        if (isLoadMore) {
            // Moves the page forward even when the page comes back empty, so the next load-more
            // asks for the following page.
            mCurrentPage++;
            if (!orderList.isEmpty())
                mAdapter.addData(orderList);
        } else {
            // A fresh load replaces all rows and then picks the normal or empty page based on the
            // result.
            mAdapter.setNewData(orderList);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }

        // Also runs for fresh loads, so the footer is reset to match the new total.
        completLoadMore(count);
    }


    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed fresh load keeps existing rows visible, and only an empty list shows the error
        // page. A failed load-more marks the footer as failed and leaves mCurrentPage unchanged,
        // so the next attempt asks for the same page.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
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
        // After a cancel, the list reloads from page 1 with the current filters.
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("确认成功");
        // After a confirm, the list reloads from page 1 with the current filters.
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page restarts at page 1 without cache.
        requestOrderData(false, false, false);
    }


    /**
     * Runs on the main thread, so it can touch the adapter. Each RetreatUpdateSuccessEvent reloads
     * page 1 with the current filters.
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

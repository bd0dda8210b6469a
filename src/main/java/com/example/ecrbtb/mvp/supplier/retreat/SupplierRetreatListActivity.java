/*
 * Shows a paged, searchable list of supplier returns that can be filtered by status.
 * requestOrderData is the single entry point for loading. It turns the refresh, load-more, search,
 * status-filter, retry and event triggers into a page index and passes it to the presenter
 * together with the shared orderNum and orderStatus filters. The presenter answers through the
 * view callbacks: requestDataSuucess replaces or appends rows, while the failure callbacks keep
 * existing rows visible where possible. Page states map to 0 normal, 1 loading, 2 error and 3
 * empty.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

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
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.supplier.retreat.adapter.OrderRetreatListAdapter;
import com.example.ecrbtb.mvp.supplier.retreat.presenter.SupplierRetreatListPresenter;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatListView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：退货列表
 */
public class SupplierRetreatListActivity extends BaseActivity implements ISupplierRetreatListView{

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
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
     * Built lazily on the first tap of the status header and reused afterwards.
     */
    private OrderScreenDialog orderScreenDialog;


    private OrderRetreatListAdapter mAdapter;

    /**
     * Page number of the last page actually loaded, starting at 1. A load-more request only asks
     * for the next page; the counter advances in requestDataSuucess.
     */
    private int mCurrentPage = 1;

    private SupplierRetreatListPresenter mPresenter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * These search filters persist across requests, so refresh and paging keep the current
     * order-number search and status.
     */
    private String orderNum = "";
    private String orderStatus = "";
    /**
     * Options shown in the status dialog; the chosen entry has select set to true.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("退换货列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new OrderRetreatListAdapter(new ArrayList<MultiItemEntity>());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // Passing false makes rows animate every time they scroll in, not only on their first
        // appearance.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 means the loading page is shown
                if (getPageState() == 1) {
                    // Stops the spinner without sending a request, so a pull during the initial
                    // load cannot start a second first-page request.
                    completRefreshing();
                } else {
                    requestOrderData(false, false, true);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page after mCurrentPage with the current filters.
                requestOrderData(false, true, false);
            }
        });

        mAdapter.setTradeOrderListener(new IRetreatListListener() {
            @Override
            public void onStartDetail(Retreat retreat) {
                Intent intent = new Intent(mContext,SupplierRetreatDetailActivity.class);
                // The detail screen receives the return's OddNumber under the "order_num" extra.
                intent.putExtra("order_num",retreat.OddNumber);
                startActivityWithAnimation(intent);
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mAdapter.getOpenAnimationEnable()) {
                    // Turns the load animation back on if something turned it off, as soon as the
                    // list is scrolled.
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
                // Treats the send, go and done keys, and the Enter key, as a tap on the search
                // button, so onClick reads and trims the input. Returning true consumes the key.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        // Uses the title set at the top of this method, so it must run after setTitle.
        postPageVisit("SupplierRetreatList",mToolbar.getTitle().toString());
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
        tintManager.setStatusBarTintResource(R.color.colorPrimary); //状态栏无透明 设置需要的颜色
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is also kept in mPresenter for requestOrderData and initOrderStatus.
        return mPresenter = new SupplierRetreatListPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load requests page 1 with isLoadCache true. Every later first-page request
        // passes false.
        requestOrderData(true, false, false);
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


    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // A new search term restarts paging at page 1 and keeps the current status filter.
                orderNum = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
            case R.id.iv_search_clear:
                // Clearing the text reloads the unfiltered list.
                orderNum = "";
                mEdtSearch.setText(orderNum);
                requestOrderData(false, false, false);
                break;
            case R.id.layout_all_order:
                if (orderScreenDialog == null) {
                    // The initial option counts come from the app-wide trade order count, and
                    // orderStatus marks the preselected entry.
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks only the tapped entry as selected. For example, a tap on
                            // position 2 of four options leaves only the third entry selected.
                            int i = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (i == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                i++;
                            }
                            // The chosen code becomes the filter and its name is shown in the
                            // header. The list then reloads from page 1 with the current search
                            // text.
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
                int[] location = new int[2] ;
                mLayoutAllorder.getLocationOnScreen(location);
                // Opens the dialog at the header's on-screen position.
                orderScreenDialog.showByXY(location[0],location[1]);
                break;
        }
    }

    /**
     * Works out which page to request. For a load-more with mCurrentPage 3 it requests page 4 and
     * leaves mCurrentPage at 3 until the data arrives. Any other request resets mCurrentPage to 1
     * and asks for page 1. isLoadCache and isPull are passed through unchanged.
     */
    public void requestOrderData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        // Re-enables the alpha load animation for the rows this request will bring.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestRetreatList(isLoadCache, isLoadMore, isPull, pageIndex,orderNum,orderStatus);

    }

    @Override
    public void showNetErrorPage() {
        // After the toast, rows already in the list stay on screen; otherwise the error page
        // replaces them.
        showNetError();
        if (mAdapter != null && mAdapter.getItemCount()>0) {
            showNormalPage();
        }else {
            showErrorPage();
        }

    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // Marks the load-more footer failed 500 ms after the network toast, instead of at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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
        // Clears the rows before switching to the empty state, so no stale rows remain behind it.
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
        // Only stops the spinner when it is running, so calling this after a non-pull request does
        // nothing.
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

    /**
     * Compares the number of rows of item type 0 with count. With count 25, 20 loaded rows leave
     * load-more enabled; 25 loaded rows mark the end.
     */
    @Override
    public void completLoadMore(int count) {
        if (mAdapter != null && mAdapter.getItemCountByType(0) < count) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestRetreatCountSuucess(OrderCount orderCount) {
        // Counts are applied only once the dialog exists. Before that, building the dialog takes
        // its counts from the app-wide value.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> dataList, int count, boolean isLoadMore) {
        // A null page is treated as an empty one.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (isLoadMore) {
            // A successful load-more response advances the page counter even when it brings no
            // rows, and completLoadMore then decides whether paging ends.
            mCurrentPage++;
            if (!dataList.isEmpty()) {
                mAdapter.addData(dataList);
            }
        } else {
            // A first-page result replaces all rows and then picks the normal or empty state from
            // the new row count.
            mAdapter.setNewData(dataList);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        completLoadMore(count);
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed first page keeps existing rows and shows the error page only when the list is
        // empty. A failed load-more marks just the footer.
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
        // Reloads from page 1 with the current filters so the change is shown.
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("确认成功");
        // Reloads from page 1 with the current filters so the confirmed state is shown.
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying after an error reloads page 1 without the cache.
        requestOrderData(false, false, false);
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly. Every
     * RetreatUpdateSuccessEvent reloads page 1 with the current filters.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RetreatUpdateSuccessEvent message) {
        requestOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

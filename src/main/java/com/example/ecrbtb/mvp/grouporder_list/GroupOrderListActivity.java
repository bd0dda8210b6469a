/*
 * Shows the user's group-buy or presale orders, chosen by the intent's flag, as a paged list with
 * pull-to-refresh, load-more, a keyword search and a status filter dialog. Every reload goes
 * through requestGroupOrderData, which picks the page number and passes the current keyword and
 * status code to the presenter. The presenter answers through the view callbacks, such as
 * requestDataSuucess, requestDataFailed and completLoadMore. Those callbacks fill the adapter,
 * advance the page counter and switch the page state among normal (0), loading (1), error (2) and
 * empty (3). Adapter callbacks open detail screens, start payment or cancel an order. A successful
 * cancel or an order update event reloads from page one.
 */
package com.example.ecrbtb.mvp.grouporder_list;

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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderListAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.IGroupOrderListListener;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.presenter.GroupOrderListPresenter;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupOrderListActivity extends BaseActivity implements IGroupOrderListView {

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
     * Starts true so the first onResume loads the list. getPayDataSuccess sets it again, so the
     * list reloads once when the user comes back from the cashier page.
     */
    private boolean mIsUpdate = true;
    /**
     * The last page shown. Only a successful load-more raises it, and every other request resets
     * it to 1.
     */
    private int mCurrentPage = 1;
    private GroupOrderListPresenter mPresenter;
    private OrderScreenDialog orderScreenDialog;
    /**
     * A value of 1 selects the group-buy titles, hints and page-visit key, and any other value
     * selects the presale ones. initView reads it, so it relies on initIntent having stored the
     * intent's value first.
     */
    private int groupFlag = 1;
    /**
     * Sent with every list request. Only the search button changes it; clearing the box empties it
     * without reloading.
     */
    private String keyword = "";
    /**
     * Status code sent with every request. It is set when the user picks an entry in the filter
     * dialog.
     */
    private String orderStatus = "";
    private GroupOrderListAdapter mSaleOrderAdapter;
    /**
     * Entries shown by the filter dialog, built by the presenter from order counts and the current
     * status code.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding dataBinding) {
        mToolbar.setTitle((groupFlag == 1) ? "我的拼团" : "我的预售");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mTvAllOrder.setText((groupFlag == 1) ? "全部拼团" : "全部预售");
        mEdtSearch.setHint((groupFlag == 1) ? R.string.hint_group_order_search_bar : R.string.hint_order_search_bar);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter starts empty and is given the mode so it can render rows for group-buy or
        // presale orders.
        mSaleOrderAdapter = new GroupOrderListAdapter(this.groupFlag, new ArrayList<MultiItemEntity>());
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSaleOrderAdapter.onAttachedToRecyclerView(mRvContent);
        // With false, the alpha-in animation plays every time an item scrolls into view, not only
        // the first time.
        mSaleOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSaleOrderAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1: still loading
                if (getPageState() == 1) {
                    // A pull during the initial load only stops the spinner, so a second
                    // first-page request doesn't start on top of the running one.
                    completRefreshing();
                } else {
                    // A pull reloads page one without the cache, and the isPull flag lets the
                    // presenter treat it as a pull-to-refresh.
                    requestGroupOrderData(false, false, true);
                }
            }
        });
        mSaleOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage; see requestGroupOrderData.
                requestGroupOrderData(false, true, false);
            }
        });
        mSaleOrderAdapter.setGroupOrderListListener(new IGroupOrderListListener() {
            @Override
            public void startGroupDetail(GroupOrder orderData) {
                // The group detail screen receives the mode and the whole order, while the plain
                // order detail below receives only its OddNumber.
                Intent intent = new Intent(mContext, GroupOrderDetailActivity.class);
                intent.putExtra("flag", groupFlag);
                intent.putExtra("order_data", orderData);
                startActivityWithAnimation(intent);
            }

            @Override
            public void startOrderDetail(GroupOrder orderData) {
                Intent intent = new Intent(mContext, BuyOrderDetailActivity.class);
                intent.putExtra("order_num", orderData.OddNumber);
                startActivityWithAnimation(intent);
            }

            @Override
            public void immediatelyPay(GroupOrder orderData, int position) {
                // The row position is passed through with the order id.
                mPresenter.getGroupOrderPayData(orderData.Id, position);
            }

            @Override
            public void cancelGroupOrder(final GroupOrder orderData) {
                CustomConfirmDialog cancelDialog = new CustomConfirmDialog(mContext, "确定要取消" + ((groupFlag == 1) ? "拼团订单" : "预售订单"));
                cancelDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The presenter is called only on confirm; the cancel button does nothing.
                        mPresenter.cancelGroupOrder(orderData.Id);
                    }
                });
                cancelDialog.show();
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any change in scroll state turns the load animation back on if the adapter
                // currently has it off.
                if (!mSaleOrderAdapter.getOpenAnimationEnable()) {
                    mSaleOrderAdapter.openLoadAnimation();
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
                // The clear button is shown only while the box holds text, including text set by
                // the clear action itself.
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
                // IME actions arrive with a null event, hence the null check before reading the
                // Enter key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // Runs the search through the button's own click path, so the keyboard and the
                    // button share one handler. Returning true consumes the action.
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
        // Reads the title set at the top of this method, so this line must stay after it.
        postPageVisit((groupFlag == 1) ? "GroupOrders" : "BookOrders", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // With no extra, the screen falls back to group-buy mode.
        groupFlag = intent.getIntExtra("flag", 1);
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
        mPresenter = new GroupOrderListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getGroupOrderListContext() {
        return mContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            mIsUpdate = false;
            // The first resume loads with the cache flag. Later resumes reload only after a
            // payment has set mIsUpdate.
            requestGroupOrderData(true, false, false);
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The trimmed text becomes the keyword, and the list reloads from page one.
                keyword = mEdtSearch.getText().toString().trim();
                requestGroupOrderData(false, false, false);
                break;
            case R.id.iv_search_clear:
                // Emptying the box hides the clear button through the text watcher, but the list
                // keeps the old results until the next request.
                keyword = "";
                mEdtSearch.setText(keyword);
                break;
            case R.id.layout_all_order:
                // The dialog is built once and reused. Its first entries come from the app-wide
                // group order counts and the current status code.
                if (orderScreenDialog == null) {
                    mOrderStatus = mPresenter.initOrderStatus(groupFlag, MyApplication.getInstance().getGroupOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Only the tapped entry is marked selected. For example, position 2
                            // sets the third entry to true and all others to false.
                            int index = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (index == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                index++;
                            }
                            // The chosen entry's code becomes the filter, and its name replaces
                            // the header text before the reload from page one.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestGroupOrderData(false, false, false);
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
                // The dialog opens at the header's position on screen.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
        }
    }

    /***
     * @param isLoadCache 是否加载缓存
     * @param isLoadMore  是否是加载更多
     * @param isPull      是否是下拉刷新
     */
    public void requestGroupOrderData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int currentPage;
        // Load-more asks for the next page without changing mCurrentPage, which only
        // requestDataSuucess raises. For example, at page 3 it requests 4. Success moves the
        // counter to 4, while a failure leaves it at 3, so the retry asks for 4 again.
        if (isLoadMore) {
            currentPage = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            currentPage = mCurrentPage;
        }
        mPresenter.requestGroupOrderList(isLoadCache, isLoadMore, isPull, currentPage, groupFlag, keyword, orderStatus);
    }

    /**
     * 展示网络错误页面
     */
    @Override
    public void showNetErrorPage() {
        showNetError();
        // When rows are already shown, a network error only shows the toast and leaves the list
        // visible.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The adapter's load-more failure state is set 500 ms after the toast, through a Handler
        // on the current thread's looper.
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
        // Clears any rows so the empty state doesn't sit over stale data.
        mSaleOrderAdapter.setNewData(new ArrayList<MultiItemEntity>());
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
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mSaleOrderAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mSaleOrderAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mSaleOrderAdapter.loadMoreFail();
    }

    @Override
    public void completLoadMore(int totalCount) {
        // Compares the number of rows of view type 0 with the server total. For example, 20 loaded
        // of 45 keeps load-more open, while 45 of 45 ends it. A null adapter also ends it.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCountByType(0) < totalCount) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestGroupOrderCountSuucess(OrderCount orderCount) {
        // Rebuilds the entries with fresh counts, keeping the current status code. An open or
        // cached dialog is refreshed; otherwise the dialog is built later from the app-wide
        // counts.
        mOrderStatus = mPresenter.initOrderStatus(groupFlag, orderCount, orderStatus);
        if (orderScreenDialog != null) {
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> result, int count, boolean isMore) {
        // A null result is treated as an empty page.
        if (result == null) {
            result = new ArrayList<>();
        }
        if (isMore) {
            // A load-more answer raises the page even when it is empty, and only non-empty pages
            // are appended.
            mCurrentPage++;
            if (!result.isEmpty()) {
                mSaleOrderAdapter.addData(result);
            }
        } else {
            // Any other answer replaces the rows, then shows the normal or the empty page.
            mSaleOrderAdapter.setNewData(result);
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // The load-more state is set after every success, from the server's total count.
        completLoadMore(count);
    }

    @Override
    public void requestDataFailed(String errorMsg, boolean isLoadMore) {
        showToast(errorMsg);
        // A failed first-page load keeps existing rows visible and shows the error page only when
        // there are none.
        if (!isLoadMore) {
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }

    @Override
    public void getPayDataSuccess(String data) {
        // The data string is appended to the cashier URL as received. The next onResume then
        // reloads from page one with the cache flag.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + data);
        mIsUpdate = true;
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("取消成功");
        requestGroupOrderData(false, false, false);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Delivered on the main thread, so the reload can touch views directly.
        requestGroupOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestGroupOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Shows the user's arrears orders as a paged, searchable list in which rows can be ticked one at a
 * time or all at once, and sends the ticked orders to a cashier page to be paid together. The
 * activity is the view for ArrearsListPresenter. requestArrearsListData passes the search key and
 * a page number to the presenter, which answers through getArrearsOrderList, the page-state
 * methods and getMergePayInfoSuccess. mCurrentPage, mIsAllSelected and the adapter's selection are
 * kept in step by getArrearsOrderList, the select-all click and the adapter callbacks, and
 * selection changes go through setTotalPrice. mIsUpdate makes onResume load page one on first
 * display and again after the cashier has been opened.
 */
package com.example.ecrbtb.mvp.arrears;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.adapter.ArrearsListAdapter;
import com.example.ecrbtb.mvp.arrears.adapter.IArrearsListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.arrears.presenter.ArrearsListPresenter;
import com.example.ecrbtb.mvp.arrears.view.ArrearsListView;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 欠款订单：按订单号搜索，分页，勾选(单选/全选)后合并还款
 */
public class ArrearsListActivity extends BaseActivity implements ArrearsListView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.cb_all)
    CheckBox mCbAll;
    @InjectView(R.id.tv_total)
    TextView mTvTotal;
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;

    private ArrearsListPresenter mPresenter;
    private ArrearsListAdapter mListAdapter;
    /**
     * Holds the trimmed text of the last explicit search. Typing in the box does not change it, so
     * paging, pull-to-refresh and retry keep using the key from the last search.
     */
    private String searchKey = "";//搜索关键字
    /**
     * Last page that loaded. Every request that is not a load-more resets it to 1, and it is
     * advanced only in getArrearsOrderList.
     */
    private int mCurrentPage = 1;//当前页
    /**
     * Mirror of the select-all checkbox. The cb_all click toggles this flag instead of reading the
     * widget, so the flag must be kept in step wherever the checkbox is set.
     */
    private boolean mIsAllSelected;//是否全选
    /**
     * 首次进入和从收银台返回时刷新列表
     */
    private boolean mIsUpdate = true;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_arrears_list;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("欠款订单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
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
                // Only the clear icon's visibility changes here; typing never starts a search.
                mSearchClear.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any IME confirm action, or an Enter key event, is routed through the search
                // button so both paths read and trim the text the same way. Returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mBtnSearch.performClick();
                    return true;
                }
                return false;
            }
        });

        //刷新控件
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: 页面正在加载
                if (getPageState() == 1) {
                    // While the page-level loading state is shown, the pull gesture is ended at
                    // once instead of starting a second request.
                    completeRefresh();
                } else {
                    // A pull always reloads from page 1, and isPull=true marks the request as a
                    // pull for the presenter.
                    requestArrearsListData(false, true);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mListAdapter = new ArrearsListAdapter(mContext, R.layout.item_arrears_order, new ArrayList<ArrearsOrder>());
        // 绑定行时就要用到监听(金额文字)，所以在 setAdapter 之前设置
        mListAdapter.setArrearsListener(new IArrearsListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrearsOrder order = mListAdapter.getItem(position);
                // The detail page opens only when an order exists at the tapped position, and it
                // receives the order number under order_num.
                if (order != null) {
                    Intent intent = new Intent(mContext, BuyOrderDetailActivity.class);
                    intent.putExtra("order_num", order.OddNumber);
                    startActivityWithAnimation(intent);
                }
            }

            @Override
            public void checkAllSelected(boolean isChecked) {
                // The adapter calls this when one row's tick changes. The checkbox and the total
                // are rebuilt from the adapter's own selection, so ticking the last unticked row
                // turns select-all on.
                mIsAllSelected = mListAdapter.isAllSelected();
                mCbAll.setChecked(mIsAllSelected);
                setTotalPrice(mListAdapter.getSelectedDealingAmount());
            }

            @Override
            public String getOrderItemPrice(ArrearsOrder bean) {
                return mPresenter.getOrderPrice(bean);
            }
        });
        mListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mListAdapter.isFirstOnly(false);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1 without moving mCurrentPage; the page advances only
                // when the result arrives.
                requestArrearsListData(true, false);
            }
        });
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // Starts the amount label at zero before any data has loaded.
        setTotalPrice(0);

        postPageVisit("ArrearsList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            // The flag is cleared before the request, so later resumes, such as returning from an
            // order detail page, keep the current list and selection.
            mIsUpdate = false;
            requestArrearsListData(false, false);
        }
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Assigns and returns in one step, so the base class and this activity hold the same
        // presenter instance.
        return mPresenter = new ArrearsListPresenter(this);
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.cb_all, R.id.tv_payment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Clearing only empties the key and the box. The list keeps its last results until
                // the next search, refresh or retry.
                searchKey = "";
                mEdtSearch.setText(searchKey);
                break;
            case R.id.btn_search:
                // The trimmed text becomes the key for this request and for every later page,
                // refresh and retry.
                searchKey = mEdtSearch.getText().toString().trim();
                requestArrearsListData(false, false);
                break;
            case R.id.cb_all:
                // The flag is toggled and then written back to the checkbox, so both agree
                // whatever state the click left on the widget. When turning on, the total takes
                // the adapter's selected amount; when turning off, it is 0.
                mIsAllSelected = !mIsAllSelected;
                mCbAll.setChecked(mIsAllSelected);
                mListAdapter.setAllSelected(mIsAllSelected);
                setTotalPrice(mIsAllSelected ? mListAdapter.getSelectedDealingAmount() : 0);
                break;
            case R.id.tv_payment:
                // Only the ticked orders go to the presenter. If none are ticked, a toast is shown
                // and no request is made.
                List<ArrearsOrder> selectedList = mListAdapter.getSelectedDealingPay();
                if (selectedList.isEmpty()) {
                    showToast(getString(R.string.empty_select_arrears_order));
                    return;
                }
                //请求合并还款信息
                mPresenter.requestMergePayInfo(selectedList);
                break;
        }
    }

    /**
     * 由 Presenter 发起欠款订单请求；加载更多请求下一页，其余从第一页开始
     */
    private void requestArrearsListData(boolean isLoadMore, boolean isPull) {
        // Example: after pages 1 and 2 have loaded, mCurrentPage is 2, so load-more asks for page
        // 3 and leaves mCurrentPage at 2. A search, refresh or retry writes 1 into mCurrentPage
        // and asks for page 1.
        int pageIndex = isLoadMore ? (mCurrentPage + 1) : (mCurrentPage = 1);
        mPresenter.getArrearsOrderListData(searchKey, pageIndex, isLoadMore, isPull);
    }

    /**
     * 设置应付金额
     */
    public void setTotalPrice(double totalPrice) {
        // MoneyUtil rounds the amount half-up before it is appended to the label.
        SpannableString priceStr = new SpannableString("应付金额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(totalPrice));
        priceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3d4245")), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The prefix 应付金额：¥ is six characters, so offset 5 is the ¥ sign. The first span colours
        // the whole text, and the second overrides it from the sign to the end, so the sign and
        // amount differ in colour from the label.
        priceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotal.setText(priceStr);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying after the error page reloads page 1 with the current search key.
        requestArrearsListData(false, false);
    }

    @Override
    public Context getArrearsContext() {
        return mContext;
    }

    @Override
    public void getArrearsOrderList(ArrearsResponse arrearsResponse, boolean isLoadMore) {
        // A null response or null data is treated as an empty page, so the code below never
        // handles null orders.
        List<ArrearsOrder> orders = arrearsResponse != null && arrearsResponse.data != null ? arrearsResponse.data : new ArrayList<ArrearsOrder>();
        if (isLoadMore) {
            // 加载成功后页码才前进，失败时再次请求同一页
            mCurrentPage++;
            if (!orders.isEmpty()) {
                mListAdapter.addData(orders);
            }
            // After rows are appended, select-all is recomputed from the adapter. The total label
            // is not recomputed on this path.
            mIsAllSelected = mListAdapter.isAllSelected();
            mCbAll.setChecked(mIsAllSelected);
        } else {
            // A first page from a search, refresh or retry replaces every row.
            mListAdapter.setNewData(orders);
            //重置全选和应付金额
            mIsAllSelected = false;
            mCbAll.setChecked(false);
            setTotalPrice(0);
            // The page state follows the row count after replacement: rows show the list, and no
            // rows show the empty page.
            if (mListAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // More pages remain only when this response had rows and fewer rows are loaded than the
        // server's count. Example: with count 25, 20 rows loaded and 5 arriving, the total is 25,
        // which is not below 25, so loadMoreEnd stops further requests. An empty page also ends
        // loading.
        loadMoreComplete(!orders.isEmpty() && arrearsResponse != null && mListAdapter.getData().size() < arrearsResponse.count);
    }

    @Override
    public void loadMoreComplete(boolean isHaveMore) {
        if (isHaveMore) {
            mListAdapter.loadMoreComplete();
        } else {
            mListAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFail() {
        mListAdapter.loadMoreFail();
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The toast appears first, and the adapter's failed-load footer is set 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override
    public void completeRefresh() {
        // Does nothing when no pull is in progress, so it can follow any kind of load.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showNetErrorPage() {
        // 已有数据时保留列表，没有数据才显示错误页
        if (mListAdapter != null && mListAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String error) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    @Override
    public void showEmptyPage() {
        // Page states used in this class: 0 is the normal list, 1 is loading, 2 is the error page,
        // and 3 is the empty page with a message.
        showPageState(3, getString(R.string.empty_arrears_order));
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
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getMergePayInfoSuccess(String payData) {
        // Opens the cashier under the server base URL, with payData appended as the value of the
        // data query parameter.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + payData);
        // 从收银台返回时刷新，已还款的订单不再列出
        mIsUpdate = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}

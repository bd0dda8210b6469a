/*
 * Shows a store's payment list, lets the user pick rows and totals the amount due, then sends the
 * picked rows off to be paid together. The first onResume asks the presenter for the list using
 * the store id, search key and date range from the intent. The result comes back through
 * getDealingPayList, which keeps only matching rows and resets the selection. Row checkboxes
 * report back through the adapter listener, and the select-all box works through onClick; both
 * paths recompute the total via setTotalPrice. After the merged payment info arrives, the cashier
 * page opens and mIsUpdate is set, so the list reloads when the user returns.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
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

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.supplier.dealingpay.adapter.DealingPayListAdapter;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.presenter.DealingPayListPresenter;
import com.example.ecrbtb.mvp.supplier.dealingpay.view.DealingPayListView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款列表
 */
public class DealingPayListActivity extends BaseActivity implements DealingPayListView {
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

    private DealingPayListPresenter mPresenter;
    private List<DealingPay> mDealingPayList;
    private DealingPayListAdapter mListAdpter;
    /**
     * Used twice: it is sent to the presenter, and getDealingPayList also filters OddNumber by it
     * locally. An empty key means no local filter.
     */
    private String searchKey = "";//搜索关键字
    /**
     * Replaced in initIntent by getStringExtra, so these are null when the intent has no such
     * extra.
     */
    private String beginTime = "";
    private String endTime = "";
    /**
     * Mirrors the select-all box and is flipped from its own value in onClick, so every path that
     * changes the box must update this flag too.
     */
    private boolean mIsAllSelected;//是否全选
    private double selectedPrice = 0;//选中应收款
    /**
     * Stays 0 when the intent has no store_id extra.
     */
    private int mStoreId = 0;
    /**
     * Starts true so the first onResume loads the list; getMergePayInfoSuccess sets it again so
     * that returning from the cashier page triggers one reload.
     */
    private boolean mIsUpdate = true;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealingpay_list;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("收款列表");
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
                // Send, Go, Done and a hardware Enter all count as a search, and the event is
                // consumed. Any other action returns false so the system handles it.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick goes through the injected, debounced listener, so the
                            // search takes the same btn_search path as a tap and reads the trimmed
                            // text.
                            mBtnSearch.performClick();
                        }
                    });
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
                    completeRefresh();
                } else {
                    requestDealingPayListData(true);
                }
            }
        });

        //滑动时开启加载动画
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load animation is switched back on the first time the list is scrolled, if the
                // adapter has it disabled.
                if (!mListAdpter.getOpenAnimationEnable()) {
                    mListAdpter.openLoadAnimation();
                }
            }
        });

        //初始化适配器
        mRecyclerView.setAdapter(mListAdpter = new DealingPayListAdapter(mContext, R.layout.item_dealing_pay, mDealingPayList = new ArrayList<DealingPay>()));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mListAdpter.openLoadAnimation(1);
        mListAdpter.isFirstOnly(false);
        // Checking a row ticks select-all only when the adapter reports every row selected;
        // unchecking any row clears it. For example, with three rows and two checked, checking the
        // third ticks the box, and unchecking one then clears it.
        mListAdpter.setDealingPayListener(new DealingPayListAdapter.IDealingPayListener() {
            @Override
            public void checkAllSelected(boolean isChecked) {
                if (isChecked) {
                    if (mListAdpter.isAllSelected()) {
                        mCbAll.setChecked(true);
                        mIsAllSelected = true;
                    }
                } else {
                    if (mCbAll.isChecked()) {
                        mCbAll.setChecked(false);
                        mIsAllSelected = false;
                    }
                }

                //计算选中应收款
                selectedPrice = mListAdpter.getSelectedDealingAmount();
                setTotalPrice(selectedPrice);
            }
        });

        postPageVisit("DealingPayList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra leaves mStoreId at 0.
        mStoreId = intent.getIntExtra("store_id", 0);
        beginTime = intent.getStringExtra("begin_time");
        endTime = intent.getStringExtra("end_time");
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
            mIsUpdate = false;
            requestDealingPayListData(false);
        }
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new DealingPayListPresenter(this);
    }

    @Override
    public void getDealingPayList(List<DealingPay> dealingPayList) {
        // The existing list is cleared in place before filtering. Only rows with Type 0 whose
        // OddNumber contains searchKey are kept, and the match is case-sensitive. For example,
        // with key "12", a Type 0 row "A123" stays, while a Type 1 row "A123" is dropped.
        if (mDealingPayList == null) {
            mDealingPayList = new ArrayList<>();
        } else {
            mDealingPayList.clear();
        }

        if (dealingPayList != null) {
            for (DealingPay dealingPay : dealingPayList) {
                if (dealingPay.Type == 0 && (TextUtils.isEmpty(searchKey) || dealingPay.OddNumber.contains(searchKey))) {
                    mDealingPayList.add(dealingPay);
                }
            }
        }

        mListAdpter.setNewData(mDealingPayList);

        //重置全选和应收款信息
        selectedPrice = 0.0;
        mIsAllSelected = false;
        mCbAll.setChecked(mIsAllSelected);
        setTotalPrice(selectedPrice);

        // The page state follows the filtered count: a response with only non-matching rows still
        // shows the empty page.
        if (mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.cb_all, R.id.tv_payment})
    public void onClick(View view) {
        List<DealingPay> selectedList;
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // The list is not reloaded here; the cleared key takes effect on the next search,
                // refresh or resume reload.
                searchKey = "";
                mEdtSearch.setText(searchKey);
                break;
            case R.id.btn_search:
                searchKey = mEdtSearch.getText().toString().trim();
                // A button search uses isPull false; only the swipe gesture passes true.
                requestDealingPayListData(false);
                break;
            case R.id.cb_all:
                mIsAllSelected = !mIsAllSelected ? true : false;
                // The adapter selects or deselects every row. The total is then read from the
                // adapter when everything is selected, or set straight to 0 when nothing is.
                mListAdpter.setAllSelected(mIsAllSelected);

                //计算选中应收款
                if (mIsAllSelected) {
                    selectedPrice = mListAdpter.getSelectedDealingAmount();
                } else {
                    selectedPrice = 0;
                }
                setTotalPrice(selectedPrice);

                break;
            case R.id.tv_payment:
                selectedList = mListAdpter.getSelectedDealingPay();
                // With nothing selected, a toast is shown and the method returns before any
                // request goes to the presenter.
                if (selectedList.isEmpty()) {
                    showToast(R.string.empty_select_dealing_order);
                    return;
                }

                //请求合并支付信息
                mPresenter.requestMergePayInfo(selectedList);
                break;
        }
    }

    @Override
    public Context getCollectContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A fresh empty list is handed to the adapter and stored in mDealingPayList before the
        // reload, so stale rows are not shown while the data loads.
        mListAdpter.openLoadAnimation(1);
        mListAdpter.setNewData(mDealingPayList = new ArrayList<DealingPay>());
        requestDealingPayListData(false);
    }

    @Override
    public void showNetErrorPage() {
        // If rows are already on screen, they stay visible after a network failure; the full error
        // page, state 2, appears only when the list is empty.
        if (mListAdpter != null && mListAdpter.getItemCount() > 0) {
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
        showToast(error);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_dealingpay_data));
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
    public void completeRefresh() {
        // The spinner is turned off only if it is showing, so callers may invoke this after any
        // request, pulled or not.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getMergePayInfoSuccess(String payData) {
        // payData is appended to the cashier URL exactly as received.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + payData);
        mIsUpdate = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    /**
     * 设置应收款
     */
    public void setTotalPrice(double totalPrice) {
        // The prefix "应收金额：" is five characters long. The first span colours the whole text dark
        // grey, and the second recolours from index 5 (the ¥ sign) to the end in red, so only the
        // amount stands out.
        SpannableString priceStr = new SpannableString("应收金额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(totalPrice));
        priceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3d4245")), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotal.setText(priceStr);
    }

    /**
     * 由 Presenter 发起 API 收款列表请求
     */
    private void requestDealingPayListData(boolean isPull) {
        // The search key and date range are sent with every request. isPull is true only when the
        // request comes from the swipe refresh.
        mPresenter.getDealingPayListData(mStoreId, searchKey, beginTime, endTime, isPull);
    }
}

/*
 * Lists the user's out-of-stock registrations in a paged, pull-to-refresh list that can be
 * filtered by a search keyword. First load, pull, scrolling to the end, search, clear and retry
 * all go through requestScantyGoodsData. That method picks the page and calls
 * ScantyGoodsPresenter, which answers through the IScantyGoodsView callbacks here. Those callbacks
 * fill the adapter, move the page counter forward and choose the page state. Removing an entry
 * first asks for confirmation; the presenter then deletes it, and removeScantySuccess drops that
 * row. Tapping an entry opens its product detail.
 */
package com.example.ecrbtb.mvp.scanty_goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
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
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.scanty_goods.adapter.ScantyGoodsAdapter;
import com.example.ecrbtb.mvp.scanty_goods.bean.ScantyGoods;
import com.example.ecrbtb.mvp.scanty_goods.bean.ScantyGoodsResponse;
import com.example.ecrbtb.mvp.scanty_goods.presenter.ScantyGoodsPresenter;
import com.example.ecrbtb.mvp.scanty_goods.view.IScantyGoodsView;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class ScantyGoodsActivity extends BaseActivity implements IScantyGoodsView {

    private ScantyGoodsPresenter mPresenter;
    /**
     * The last page that loaded successfully. It only moves forward in requestDataSuucess for a
     * load-more, so a failed load-more asks for the same page again.
     */
    private int mCurrentPage = 1;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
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
    @InjectView(R.id.layout_bottom_btn)
    LinearLayout mLayoutBottom;

    private ScantyGoodsAdapter mAdapter;
    /**
     * Sent with every request and changed only by search or clear. Refresh and load-more therefore
     * keep using the last searched text, even after the box has been edited.
     */
    private String keyword = "";


    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("我的缺货登记");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new ScantyGoodsAdapter(mContext, R.layout.item_scanty_goods, new ArrayList<>());
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // With false, the fade-in replays every time a row comes onto the screen, not only the
        // first time.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);

        ///////////////////刷新列表数据
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the full-screen loading state set by showLoadingPage. A pull during
                // it just stops the spinner instead of sending a second request.
                if(getPageState() == 1){
                    completRefreshing();
                }else {
                    // A pull reloads from page 1 without the cache and flags the request as a
                    // pull.
                    requestScantyGoodsData(false, false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestScantyGoodsData(false, true, false);
            }
        });

        mAdapter.setScantyGoodsListener(new ScantyGoodsAdapter.IScantyGoodsListener() {
            @Override
            public void detailScantyGoods(ScantyGoods scantyGoods) {
                // Only the product id and the supplier id (taken from FKId) are filled in, and
                // that is all startProductDetail gets to open the detail page.
                Product product = new Product();
                product.ProductId = scantyGoods.ProductId;
                product.SupplierId = scantyGoods.FKId;
                startProductDetail(product);
            }

            @Override
            public void removeScantyGoods(ScantyGoods scantyGoods, int position) {
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确认要移除吗？移除后将不再通知");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Both the server id and the list position are passed, so
                        // removeScantySuccess can drop the right row when the presenter reports
                        // back.
                        mPresenter.removeGoodsScanty(scantyGoods.Id, position);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog.show();
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows exactly while the box holds text.
                if(!TextUtils.isEmpty(editable.toString())){
                    mSearchClear.setVisibility(View.VISIBLE);
                }else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        //EditText回车键监听
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                boolean isSearch = false;
                // The send, go and done IME actions and a hardware Enter all count as a search.
                // Returning true marks the event as handled.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    isSearch = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reuses the search button's handler, which trims the text into
                            // keyword and reloads from page 1.
                            mBtnSearch.performClick();
                        }
                    });

                }
                return isSearch;
            }
        });

        postPageVisit("ScantyGoods", mToolbar.getTitle().toString());
        mLayoutBottom.setVisibility(View.GONE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);// 设置上方状态栏的颜色
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ScantyGoodsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_scanty_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getScantyGoodsContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only this first load may use cached data; every other call passes false.
        requestScantyGoodsData(true, false, false);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * 页面请求数据，显示无网络错误
     */
    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // An existing list stays on screen after a network error. The error page appears only when
        // there is nothing to show.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    /**
     * 加载更多数据时，显示无网络错误
     */
    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks the load-more footer as failed 500 ms after the toast, using a Handler on the
        // current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);    //延迟显示加载失败
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter first, so old rows are not left behind the empty state (state 3).
        mAdapter.setNewData(new ArrayList<ScantyGoods>());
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

    /**
     * The page-state codes used here are 0 normal, 1 loading, 2 error and 3 empty.
     */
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

    /**
     * 完成刷新
     */
    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 完成正在加载更多
     */
    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    /**
     * 所有数据加载完毕
     */
    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();
    }

    /**
     * 加载更多失败
     */
    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }

    /**
     * @Description 请求缺货登记数据
     */
    public void requestScantyGoodsData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // With mCurrentPage at 2, a load-more asks for page 3. Any other request resets
        // mCurrentPage to 1 and asks for page 1.
        int pageIndex = 1;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }

        mPresenter.requestScantyGoodsData(isLoadCache, pageIndex, keyword, isLoadMore, isPull);
    }

    @Override
    public void requestDataSuucess(ScantyGoodsResponse response, boolean isLoadMore) {
        // A null response or null data leaves the list untouched, but the page state below is
        // still chosen from what the adapter holds.
        if (response != null && response.data != null) {
            if (isLoadMore) {
                mCurrentPage++;
                mAdapter.addData(response.data);
            } else {
                mAdapter.setNewData(response.data);
            }
            // Stops load-more once the loaded rows reach the server's total. With count 25,
            // holding 20 rows keeps it open and holding 25 ends it.
            if (mAdapter.getData().size() >= response.count) {
                loadMoreEnd();
            }
        }

        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        // A failed load-more leaves the page state as it is. Only a failed full load chooses
        // between the list and the error page.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void removeScantySuccess(String message, int position) {
        // Uses a default success text when the server message is empty.
        showMessage(StringUtils.isEmpty(message) ? "删除成功" : message);
        mAdapter.removeScantyGoods(position);
        // Removing the last row switches to the empty page.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @OnClick({R.id.iv_search_clear, R.id.btn_search, R.id.layout_bottom_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_search_clear:
                // Clearing resets the text box and the keyword and reloads the unfiltered list.
                keyword = "";
                mEdtSearch.setText(keyword);
                requestScantyGoodsData(false, false, false);
                break;

            case R.id.btn_search:
                // The trimmed text becomes the keyword and the list reloads from page 1. A blank
                // box searches with an empty keyword.
                keyword = mEdtSearch.getText().toString().trim();
                requestScantyGoodsData(false, false, false);
                break;
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry restarts from page 1 without the cache.
        requestScantyGoodsData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bottom exit animation for this activity as it goes away.
        overridePendingTransition(R.anim.bottom_exit,0);
    }
}

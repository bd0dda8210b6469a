/*
 * Shows a searchable, paged list of stores and acts on a tapped entry according to a mode flag
 * read from the launching intent. initIntent stores the mode, initView wires the toolbar, search
 * box, pull-to-refresh and adapter, and initData starts the first load. Every load goes through
 * requestStoreListData, which sets the page and hands the search key and mode to the presenter.
 * The presenter answers through the IStoreListView callbacks here. searchKey and mCurrentPage are
 * shared by the search, refresh, load-more and failure paths.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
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
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity;
import com.example.ecrbtb.mvp.supplier.store.adapter.StoreListAdapter;
import com.example.ecrbtb.mvp.supplier.store.presenter.StoreListPresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreListActivity extends BaseActivity implements IStoreListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.stores_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.layout_bottom_add)
    LinearLayout mLayoutBottomAdd;
    private StoreListAdapter mListAdpter;
    private StoreListPresenter mPresenter;
    //STORE_LIST_FLAG：0单纯查客户 1挑选客户
    private int listFlag = 0;

    /**
     * This search text is sent with every request, including refresh and load-more, and it changes
     * only when onClick handles the search or clear button.
     */
    private String searchKey = "";

    /**
     * Holds the page number of the latest request: a fresh load resets it to 1, load-more advances
     * it and loadMoreFail steps it back.
     */
    private int mCurrentPage = 1;//当前页

    @Override
    protected void initView(ViewDataBinding bind) {
        // The title reads listFlag, so it is only right if initIntent has already stored the mode;
        // postPageVisit at the end of this method also reports this title.
        mToolbar.setTitle(listFlag > 0 ? "选择客户" : "客户列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Send, Go and Done actions and a hardware Enter key are all handled the same way;
                // keyEvent is null for plain IME actions, so it is checked before its key code is
                // read.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // The search runs through a click on the search button, so the text is read
                    // and trimmed in onClick; returning true marks the action as consumed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    result = true;
                }
                return result;
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page (see showLoadingPage). While that page shows, a pull
                // only stops the spinner and does not start a second request.
                if (getPageState() == 1) {//正在加载
                    completeRefresh();
                } else {
                    requestStoreListData(false, false, true);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on any scroll-state change and turns the item animation back on if it
                // is off. mListAdpter is assigned further down in this method, before any scroll
                // can happen.
                if (!mListAdpter.getOpenAnimationEnable()) {
                    mListAdpter.openLoadAnimation();
                }
            }
        });
        mListAdpter = new StoreListAdapter(mContext, R.layout.item_store_list, new ArrayList<Store>());
        mRecyclerView.setAdapter(mListAdpter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1, getResources().getColor(R.color.divide_gray_color)));
        mListAdpter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mListAdpter.isFirstOnly(false);
        mListAdpter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Mode 1 opens the payment list for the tapped store. Mode 2 asks the presenter to
                // log in as that store, and storeLoginSucces then opens shopping. Any other mode
                // opens the edit screen with the whole Store object.
                Store storedata = mListAdpter.getItem(postion);
                if (listFlag == 1) {
                    Intent intent = new Intent(mContext, DealingPayListActivity.class);
                    intent.putExtra("store_id", storedata.Id);
                    startActivityWithAnimation(intent);
                } else if (listFlag == 2) {//客户登录

                    mPresenter.requestStorelogin(storedata.Id);
                } else {//修改客户
                    Intent intent = new Intent(mContext,AddStoreActivity.class);
                    intent.putExtra("store_data", storedata);
                    startActivityWithAnimation(intent);
                }
            }
        });
        // The load-more footer stays hidden at first; getStoreListData enables it once the first
        // page shows that more rows exist.
        mListAdpter.loadMoreEnd(true);
        mListAdpter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestStoreListData(false, true, false);
            }
        });

        postPageVisit("StoreList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // When the extra is missing the mode is 0, which means plain browsing, and initData then
        // also fetches store types and levels.
        listFlag = intent.getIntExtra("store_list_flag", 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected void initData() {
        super.initData();

        // Store type and level data are fetched only in mode 0.
        if (listFlag == 0) {//查询客户类型，级别
            mPresenter.getStoretTypeData();
            mPresenter.getStoretLevelData();
        }
        //获取客户列表
        requestStoreListData(true, false, false);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new StoreListPresenter(StoreListActivity.this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_list;
    }

    @Override
    public void getStoreListData(List<Store> storeList, int totalCount, boolean isLoadMore) {
        // A null list is treated as an empty page so the count checks below still work.
        if (storeList == null) {
            storeList = new ArrayList<Store>();
        }
        if (isLoadMore) {
            mListAdpter.addData(storeList);
        } else {
            mListAdpter.setNewData(storeList);
        }
        // Example with totalCount 25, if each page holds 10 rows: the first load holds 10 and
        // enables load-more. The second reaches 20 and completes. The third adds 5 to reach 25 and
        // ends load-more. An empty first result with totalCount 0 ends load-more at once.
        if (mListAdpter.getData().size() >= totalCount) {
            mListAdpter.loadMoreEnd();
        } else {
            if (isLoadMore)
                mListAdpter.loadMoreComplete();
            else {
                mListAdpter.setEnableLoadMore(true);
            }
        }
        // This check runs after the adapter has been replaced or extended, so a load-more that
        // adds nothing keeps the existing rows on screen.
        if (mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }


    @Override
    public void storeLoginSucces(Store store) {
        Intent intent = new Intent(mContext, GenShoppingActivity.class);
        intent.putExtra("store_data", store);
        startActivityWithAnimation(intent);
    }

    @OnClick({R.id.iv_search_clear, R.id.btn_search, R.id.layout_bottom_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear://清空
                // The key is cleared before the request, so page 1 is fetched with no filter.
                searchKey = "";
                mEdtSearch.setText(searchKey);
                requestStoreListData(false, false, false);
                break;
            case R.id.btn_search://查询
                // After trimming, a box that holds only spaces searches with an empty key.
                searchKey = mEdtSearch.getText().toString().trim();
                requestStoreListData(false, false, false);
                break;
            case R.id.layout_bottom_add://新增客户
                Intent intent = new Intent(mContext, AddStoreActivity.class);
                startActivityWithAnimation(intent);
                break;
        }
    }

    @Override
    public Context getStoreContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mListAdpter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The old rows are cleared so the retried first page replaces them and the list starts
        // empty while it loads.
        mListAdpter.setNewData(new ArrayList<Store>());
        requestStoreListData(false, false, false);
    }


    @Override
    public void showNetErrorPage() {
        // The full-page error (state 2) is used only when there is nothing to show; otherwise the
        // rows already listed stay visible under the normal page state.
        if (mListAdpter == null || mListAdpter.getItemCount() <= 0) {
            showPageState(2);
        } else {
            showNormalPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The Handler binds to the calling thread's looper. After 500 ms, loadMoreFail rolls the
        // page back and marks the load-more footer as failed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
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
        showPageState(3, getString(R.string.empty_store_data));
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
        // The null check covers calls that arrive before the views are bound.
        if (mRefreshLayout != null
                && mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
    }


    @Override
    public void loadMoreComplete(boolean isEnd) {
        if (isEnd) {
            mListAdpter.loadMoreEnd();
        } else {
            mListAdpter.loadMoreComplete();
        }
    }

    /**
     * Example: a failed request for page 3 leaves mCurrentPage at 2, so the next load-more
     * increments it back to 3 and asks for the same page.
     */
    @Override
    public void loadMoreFail() {
        // 加载失败时退回页码, 再次加载更多时仍请求这一页
        mCurrentPage--;
        mListAdpter.loadMoreFail();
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
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    /**
     * This runs on the main thread at priority 1; any UpdateStoreSuccessEvent reloads page 1 with
     * the current search key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(@NonNull UpdateStoreSuccessEvent event) {//刷新客户列表
        requestStoreListData(false, false, false);
    }


    /**
     * isLoadCache is true only for the first load from initData, isLoadMore only from the
     * adapter's load-more callback and isPull only from the swipe refresh. Every other caller
     * passes all false and gets page 1.
     */
    private void requestStoreListData(boolean isLoadCache, boolean isLoadMore, boolean isPull) {
        if (isLoadMore) {
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
        }

        mPresenter.getStoreListData(isLoadCache, listFlag, searchKey, mCurrentPage, isLoadMore, isPull);
    }
}

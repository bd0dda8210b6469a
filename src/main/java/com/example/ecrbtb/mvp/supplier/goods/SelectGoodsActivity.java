/*
 * Shows a picker with a category column and a paged, searchable goods list for the store id passed
 * in the intent, and posts the goods chosen on OK to the default EventBus. Categories load first
 * in initData. After that, a category tap, a search, a search clear, pull-to-refresh and load-more
 * all go through requestGoodsListData, which reads the shared mCategoryId, mStoreId, searchKey and
 * mCurrentPage. Results come back in getGoodsData, which replaces the list for a fresh query and
 * appends it for load-more. The page helpers pass 0, 1, 2 and 3 to showPageState for normal,
 * loading, error and empty pages.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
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
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GoodsSelectedEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.supplier.goods.adapter.SelectGoodsAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.presenter.SelectGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.ISelectGoodsView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectGoodsActivity extends BaseActivity implements ISelectGoodsView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rv_category)
    RecyclerView mRvCategory;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;

    private CategoryTypeAdapter mCategoryTypeAdapter;
    private SelectGoodsAdapter mGoodsAdapter;
    private SelectGoodsPresenter mPresenter;
    private LinearLayoutManager categoryLayoutManager;

    /**
     * Zero until a category is tapped, so the first goods request and the first category highlight
     * use id 0.
     */
    private int mCategoryId = 0;
    private int mStoreId = 0;
    private String searchKey = "";
    /**
     * Last page that loaded successfully. It only advances in getGoodsData, so a failed load-more
     * asks for the same next page again.
     */
    private int mCurrentPage = 1;

    /**
     * Sets up the toolbar, the search box, both lists and the listeners that trigger loading; the
     * presenter must already exist because the listeners call mPresenter.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbarTitle.setText("\u6dfb\u52a0\u5546\u54c1");
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Shows the clear icon only while the box has text, including text set in code
                // when the search is reset.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Covers IME action buttons as well as a hardware Enter key; event is null for IME
                // actions, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Pressing the search button reuses onClick, so the keyboard and the button
                    // share one search path.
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

        mRvCategory.setLayoutManager(categoryLayoutManager = new LinearLayoutManager(mContext));
        mRvCategory.setAdapter(mCategoryTypeAdapter = new CategoryTypeAdapter(new ArrayList<MultiItemEntity>()));
        // A one-pixel white divider between category rows.
        mRvCategory.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL
                , 1, getResources().getColor(R.color.white)));

        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category data, final boolean isNotify) {
                mCategoryId = data.Id;
                if (isNotify) {
                    searchKey = "";
                    mEdtSearch.setText(searchKey);
                }

                // Not a load-more, so this resets to page 1 and replaces the list.
                requestGoodsListData(false, false, false);
            }
        });

        // The adapter starts empty, so the column stays hidden until getCategorySuccess fills it.
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvCategory.setVisibility(View.GONE);
        }

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1: still loading
                if (getPageState() == 1) {
                    completRefreshing();
                    return;
                }

                // With categories present only the goods are reloaded, marked as manual. Without
                // them the categories are fetched again first, since goods need a category.
                if (mCategoryTypeAdapter.getItemCount() > 0) {
                    requestGoodsListData(false, false, true);
                } else {
                    mPresenter.requestCategoryData(true);
                }

            }
        });

        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on once the user scrolls, if it had been switched
                // off.
                if (!mGoodsAdapter.getOpenAnimationEnable()) {
                    mGoodsAdapter.openLoadAnimation();
                }
            }
        });
        mRvContent.setAdapter(mGoodsAdapter = new SelectGoodsAdapter(mContext, R.layout.item_select_goods, new ArrayList<Goods>()));
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL
                , 1, getResources().getColor(R.color.divide_gray_color)));

        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With false, items keep animating each time they come into view, not only the first time.
        mGoodsAdapter.isFirstOnly(false);
        // Prices are worked out by the presenter; the adapter asks for each item's price text
        // through this callback.
        mGoodsAdapter.setSelectGoodsAdapter(new SelectGoodsAdapter.ISelectGoodsAdapter() {
            @Override
            public String getGoodsPrice(Goods goods) {
                return mPresenter.getGoodsPrice(goods);
            }
        });

        mGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1; mCurrentPage itself moves only when that page
                // arrives.
                requestGoodsListData(false, true, false);
            }
        });
        postPageVisit("SelectGoods", mToolbarTitle.getText().toString());
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // 0 if the caller gave no store id; it is sent with every goods request.
        mStoreId = intent.getIntExtra("store_id", 0);
    }

    @Override
    protected void initData() {
        super.initData();
        // false is passed here and in retryLoading; pull-to-refresh passes true when it has to
        // refetch categories.
        mPresenter.requestCategoryData(false);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        return this.mPresenter = new SelectGoodsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_goods;
    }

    @Override
    public void getGoodsData(GoodsListResponse<Goods> goodsList,
                             boolean isLoadMore) {

        List<Goods> goodsItems;
        // A null response or null Data becomes an empty list, so a fresh query then shows the
        // empty page and a load-more adds nothing.
        if (goodsList != null && goodsList.Data != null) {
            goodsItems = goodsList.Data;
        } else {
            goodsItems = new ArrayList<>();
        }

        // Example: mCurrentPage is 1, load-more asked for page 2, and it arrives here, so
        // mCurrentPage becomes 2 and the next load-more asks for page 3.
        if (isLoadMore) {
            ++mCurrentPage;
            mGoodsAdapter.addNewGoodsList(goodsItems);
        } else {
            mGoodsAdapter.setNewGoodsList(goodsItems);
            // After a fresh list, jump back to the top so a shorter result set is not shown
            // mid-scroll.
            if (mGoodsAdapter.getItemCount() > 0) {
                mRvContent.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }

    }

    @OnClick({R.id.btn_ok, R.id.btn_search, R.id.iv_search_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Keyword is trimmed, then the list restarts at page 1 in the current category.
                searchKey = mEdtSearch.getText().toString().trim();
                requestGoodsListData(false, false, false);
                break;
            case R.id.iv_search_clear:
                searchKey = "";
                mEdtSearch.setText(searchKey);
                requestGoodsListData(false, false, false);
                break;
            case R.id.btn_ok:
                // Sends whatever the adapter reports as selected, which may be empty, then closes.
                EventBus.getDefault().post(new GoodsSelectedEvent(mGoodsAdapter.getSelectGoodsList()));
                finishActivityWithAnimaion();
                break;
            default:
                break;
        }
    }

    @Override
    public Context getGoodsContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Empties the goods list before categories reload, so goods from the failed attempt are
        // not left on screen.
        mGoodsAdapter.setNewData(new ArrayList<Goods>());
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void showNetErrorPage() {
        // If goods are already on screen, stay on the normal page rather than cover them with the
        // error page.
        if (mGoodsAdapter != null && mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The failure is marked on the adapter after a 500 ms delay on a new Handler, which runs
        // it on the thread that created it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // Keeps an already filled category column and shows its page; with no categories the
        // column is hidden and the empty page shown.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_goods_data));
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
    public void completRefreshing() {
        // Only stops the spinner if it is running, so calling this after a non-pull load is
        // harmless.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mGoodsAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mGoodsAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mGoodsAdapter.loadMoreFail();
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
        // Sets the bottom_exit animation for the screen as it goes away.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    @Override
    public void getCategorySuccess(List<MultiItemEntity> data) {
        // Replaces the category list, then restores the highlight for the current mCategoryId; the
        // layout manager is passed so the adapter can use the category column's layout.
        mCategoryTypeAdapter.setNewData(data);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
            mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
        } else {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    /**
     * isLoadMore picks the next page; otherwise mCurrentPage resets to 1. Example: mCurrentPage is
     * 3, so a load-more asks for 4 and anything else asks for 1. isCache and isManual are passed
     * to the presenter unchanged.
     */
    private void requestGoodsListData(boolean isCache, boolean isLoadMore, boolean isManual) {
        int pager;

        if (isLoadMore) {
            pager = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pager = mCurrentPage;
        }

        mPresenter.getGoodsPageData(isCache, mCategoryId, mStoreId, searchKey, pager, isLoadMore, isManual);
    }
}

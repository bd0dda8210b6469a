/*
 * Shows a supplier's goods in two tabs, on shelf and off shelf, filtered by a category column and
 * a search box, with pull-to-refresh and paged load-more. initView wires the widgets, initData
 * asks the presenter for categories, and the presenter answers through the IGoodsListView
 * callbacks such as getCategorySuccess, getGoodsData and getGoodsNum. Tab changes, category picks,
 * refresh, load-more and the update event all funnel into requestGoodsListData. That method
 * combines the shared filter state listType, mCategoryId and searchKey with a page number and
 * hands them to the presenter.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsListPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 供应链-商品列表界面
 */

public class GoodsListActivity extends BaseActivity implements IGoodsListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.updown_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.rv_category)
    RecyclerView mRvCategory;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.layout_bottom_add)
    FrameLayout mAddBottomBtn;
    /**
     * Kept so the category adapter can check and position an item through setC0ItemCheckedById.
     */
    private LinearLayoutManager categoryLayoutManager;


    private GoodsListPresenter mPresenter;
    private GoodsAdapter mGoodsAdapter;
    private CategoryTypeAdapter mCategoryTypeAdapter;

    /**
     * 刷新界面
     */
    private boolean isUpdate = false;
    /**
     * 分类id
     */
    private int mCategoryId = 0;
    /**
     * 搜索关键字
     */
    private String searchKey = "";
    /**
     * 商品类型
     * --selling:上架
     * --onlineorshelved:下架
     */
    private String listType = "selling";
    /**
     * Last page shown. It is reset to 1 by every request that is not a load-more, and raised only
     * when a load-more page actually arrives in getGoodsData.
     */
    private int mCurrentPage = 1;
    /**
     * Plain tab titles, kept so getGoodsNum can rebuild each tab's text and know where the count
     * suffix starts.
     */
    private List<String> tabTitles;


    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("商品列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//左上角返回按钮
                finishActivityWithAnimaion();
            }
        });
        // Sets up the tabs before the other widgets; tab selection later drives listType.
        initTabLayout();
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the clear icon while the box has any text and hides it when empty, including
            // when the code itself sets the text to "".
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
                boolean haveDone = false;
                // Treats the keyboard's send, go and done actions, or a hardware Enter key event,
                // as a search. Returning true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick routes through the search button's click listener, so
                            // keyboard search takes the same onClick path as tapping the button.
                            mBtnSearch.performClick();
                        }
                    });
                    haveDone = true;
                }
                return haveDone;
            }
        });
        mRvCategory.setLayoutManager(categoryLayoutManager = new LinearLayoutManager(mContext));
        mRvCategory.setAdapter(mCategoryTypeAdapter = new CategoryTypeAdapter(new ArrayList<MultiItemEntity>()));
        mRvCategory.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean hasClick) {
                // A category choice always replaces the category filter. Only a real tap
                // (hasClick) clears the search text, so a category tap drops the previous keyword
                // instead of combining with it.
                mCategoryId = category.Id;
                if (hasClick) {
                    searchKey = "";
                    mEdtSearch.setText(searchKey);
                }
                // isNoIgnore is true until the first update event sets isUpdate.
                requestGoodsListData(!isUpdate, false, false);
            }
        });

        // The category column stays hidden while its list has no items; getCategorySuccess and
        // showLoadCategoryNetError switch it back on later.
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvCategory.setVisibility(View.GONE);
        }
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the loading state (see showLoadingPage), so a pull during
                // loading only stops the spinner. Otherwise it reloads page 1 as a refresh, or
                // reloads the categories first when none were loaded.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    if (mCategoryTypeAdapter.getItemCount() > 0) {
                        requestGoodsListData(false, false, true);
                    } else {
                        mPresenter.requestCategoryData(true);
                    }
                }
            }
        });
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the item animation back on at the next scroll if it was switched off.
                if (!mGoodsAdapter.getOpenAnimationEnable()) {
                    mGoodsAdapter.openLoadAnimation();
                }
            }
        });
        mRvContent.setAdapter(mGoodsAdapter = new GoodsAdapter(mContext, R.layout.item_supplier_goods, new ArrayList<Product>()));
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // With isFirstOnly(false), items fade in every time they are shown, not only on their
        // first appearance.
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mGoodsAdapter.isFirstOnly(false);
        mGoodsAdapter.setGoodsListener(new IGoodsListener() {
            /**
             * 获取商品价格/库存
             * @param product 商品的实体类
             */
            @Override
            public String getProductPrice(Product product) {
                // Price and stock text comes from the presenter, not from the adapter.
                return mPresenter.getProductPrice(product);
            }

            /**
             * 进商品详情
             * @param product 商品的实体类
             */
            @Override
            public void startDetailActivity(Product product) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The detail screen gets both the product id and a JSON copy of the whole product.
                intent.putExtra("pid", product.ProductId);
                intent.putExtra("product_data", new Gson().toJson(product));
                startActivityWithAnimation(intent);
            }
        });
        mGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page after mCurrentPage without changing the filters.
                requestGoodsListData(false, true, false);
            }
        });
        // The add bar is shown only when the presenter grants the checked authority for these two
        // arguments.
        boolean canAdd = mPresenter.checkAuthority("商品", "2");
        mAddBottomBtn.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        //页面访问统计
        postPageVisit("GoodsList", mToolbar.getTitle().toString());
    }

    /**
     * 初始化 tab 头部
     */
    private void initTabLayout() {
        // Each tab's tag holds the listType value that onTabSelected copies back. "selling"
        // matches the field's starting value.
        tabTitles = new ArrayList<>();
        tabTitles.add("上 架");
        tabTitles.add("下 架");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //添加tabs
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)).setTag("selling"));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)).setTag("onlineorshelved"));
        // The listener is attached after both tabs are added, so the first tab's automatic
        // selection sends no request. A reselected tab does nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs keeps the category and keyword and reloads from page 1.
                listType = tab.getTag().toString();
                requestGoodsListData(!isUpdate, false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    protected void initBarTint() {
        super.initBarTint();
        //供应链
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tints the status bar with the primary color on top of the base tinting.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only categories are requested at start; goods requests come later from the category,
        // tab, refresh and event handlers.
        mPresenter.requestCategoryData(false);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Also kept as the concrete type, since this class calls presenter methods beyond
        // BasePresenter.
        return mPresenter = new GoodsListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_list;
    }

    /**
     * 获取商品列表数据
     *
     * @param goodsEntity 解析出来的商品数据
     */
    @Override
    public void getGoodsData(GoodsListResponse<Product> goodsEntity, boolean isLoadMore) {
        // A null response or null Data list is treated as an empty page, so the adapter never
        // receives null.
        List<Product> dataList = goodsEntity != null && goodsEntity.Data != null ? goodsEntity.Data : new ArrayList<Product>();
        if (isLoadMore) {
            // Paging moves forward only on success. If page 1 is shown, load-more asks for page 2,
            // and this line sets mCurrentPage to 2 once it arrives.
            mCurrentPage++;
            mGoodsAdapter.addData(dataList);
        } else {
            // A first-page result replaces the list and returns to the top, or shows the empty
            // page when nothing came back.
            mGoodsAdapter.setNewData(dataList);
            if (mGoodsAdapter.getItemCount() > 0) {
                mRvContent.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @OnClick({R.id.iv_search_clear, R.id.btn_search, R.id.layout_bottom_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear://清除搜索条件
                // Clearing resets both filters. Setting the text to "" also hides the clear icon
                // through the text watcher.
                mCategoryId = 0;
                searchKey = "";
                mEdtSearch.setText(searchKey);
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
                break;
            case R.id.btn_search://搜索
                // Searching drops the category filter and uses the trimmed keyword. Neither this
                // branch nor the clear branch requests goods directly; both only re-check category
                // 0 in the column.
                mCategoryId = 0;
                searchKey = mEdtSearch.getText().toString().trim();
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
                break;
            case R.id.layout_bottom_add:
                //跳转到添加商品界面
                Intent intent = new Intent(mContext, AddGoodsActivity.class);
                startActivityWithAnimation(intent);
                break;
        }
    }

    @Override
    public Context getGoodsContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        // Retry empties the goods list and restarts from the category request, the same path as
        // initData.
        super.retryLoading();
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mGoodsAdapter.setNewData(new ArrayList<Product>());
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void showNetErrorPage() {
        // Existing goods stay visible on a network error; the error page (state 2) appears only
        // when the list is empty.
        if (mGoodsAdapter != null && mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The load-more footer is marked failed 500 ms after the toast, on a handler bound to the
        // current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500L);
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // The category column and normal page stay visible when categories were already loaded;
        // otherwise the column hides and the empty page shows.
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
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showEmptyPage() {
        // Page state codes as used here: 0 normal, 1 loading, 2 error, 3 empty with a message.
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
        // Stops the spinner only if a refresh is actually running, so it is safe to call after any
        // request.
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
    public void showLoadingDialog(String loadingMsg) {
        showSweetAlertDialog(loadingMsg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the exit transition during destroy.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    @Override
    public void getCategorySuccess(List<MultiItemEntity> categoryData) {
        mCategoryTypeAdapter.setNewData(categoryData);
        // After new categories arrive, the item matching mCategoryId is checked again. A reload
        // therefore keeps the current category selected, or category 0 after a search or clear.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
            mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
        } else {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void getGoodsNum(GoodsNum goodsNum) {
        if (goodsNum != null) {
            // Tab text becomes the title plus "(count)", with only the suffix in gray at 14sp. For
            // "上 架" (3 chars) and 12 items, "上 架(12)" has length 7, so both spans cover indices 3
            // to 7, which is "(12)".
            SpannableString msp0 = new SpannableString(tabTitles.get(0) + "(" + goodsNum.OnSaleCount + ")");          //设置 上架 颜色
            msp0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(0).length(), msp0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp0.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(0).length(), msp0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);      //设置数量部分的字体大小（14sp）
            mTabLayout.getTabAt(0).setText(msp0);

            // The same formatting for the second tab, using the off-shelf count.
            SpannableString msp1 = new SpannableString(tabTitles.get(1) + "(" + goodsNum.UnShelveCount + ")");       //设置 下架 颜色
            msp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(1).length(), msp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp1.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(1).length(), msp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);      //设置数量部分的字体大小（14sp）
            mTabLayout.getTabAt(1).setText(msp1);
        }
    }

    /**
     * Runs on the main thread with priority 1 when goods were updated elsewhere, and reloads the
     * current filters from page 1.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateGoodsListSuccessEvent event) {
        // isUpdate is never set back to false, so every later tab or category request also passes
        // isNoIgnore false.
        isUpdate = true;
        requestGoodsListData(false,false,false);
    }


    /**
     * Flags are passed through to the presenter unchanged. isLoadingMore picks the page, and
     * isRefreshing marks a pull-to-refresh.
     */
    private void requestGoodsListData(boolean isNoIgnore, boolean isLoadingMore, boolean isRefreshing) {
        int currentPage = 1;
        //加载更多时请求下一页，否则重置为第一页
        if (isLoadingMore)
            currentPage = mCurrentPage + 1;
        else
            mCurrentPage = currentPage;
        mPresenter.getGoodsListData(isNoIgnore, listType, mCategoryId, searchKey, currentPage, isLoadingMore, isRefreshing);
    }

}

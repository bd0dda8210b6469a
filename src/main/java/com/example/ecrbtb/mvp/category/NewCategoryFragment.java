/*
 * Shows a two-pane category screen: a left list of columns and a right list of subcategories or
 * brands, both filled by the presenter through the INewCategoryView callbacks. Tapping a left
 * column does one of three things: it loads brands, opens the product list directly, or requests
 * that category's detail for the right pane. The category list loads when the fragment becomes
 * visible with tab flag 1 set, on pull-to-refresh, on retry and on a NewCategorySelectedEvent.
 * Each successful category load also requests brands. Page states 0 to 3 switch between the
 * normal, loading, error and empty views.
 */
package com.example.ecrbtb.mvp.category;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.BackToFirstFragmentEvent;
import com.example.ecrbtb.event.NewCategorySelectedEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryDetailAdapter;
import com.example.ecrbtb.mvp.category.adapter.ICategoryDetailClickListener;
import com.example.ecrbtb.mvp.category.adapter.ICategoryItemClickListener;
import com.example.ecrbtb.mvp.category.adapter.NewCategoryAdapter;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.NewColumn;
import com.example.ecrbtb.mvp.category.presenter.NewCategoryPresenter;
import com.example.ecrbtb.mvp.category.view.INewCategoryView;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewCategoryFragment extends BasePageFragment implements INewCategoryView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_category)
    RecyclerView mRvCategory;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    private NewCategoryAdapter mCategoryAdapter;
    private CategoryDetailAdapter mCategoryDetailAdapter;
    private NewCategoryPresenter mPresenter;
    /**
     * Id of the first-level category last tapped in the left list, or 0 after the brand tag column
     * is tapped.
     */
    private int mCategoryId = 0;//正在展开的选中一级类id


    public static NewCategoryFragment newInstance() {
        // Setting flag 1 makes the next onSupportVisible call requestCategoryData(false) and then
        // clear the flag.
        MyApplication.getInstance().setUpdateTabArray(1, true);//获取最新数据
        return new NewCategoryFragment();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Also kept in a field because the click handlers and view callbacks call the presenter
        // directly.
        mPresenter = new NewCategoryPresenter(_mActivity, this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_catecory_new;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registered here and unregistered in onDestroyView, so onReceiveMessage only runs while
        // the view exists.
        registerEventBus();
        mToolbar.setTitle("分类品牌列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackToFirstFragmentEvent());
            }
        });
        //左边分类
        mRvCategory.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Starts empty; requestCategorySuccess fills it through setNewCategories.
        mRvCategory.setAdapter(mCategoryAdapter = new NewCategoryAdapter(_mActivity, R.layout.item_category_new, new ArrayList<NewColumn>()));
        mCategoryAdapter.setCategoryItemClickListener(new ICategoryItemClickListener() {
            @Override
            public void onItemClickListener(NewColumn column) {
                // Three cases by column. No category means the brand tag. A category with no
                // children is a leaf. Anything else has subcategories. Example: a category with Id
                // 5 and an empty Children list opens ProductListActivity with cid 5 and leaves the
                // right pane unchanged.
                if (column.category == null) {//标签分类，向右展开热门品牌
                    mCategoryId = 0;
                    // mCategoryDetailAdapter is assigned further down in initView, and this
                    // handler only runs on a tap. Local brands show at once and are replaced when
                    // requestBrandsSuccess delivers the fetched list.
                    mCategoryDetailAdapter.setNewData(mPresenter.getMultiItemEntitiesByBrands(mPresenter.getLocalAllBrandData()));//显示本地品牌分类
                    mPresenter.requestBrandsDate();//获取接口数据
                } else if (column.category.Children == null || column.category.Children.isEmpty()) {//没有二级分类，直接查看列表数据
                    mCategoryId = column.category.Id;
                    Intent allItent = new Intent(_mActivity, ProductListActivity.class);
                    allItent.putExtra("cid", mCategoryId);
                    ((MainActivity) _mActivity).startActivityWithAnimation(allItent);
                } else {//向右展开二级分类
                    mCategoryId = column.category.Id;
                    // The right pane changes only when requestCategoryDetailSuccess arrives; a
                    // failure only shows a toast.
                    mPresenter.requestCategoryDetail(mCategoryId);
                }
            }
        });
        //设置swipeRefreshLayout
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        //右边二级目录及品牌分类
        mCategoryDetailAdapter = new CategoryDetailAdapter(new ArrayList<>());
        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRvContent.setAdapter(mCategoryDetailAdapter);

        mCategoryDetailAdapter.setCategoryDetailClickListener(new ICategoryDetailClickListener() {
            @Override//打开网页或界面
            public void startWebActivity(String url) {
                // The adapter's url is appended to Constants.BASE_URL before it is opened.
                startWebUrlOrActivity(Constants.BASE_URL + url);
            }

            @Override//启动产品列表
            public void startProductListActivity(Category category) {
                Intent allItent = new Intent(_mActivity, ProductListActivity.class);
                allItent.putExtra("cid",category.Id);
                ((MainActivity) _mActivity).startActivityWithAnimation(allItent);
            }

            @Override//启动产品列表
            public void startProductListActivity(Brand brand) {
                Intent allItent = new Intent(_mActivity, ProductListActivity.class);
                allItent.putExtra("bid", brand.Id);
                // cid is sent only for a positive CategoryId. A brand with CategoryId 0 opens a
                // list filtered by bid alone.
                if (brand.CategoryId > 0) allItent.putExtra("cid", brand.CategoryId);
                ((MainActivity) _mActivity).startActivityWithAnimation(allItent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the page is in loading state 1, a pull only stops the spinner and does not
                // send a second request.
                if (getPageState() == 1) {//请求数据中
                    completRefreshing();
                    return;
                }
                // Passes true here, while visibility, retry and the event pass false.
                mPresenter.requestCategoryData(true);
            }
        });
        postPageVisit("NewCategory", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads only when flag 1 is set. Clearing it first means later visits don't reload until
        // something sets the flag again.
        if (MyApplication.getInstance().getUpdateTabArray(1)) {//更新数据
            MyApplication.getInstance().setUpdateTabArray(1, false);
            mPresenter.requestCategoryData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected view fields, so no view is used after this point.
        ButterKnife.reset(this);
        //解绑定eventbus
        unregisterEventBus();
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNetErrorPage() {
        showNetErrorToast();
        // Already loaded categories stay on screen; the error page appears only when the left list
        // is empty.
        if (mCategoryAdapter != null && mCategoryAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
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
    public void showEmptyPage() {
        // Clears the left list so the adapter matches the empty page.
        mCategoryAdapter.setNewCategories(new ArrayList<NewColumn>());
        showPageState(3);//空页面
    }

    @Override
    public void showErrorPage() {
        showPageState(2);//错误页面
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);//加载页面
    }

    @Override
    public void showNormalPage() {
        showPageState(0);//正常页面
    }

    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page reloads the categories with false, like the first display.
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void requestCategorySuccess(List<NewColumn> lists) {
        // Every category load also fetches brands, so the right pane goes back to the brand list;
        // mCategoryId is not reset here.
        mPresenter.requestBrandsDate();
        mCategoryAdapter.setNewCategories(lists);
        // An empty list from the server leads to showEmptyPage, which resets the adapter and shows
        // state 3.
        if (mCategoryAdapter != null && mCategoryAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestBrandsSuccess(List<Brand> brands) {
        // The presenter turns the brands into the adapter's multi-item entries, replacing whatever
        // the right pane showed.
        mCategoryDetailAdapter.setNewData(mPresenter.getMultiItemEntitiesByBrands(brands));
    }

    @Override
    public void requestBrandsFailed(String error) {
        showToast(error);
    }

    @Override
    public void requestCategoryDetailSuccess(CategoryDetail categoryDetail) {
        // Replaces the right pane with the entries built from the tapped category's detail.
        mCategoryDetailAdapter.setNewData(mPresenter.getMultiItemEntitiesByCategoryDetail(categoryDetail));
    }

    @Override
    public void requestCategoryDetailFailed(String error) {
        showToast(error);
    }

    @Override
    public void requestCategoryFailed(String error) {
        showToast(error);
        // Same rule as showNetErrorPage: existing categories stay visible after a failed reload.
        if (mCategoryAdapter != null && mCategoryAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    //接收eventBus分类切换通知
    @Subscribe
    public void onReceiveMessage(@NonNull NewCategorySelectedEvent event) {
        // Any NewCategorySelectedEvent reloads the categories with false; the event's content is
        // not read.
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

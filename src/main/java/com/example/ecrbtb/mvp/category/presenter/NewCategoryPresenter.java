/*
 * Prepares data for the category screen and sends network results back to an INewCategoryView.
 * Each request method calls CategoryBiz with a listener. Both the success and error callbacks are
 * rescheduled onto the Android main thread before the view is touched. Category trees become a
 * column list through getCategoryNewColumns. Brand lists and category details become flat lists of
 * MultiItemEntity rows, group headers followed by grids or an ad, for a multi-type adapter. The
 * view and the business singletons are fixed at construction.
 */
package com.example.ecrbtb.mvp.category.presenter;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryAd;
import com.example.ecrbtb.mvp.category.bean.CategoryBg;
import com.example.ecrbtb.mvp.category.bean.CategoryCg;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.CategoryGp;
import com.example.ecrbtb.mvp.category.bean.NewColumn;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.category.view.INewCategoryView;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NewCategoryPresenter implements BasePresenter {

    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;
    private CoreConfig mCoreConfig;

    private Context mContext;
    private INewCategoryView mCategoryView;

    public NewCategoryPresenter(Context context, INewCategoryView ICategoryView) {
        mContext = context;
        mCategoryView = ICategoryView;
        mCategoryBiz = CategoryBiz.getInstance(context);
        mShoppingBiz = ShoppingBiz.getInstance(context);
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
    }

    /**
     * Builds the column list passed to requestCategorySuccess: a brand column that starts checked,
     * then one unchecked column per category, carrying that Category and its CateName. When
     * isLocal is true and the list is null or empty, the result is empty, without even the brand
     * column. When isLocal is false, the brand column is always present. Example: isLocal false
     * with three categories gives four columns, with only index 0 checked; isLocal false with null
     * gives just the brand column.
     */
    public List<NewColumn> getCategoryNewColumns(boolean isLocal, List<Category> mLists) {
        ArrayList<NewColumn> datas = new ArrayList<>();
        if (!isLocal || (mLists != null && !mLists.isEmpty())) {
            NewColumn column = new NewColumn();
            column.name = "品牌";
            column.isChecked = true;
            datas.add(column);
            if (mLists != null && !mLists.isEmpty()) {
                int i = 0;
                for (Category category : mLists) {
                    NewColumn childColumn = new NewColumn();
                    childColumn.category = category;
                    childColumn.name = category.CateName;
                    childColumn.isChecked = false;
                    datas.add(childColumn);
                    i++;
                }
            }
        }
        return datas;
    }

    /**
     * Loads the category tree and reports columns to the view. isPull marks a swipe-to-refresh: it
     * skips the full loading page, it is passed inverted to requestCategoryTree, and
     * completRefreshing runs on every outcome so the spinner stops. When offline, no request is
     * made and the net error page is shown at once.
     */
    public void requestCategoryData(final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            if (!isPull) mCategoryView.showLoadingPage();
            mCategoryBiz.requestCategoryTree(!isPull, new MyResponseListener<List<Category>>() {

                @Override
                public void onResponse(final List<Category> data) {
                    // Results are posted to the main-thread worker before any view method runs,
                    // because those methods update the UI.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) mCategoryView.completRefreshing();
                            // Network results are built with isLocal false, so an empty tree still
                            // yields the brand column.
                            mCategoryView.requestCategorySuccess(getCategoryNewColumns(false, data));
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) mCategoryView.completRefreshing();
                            mCategoryView.requestCategoryFailed(error);
                        }
                    });
                }
            });
        } else {
            if (isPull) mCategoryView.completRefreshing();
            mCategoryView.showNetErrorPage();
        }
    }

    /**
     * Fetches the detail of category cId and hands it to the view unchanged on the main thread. No
     * loading page or network check happens here; the view decides how to show progress and
     * failure.
     */
    public void requestCategoryDetail(final int cId) {
        mCategoryBiz.requestCategoryDetail(cId, new MyResponseListener<CategoryDetail>() {

            @Override
            public void onResponse(final CategoryDetail data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryView.requestCategoryDetailSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryView.requestCategoryDetailFailed(error);
                    }
                });
            }
        });
    }

    /**
     * Reads brands synchronously from CategoryBiz. requestBrandsDate, by contrast, answers through
     * the view callbacks.
     */
    public List<Brand> getLocalAllBrandData() {
        return mCategoryBiz.getAllBrandData();
    }

    public void requestBrandsDate() {
        mCategoryBiz.requestBrandsDate(new MyResponseListener<List<Brand>>() {
            @Override
            public void onResponse(final List<Brand> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryView.requestBrandsSuccess(datas);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryView.requestBrandsFailed(error);
                    }
                });
            }
        });
    }

    /**
     * Wraps the brands as exactly two rows: a fixed all-brands group header, then one CategoryBg
     * holding the whole list, so the adapter draws the brands as one block. The list is stored as
     * passed, even when it is null or empty.
     */
    public List<MultiItemEntity> getMultiItemEntitiesByBrands(List<Brand> brands) {
        List<MultiItemEntity> multiItemEntities = new ArrayList<MultiItemEntity>();
        CategoryGp categoryGp = new CategoryGp();
        categoryGp.groupName = "所有品牌";
        multiItemEntities.add(categoryGp);
        CategoryBg categoryBg = new CategoryBg();
        categoryBg.brandList = brands;
        multiItemEntities.add(categoryBg);
        return multiItemEntities;
    }

    /**
     * Flattens a CategoryDetail into adapter rows in a fixed order: an ad row if AdvertisingImg is
     * non-empty, a recommended-categories header plus grid, a header and optional child grid per
     * category, then a recommended-brands header plus grid. Sections with null or empty data are
     * left out. Example: no ad, no recommendations, category A with two children, category B with
     * none, and no brands gives header A, grid A, header B, three rows in all.
     */
    public List<MultiItemEntity> getMultiItemEntitiesByCategoryDetail(CategoryDetail categoryDetail) {
        List<MultiItemEntity> multiItemEntities = new ArrayList<MultiItemEntity>();
        if (categoryDetail != null) {
            if (!StringUtils.isEmpty(categoryDetail.AdvertisingImg)) {
                CategoryAd categoryAd = new CategoryAd();
                categoryAd.AdvertisingImg = categoryDetail.AdvertisingImg;
                categoryAd.AdvertisingLink = categoryDetail.AdvertisingLink;
                multiItemEntities.add(categoryAd);
            }
            if (categoryDetail.RecommCate != null && !categoryDetail.RecommCate.isEmpty()) {
                CategoryGp recommendGroup = new CategoryGp();
                recommendGroup.groupName = "推荐分类";
                multiItemEntities.add(recommendGroup);

                CategoryCg recommendCategories = new CategoryCg();
                recommendCategories.categoryList = categoryDetail.RecommCate;
                multiItemEntities.add(recommendCategories);
            }
            if (categoryDetail.Category != null) {
                for (Category category : categoryDetail.Category) {
                    // A category with an empty name is dropped together with its children, since
                    // they would have no header to sit under.
                    if (!StringUtils.isEmpty(category.CateName)) {
                        CategoryGp categoryGroup = new CategoryGp();
                        categoryGroup.groupName = category.CateName;
                        categoryGroup.category = category;
                        multiItemEntities.add(categoryGroup);
                        if (category.Children != null && !category.Children.isEmpty()) {
                            CategoryCg childCategories = new CategoryCg();
                            childCategories.categoryList = category.Children;
                            multiItemEntities.add(childCategories);
                        }
                    }
                }
            }
            if (categoryDetail.Brand != null && !categoryDetail.Brand.isEmpty()) {
                CategoryGp categoryGp = new CategoryGp();
                categoryGp.groupName = "推荐品牌";
                multiItemEntities.add(categoryGp);

                CategoryBg categoryBg = new CategoryBg();
                categoryBg.brandList = categoryDetail.Brand;
                multiItemEntities.add(categoryBg);
            }
        }
        // A null detail, or one whose sections were all skipped, still returns one no-data header,
        // so the list is never empty.
        if (multiItemEntities.isEmpty()) {
            CategoryGp categoryGp = new CategoryGp();
            categoryGp.groupName = "暂无数据";
            multiItemEntities.add(categoryGp);
        }
        return multiItemEntities;
    }
}

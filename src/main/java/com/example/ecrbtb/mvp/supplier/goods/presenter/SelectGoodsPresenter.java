/*
 * Backs the screen for choosing supplier goods by loading the category tree and pages of goods
 * filtered by category, store and search key, then handing each result to the select-goods view.
 * Unlike the authorised-goods list, it makes no separate count request. Every request first checks
 * the application's network flag, and callbacks move to the Android main thread before the view is
 * touched. The isPull and isLoadMore flags choose whether the refresh indicator, the load-more
 * footer or the full-page states are updated.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.ISelectGoodsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Describe: 选择供应商商品
 */

public class SelectGoodsPresenter implements BasePresenter{
    private CategoryBiz categoryBiz;
    private GoodsBiz mGoodsBiz;
    private ISelectGoodsView mGoodsListView;

    /**
     * Both business singletons are obtained with the view's context, so getGoodsContext must
     * already work when the presenter is constructed.
     */
    public SelectGoodsPresenter(ISelectGoodsView goodsListView) {
        this.mGoodsListView = goodsListView;
        mGoodsBiz = GoodsBiz.getInstance(mGoodsListView.getGoodsContext());
        categoryBiz = CategoryBiz.getInstance(mGoodsListView.getGoodsContext());
    }

    /**
     * The price string is produced by the goods business object's price rules, here applied to a
     * Goods item.
     */
    public String getGoodsPrice(Goods goods){
        return mGoodsBiz.getPriceRulesData(goods);
    }

    public void requestCategoryData(final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // The first argument of requestCategoryTree is false for a pull-to-refresh and true
            // for any other load.
            boolean ignoreCache = !isPull;
            categoryBiz.requestCategoryTree(ignoreCache, new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> data) {
                    // The category result is converted by getMultiItems with the label 全部 before
                    // it reaches the view, on the main thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGoodsListView.completRefreshing();
                            }
                            mGoodsListView.getCategorySuccess(categoryBiz.getMultiItems("全部", data));
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGoodsListView.completRefreshing();
                            }
                            mGoodsListView.showError(error);
                        }
                    });
                }
            });
        } else {
            // Offline, a pull must close its own spinner here, because no request callback will
            // run.
            if(isPull){
                mGoodsListView.completRefreshing();
            }
            mGoodsListView.showLoadCategoryNetError();
        }
    }

    /**
     * Requests one page of goods for a category, store and search key; isLoadCache is passed
     * through to the business call unchanged.
     */
    public void getGoodsPageData(final boolean isLoadCache, int categoryId, int storeId, String searchKey,
                                 final int pageIndex, final boolean isLoadMore, final boolean isPull){
        if(MyApplication.getInstance().isNetWork()){
            // Only a plain first load shows the full-page loading state, while pulls and
            // load-mores rely on their own indicators.
            if(!isLoadMore && !isPull){
                mGoodsListView.showLoadingPage();
            }
            mGoodsBiz.requestGoodsPageData(isLoadCache, categoryId, storeId, searchKey, pageIndex,
                    new MyResponseListener<GoodsListResponse<Goods>>() {
                        @Override
                        public void onResponse(final GoodsListResponse<Goods> data) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mGoodsListView.completRefreshing();
                                    }
                                    // The footer can keep loading only after a load-more that is
                                    // still below the last page. For example, page 3 of 4 calls
                                    // loadMoreComplete and page 4 of 4 calls loadMoreEnd. Any
                                    // non-load-more response ends the footer.
                                    if(isLoadMore && data.PageIndex < data.TotalPage){
                                        mGoodsListView.loadMoreComplete();
                                    } else {
                                        mGoodsListView.loadMoreEnd();
                                    }
                                    mGoodsListView.getGoodsData(data,isLoadMore);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGoodsListView.showError(error);
                                    // After the message, a load-more failure affects only the
                                    // footer, whereas a first load or a pull falls back to the
                                    // network-error page.
                                    if (isLoadMore) {
                                        mGoodsListView.loadMoreFailed();
                                    } else {
                                        if(isPull){
                                            mGoodsListView.completRefreshing();
                                        }
                                        mGoodsListView.showNetErrorPage();
                                    }
                                }
                            });
                        }
                    });
        } else {
            // The same split applies when there is no network at all: a load-more gets its footer
            // error, and anything else gets the full error page.
            if (isLoadMore) {
                mGoodsListView.showLoadMoreNetError();
            } else {
                if(isPull){
                    mGoodsListView.completRefreshing();
                }
                mGoodsListView.showNetErrorPage();
            }
        }
    }

}

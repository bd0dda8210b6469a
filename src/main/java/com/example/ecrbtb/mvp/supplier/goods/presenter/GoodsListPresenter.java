/*
 * Drives the supplier's authorised-goods list screen by loading the category tree, the goods count
 * and pages of products through the category, goods and supplier business singletons, then pushing
 * the results to the view. Each load first checks the application's network flag, and when offline
 * it calls the view's network-error methods without making a request. Request callbacks are
 * rescheduled onto the Android main thread before the view is touched. The isPull and isLoadMore
 * flags decide which indicator gets closed: the pull-to-refresh spinner, the load-more footer, or
 * the full-page loading and error states.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Describe: 供应商授权商品列表
 */

public class GoodsListPresenter implements BasePresenter{
    private CategoryBiz categoryBiz;
    private SupplierMainBiz supplierMainBiz;
    private GoodsBiz mGoodsBiz;
    private IGoodsListView mGoodsListView;

    /**
     * The view must already return a usable context here, because all three business singletons
     * are fetched with it when the presenter is built.
     */
    public GoodsListPresenter(IGoodsListView goodsListView) {
        this.mGoodsListView = goodsListView;
        mGoodsBiz = GoodsBiz.getInstance(mGoodsListView.getGoodsContext());
        categoryBiz = CategoryBiz.getInstance(mGoodsListView.getGoodsContext());
        supplierMainBiz = SupplierMainBiz.getInstance(mGoodsListView.getGoodsContext());
    }

    /**
     * The price text comes wholly from the goods business object's price rules for the given
     * product.
     */
    public String getProductPrice(Product product){
        return  mGoodsBiz.getPriceRulesData(product);
    }

    public void requestCategoryData(final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // A pull-to-refresh passes false as the first argument of requestCategoryTree, and any
            // other load passes true.
            boolean ignoreCache = !isPull;
            categoryBiz.requestCategoryTree(ignoreCache, new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> data) {
                    // Posting to the main thread keeps the view calls on the UI thread, whatever
                    // thread delivers the callback; the refresh spinner is stopped only when this
                    // load was a pull.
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
            // No request is made here, so a pull closes its refresh indicator directly because no
            // callback will do it.
            if(isPull){
                mGoodsListView.completRefreshing();
            }
            mGoodsListView.showLoadCategoryNetError();
        }
    }

    /**
     * Loads one page of products for the given list type, category and search key, and also
     * requests the matching goods count; isLoadCache is passed unchanged to both requests.
     */
    public void getGoodsListData(final boolean isLoadCache, String listType, final int categoryId, String searchKey,
                                 final int pageIndex, final boolean isLoadMore, final boolean isPull){
        if(MyApplication.getInstance().isNetWork()){
            // The full-page loading state is shown only for a fresh load, since a pull or a
            // load-more already has its own indicator.
            if(!isLoadMore && !isPull){
                mGoodsListView.showLoadingPage();
            }
            // The count request runs alongside the page request and reports to the view on its
            // own, and nothing here orders the two responses.
            mGoodsBiz.requestGoodsNumData(isLoadCache, categoryId, searchKey, new MyResponseListener<GoodsNum>() {
                @Override
                public void onResponse(final GoodsNum data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsListView.getGoodsNum(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
            mGoodsBiz.requestGoodsListData(isLoadCache, listType, categoryId, searchKey, pageIndex,
                    new MyResponseListener<GoodsListResponse<Product>>() {
                        @Override
                        public void onResponse(final GoodsListResponse<Product> data) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mGoodsListView.completRefreshing();
                                    }
                                    // The load-more footer stays open only for a load-more whose
                                    // page is below the total. For example, page 2 of 5 calls
                                    // loadMoreComplete, while page 5 of 5 calls loadMoreEnd. A
                                    // first-page or pull load always calls loadMoreEnd.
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
                                    // A failed load-more only marks the footer as failed, while a
                                    // first load or a pull switches to the full network-error
                                    // page. The error text is shown in either case.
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
            // The offline branch mirrors the error callback without a message: a load-more gets
            // its footer error, and anything else gets the full network-error page.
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

    /**
     * 检查操作权限
     * @param modName 模块标识
     * @param authCode 权限码
     */
    public boolean checkAuthority(String modName, String authCode){
        // The operation is allowed only when the supplier business object accepts this module and
        // code pair.
        return supplierMainBiz.hasOperatAuthority(modName, authCode);
    }

}

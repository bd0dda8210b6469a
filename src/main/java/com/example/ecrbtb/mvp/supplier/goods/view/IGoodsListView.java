/*
 * Contract that GoodsListPresenter drives: it supplies the context for that presenter's business
 * singletons and receives products, the goods count and category items. It also has separate calls
 * for the page states, the pull-to-refresh indicator, and the load-more footer outcomes of
 * complete, end and failed. getGoodsData carries isLoadMore with each page.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;

import java.util.List;

/**
 * Describe: 供应商授权商品列表
 */

public interface IGoodsListView {
    Context getGoodsContext();
    void getGoodsData(GoodsListResponse<Product> data, boolean isLoadMore);
    void getGoodsNum(GoodsNum data);
    void getCategorySuccess(List<MultiItemEntity> data);
    void showLoadingPage();
    void showErrorPage();
    void showNormalPage();
    void showEmptyPage();
    void completRefreshing();
    void loadMoreComplete();
    void loadMoreEnd();
    void loadMoreFailed();
    void showError(String msg);
    void showNetError();
    void showNetErrorPage();
    void showLoadCategoryNetError();
    void showLoadMoreNetError();
    void showLoadingDialog(String msg);
    void dismissLoadingDialog();
}

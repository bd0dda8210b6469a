/*
 * Counterpart of IGoodsListView for SelectGoodsPresenter, with the same page-state and indicator
 * methods, but goods pages are typed as Goods and there is no goods-count callback.
 * getGoodsContext must be ready when the presenter is constructed.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;

import java.util.List;

/**
 * Describe: 供应商商品列表
 */

public interface ISelectGoodsView {
    Context getGoodsContext();
    void getGoodsData(GoodsListResponse<Goods> data, boolean isLoadMore);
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

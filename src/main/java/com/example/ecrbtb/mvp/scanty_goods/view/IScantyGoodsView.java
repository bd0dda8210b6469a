/*
 * Lists what the shortage-list screen must offer to ScantyGoodsPresenter. These are page states
 * (loading, empty, error, normal), list footer and refresh control, a modal loading dialog,
 * messages, and the results of loading and removal. isLoadMore is passed back with results so the
 * view can tell appending apart from replacing.
 */
package com.example.ecrbtb.mvp.scanty_goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.scanty_goods.bean.ScantyGoodsResponse;

/**
 * The presenter reads getScantyGoodsContext once in its constructor, so it must return a usable
 * context before any other call.
 */
public interface IScantyGoodsView {

    /**
     * 返回缺货商品界面的context
     *
     * @return context
     */
    Context getScantyGoodsContext();

    //显示加载弹出框
    void showLoadingDialog();

    //关闭加载弹出框
    void dismissLoadingDialog();

    //数据加载未成功，显示错误界面
    void showErrorPage();

    //加载更多网络未连接，显示错误提示
    void showLoadMoreNetError();

    //显示加载进度条界面
    void showLoadingPage();

    //显示空白界面
    void showEmptyPage();

    //显示网络错误界面
    void showNetErrorPage();

    //显示正常页面
    void showNormalPage();

    //完成下拉刷新
    void completRefreshing();

    //数据请求失败
    void requestDataFailed(String error, boolean isLoadMore);

    //数据加载成功
    void requestDataSuucess(ScantyGoodsResponse data, boolean isLoadMore);

    //加载更多失败
    void loadMoreFailed();

    //加载更多完成
    void loadMoreComplete();

    //加载更多数据全部请求完毕
    void loadMoreEnd();

    //显示提示信息
    void showMessage(String error);

    //缺货商品移除成功
    void removeScantySuccess(String data, int position);

    //显示网络错误提示
    void showNetError();
}

/*
 * Callback contract for the authorised-goods detail screen, covering page states, loading dialogs,
 * messages, the loaded goods data and banner images, and confirmations of shelving and status
 * changes, plus a context for the caller.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.ArrayList;

/**
 * Describe: 授权商品详情
 */

public interface IGoodsDetailView {
    void showLoadingPage();
    void showErrorPage();
    void showNormalPage();
    void showNetError();
    void showNetErrorToast();
    void getGoodsResponse(GoodsResponse response);
    void showLoadingDialog();
    void dismissLoadingDialog();
    void showMessage(String msg);
    void setShelvedSuccess(int isShelved);
    void setStatusSuccess(int state);
    void getGoodsBannerData(ArrayList<String> list);
    Context getGoodsDetailContext();
    void showServerError();
}

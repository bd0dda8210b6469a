/*
 * Lists the calls AddStorePresenter makes on the add/edit store screen: a context, the loading
 * dialog, messages and network errors, the save result and the loaded store details.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

/**
 * description：
 * 添加（编辑）门店
 */
public interface IAddStoreView {
    /**
     * The presenter asks for this context inside its constructor to get StoreListBiz.
     */
    Context getAddStoreContext();

    void showMessage(String info);

    void showNetError();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void addStoreSuccess(String data);

    void getStoreInfoData(Store data);
}

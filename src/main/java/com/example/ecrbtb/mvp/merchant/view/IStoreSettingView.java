/*
 * Declares callbacks for saving store settings: a Context, a progress dialog, a network error, and
 * either success with the saved Store or an error message.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

public interface IStoreSettingView {
    Context getStoreSettingContext();
    void showSweetDialog();
    void showNetError();
    void showCommitSuccess(Store store);
    void showCommitError(String msg);
}

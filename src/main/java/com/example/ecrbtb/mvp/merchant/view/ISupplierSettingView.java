/*
 * Declares callbacks for supplier settings: a Context, a progress dialog and a network error, the
 * loaded Supplier, and either commit success with consignee name, mobile and address, or an error.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Supplier;

public interface ISupplierSettingView {
    Context getSupplierSettingContext();
    void showSweetDialog();
    void showNetError();
    void showCommitSuccess(String ConsigneeName, String Mobile, String Address);
    void showCommitError(String msg);

    void getSupplierInfo(Supplier data);
}

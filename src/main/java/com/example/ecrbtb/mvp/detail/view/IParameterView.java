/*
 * View contract: receives ProductParams, supplies a Context, and shows network errors.
 */
package com.example.ecrbtb.mvp.detail.view;

import android.content.Context;

import com.example.ecrbtb.mvp.detail.bean.ProductParams;

public interface IParameterView {
    void getProductParams(ProductParams params);
    Context getParameterContext();
    void showNetError();
}

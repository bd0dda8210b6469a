/*
 * Callbacks that NewCategoryPresenter invokes on the main thread: page states, refresh completion,
 * and paired success and failure hooks for category columns, a category's detail and the brand
 * list, with each failure carrying an error message.
 */
package com.example.ecrbtb.mvp.category.view;

import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.NewColumn;

import java.util.List;

public interface INewCategoryView {
    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showNetErrorPage();

    void showNetErrorToast();

    void showMessage(String message);

    void completRefreshing();

    void requestCategorySuccess(List<NewColumn> mLists);

    void requestCategoryFailed(String error);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void requestCategoryDetailSuccess(CategoryDetail categoryDetail);

    void requestCategoryDetailFailed(String error);

    void requestBrandsSuccess(List<Brand> brands);

    void requestBrandsFailed(String error);
}

/*
 * Callback contract for the add-goods screen: it supplies a context and receives the results of
 * adding goods, uploading pictures, and loading brands, categories, choosable specs, product data
 * and quote status, along with loading-dialog, message and error states.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.List;

/**
 * Describe: 供应商授权商品
 */

public interface IAddGoodsView {
    Context getAddGoodsContext();
    void addGoodsSuccess(String msg);
    void uploadPictureSuccess(List<String> urlList);
    void getBrandSuccess(List<Brand> data);
    void getCategorySuccess(List<Category> data);
    void getChooseSpecSuccess(List<ChooseSpec> data);
    void showNetError();
    void showServerError();
    void showLoadingDialog(String tag);
    void dismissLoadingDialog();
    void showMessage(String msg);
    void getProductIsQuoted(Integer isQuoted);
    void getProductResponse(GoodsResponse response);
}

/*
 * Callback reporting either one loaded Product or a failure without details.
 */
package com.example.ecrbtb.mvp.detail.biz;

import com.example.ecrbtb.mvp.category.bean.Product;

public interface IResponse {

    void onSuccessProduct(Product data);
    void onFailed();
}

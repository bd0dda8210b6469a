/*
 * Callback for a request yielding a product list, an error, or completion.
 */
package com.example.ecrbtb.mvp.detail.biz;

import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

public interface ILikeResponse {
    void onComplete();
    void onError(String error);
    void getLikeData(List<Product> data);
}

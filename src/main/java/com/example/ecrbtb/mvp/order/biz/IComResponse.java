package com.example.ecrbtb.mvp.order.biz;

import java.util.List;

/**
 * Callback for async work that returns a list, with separate error and completion hooks.
 */
public interface IComResponse<T> {
    void onError(String error);

    void getResponseData(List<T> t);

    void onComplete(String com);
}

package com.example.ecrbtb.mvp.order.biz;

/**
 * Same callback shape as IComResponse, but delivers one value of T instead of a list.
 */
public interface IDataResponse<T> {
    void onError(String error);

    void getResponseData(T t);

    void onComplete(String com);
}

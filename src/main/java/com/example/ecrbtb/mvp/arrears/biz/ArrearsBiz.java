/*
 * Sends the two arrears requests, a paged list of unpaid orders and a merged repayment for several
 * orders, through the request helpers inherited from BaseBiz, and turns each JSON reply into a
 * listener callback. Both requests carry the same version, FKFlag, store id and token fields. A
 * reply goes on as its Content when its Success flag is set; otherwise its Message, or null, goes
 * to onError. Transport errors are forwarded unchanged. One shared instance is created lazily with
 * the application context.
 */
package com.example.ecrbtb.mvp.arrears.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ArrearsBiz extends BaseBiz {
    /**
     * Set by getInstance before SingletonHolder is first touched, so the constructor sees the
     * context from the first call; later calls only overwrite this field and do not rebuild the
     * instance.
     */
    private static Context mContext;

    public ArrearsBiz(Context context) {
        super(context);
    }

    public static ArrearsBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static ArrearsBiz INSTANCE = new ArrearsBiz(mContext);
    }

    public void requestArrearsOrders(final boolean isLoadCache, String oddNumber, int pageIndex, final MyResponseListener<ArrearsResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("Token", getToken());
        hm.put("Keyword", oddNumber);
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20 rows, and PageIndex selects which page the server returns.
        hm.put("PageSize", String.valueOf(20));
        baseOkHttpRequestByCache(isLoadCache, "vast.order.arrears.page", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is parsed once without a type just to read Success, then parsed again
                // with the generic type so Content becomes an ArrearsResponse.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    SuccessResponse<ArrearsResponse> dealingResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrearsResponse>>() {
                    }.getType());
                    listener.onResponse(dealingResponse.Content);
                } else {
                    // A null parse result still reaches onError, with a null message.
                    listener.onError(successResponse != null ? successResponse.Message : null);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String tag) {

            }
        });
    }

    /***
     * 合并支付预请求
     * @param orderIds
     * @param listener
     */
    public void requestMergePayInfoData(String orderIds, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("Token", getToken());
        hm.put("OrderIds", orderIds);
        baseOkHttpRequest("vast.order.arrears.repay", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                // The repay reply's Content is a plain string and goes to the listener as is.
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse != null ? storeResponse.Message : null);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String tag) {

            }
        });
    }
}

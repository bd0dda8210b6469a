/*
 * Builds parameter maps for two remote methods, sends them through BaseBiz, and parses the JSON
 * replies with Gson. The dealings detail request uses the cache-aware call, while the merge-pay
 * request does not. Both read the SuccessResponse envelope and pass Content to the listener on
 * success, or Message on failure. One shared instance is created lazily through a holder class.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class DealingPayBiz extends BaseBiz {

    /**
     * INSTANCE is built on the first getInstance call, using the mContext assigned just before;
     * later calls with another context update mContext but keep the first instance.
     */
    private static class SingletonHolder {
        private static DealingPayBiz INSTANCE = new DealingPayBiz(mContext);
    }

    private static Context mContext;

    public DealingPayBiz(Context context) {
        super(context);
    }

    public static DealingPayBiz getInstance(Context ctx) {
        if (ctx != null) {
            // The application context is stored so that the static field does not keep an Activity
            // alive.
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    public void requestDealingPayData(boolean isLoadCache, int storeId, String oddNumber, String beginTime, String endTime,final MyResponseListener<DealingPayResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        // FKId and SupplierId both carry the current supplier id from the base class.
        hm.put("FKId", "" + getSupplierId());
        hm.put("SupplierId", "" + getSupplierId());
        hm.put("StoreId", String.valueOf(storeId));
        // Each optional filter is sent only when non-empty, so null and "" both leave the key out.
        if (!StringUtils.isEmpty(oddNumber)) {
            hm.put("OddNumber", oddNumber);
        }
        if (!StringUtils.isEmpty(beginTime)) {
            hm.put("BeginTime", beginTime);
        }
        if (!StringUtils.isEmpty(endTime)) {
            hm.put("EndTime", endTime);
        }
        baseOkHttpRequestByCache(isLoadCache, "vast.supplier.dealings.detail", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is parsed once untyped to read Success and Message, then again with a
                // TypeToken to get typed Content.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    SuccessResponse<DealingPayResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<DealingPayResponse>>() {
                    }.getType());

                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(successResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Ignored; the listener sees only onResponse or onError.
            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * orderIds is a comma-joined id string such as "3,7", and it is sent together with the session
     * token; the reply's Content string is passed on unparsed.
     */
    public void requestMergePayInfoData(String orderIds,final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("OrderIds", orderIds);
        hm.put("PayTypeId", "1");
        hm.put("MergePayType", "3");
        hm.put("Token", getToken());
        baseOkHttpRequest("vast.order.trade.mergepay", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> storeResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (storeResponse != null && storeResponse.Success) {
                    listener.onResponse(storeResponse.Content);
                } else {
                    listener.onError(storeResponse.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }
}

/*
 * Wraps four coupon endpoints on the shared BaseBiz request helpers. Each method fills a parameter
 * map with an API version and identifiers, sends it under a method name, and parses the JSON reply
 * as a SuccessResponse. It then reports Content through onResponse or Message through onError, and
 * transport errors pass straight to the listener's onError. One instance is shared through
 * getInstance.
 */
package com.example.ecrbtb.mvp.coupon_list.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponGift;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class CouponListBiz extends BaseBiz {
    public CouponListBiz(Context context) {
        super(context);
    }

    /**
     * Stores the application context, not the caller's, in the static field, and a null context
     * leaves the field as it was. The holder builds the instance only on the first call, so that
     * call's context is the one the constructor receives. Later contexts only replace the static
     * field.
     */
    public static CouponListBiz getInstance(Context context) {
        if (context != null)
            mContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * Page size is fixed at 20, and the store id is sent both as ReceiveId and as UserId. isLogin
     * is sent as "1" or "2", never "0".
     */
    public void requestCouponListData(int ProductId, int PageIndex, final MyResponseListener<CouponResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("ProductId", String.valueOf(ProductId));
        hm.put("ReceiveId", getStoreId() + "");
        hm.put("ReceiveFlag", "1");
        hm.put("PageIndex", String.valueOf(PageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("FKWay", "2");
        hm.put("isLogin", isLogin() ? "1" : "2");
        hm.put("UserId", getStoreId() + "");
        // Uses the cached request variant, unlike the other three methods.
        baseOkHttpRequestByCache("vast.market.coupon.receive.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson can build
                // CouponResponse inside the wrapper.
                SuccessResponse<CouponResponse> response = mGson.fromJson(data, new TypeToken<SuccessResponse<CouponResponse>>() {
                }.getType());
                if (response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Left empty, so results reach the listener only through getResponseData and onError.
            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * The server returns a list of gift packages, but only the first is passed on. An empty list
     * yields onResponse(null), while a null Content is reported as an error with the server
     * message.
     */
    public void requestCouponGift(final MyResponseListener<CouponGift> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("FKFlag", String.valueOf(getProprietor()));
        hm.put("FKId", String.valueOf(getProprietorId()));
        baseOkHttpRequest("vast.market.coupon.getcoupongift", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<CouponGift>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<List<CouponGift>>>() {
                }.getType());
                if (response.Success && response.Content != null) {
                    listener.onResponse(!response.Content.isEmpty() ? response.Content.get(0) : null);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Claims the gift package whose id is given. Type is fixed at 2, and the store and proprietor
     * identifiers are attached.
     */
    public void requestReceiveCouponGift(int CouponGift, final MyResponseListener<String> myResponseListener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Type", "2");
        hm.put("CouponGift", String.valueOf(CouponGift));
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("FKFlag", String.valueOf(getProprietor()));
        hm.put("FKId", String.valueOf(getProprietorId()));
        baseOkHttpRequest("vast.market.coupon.receivecoupongift", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (response.Success) {
                    myResponseListener.onResponse(response.Content);
                } else {
                    myResponseListener.onError(response.Message);
                }
            }

            @Override
            public void onError(String error) {
                myResponseListener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Always reports a count of 1 and sends couponId under the CouponGift key with the caller's
     * type. Unlike the other requests, it carries no user or proprietor fields.
     */
    public void requestUpdateReceiveCount(int type, int couponId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Type", String.valueOf(type));
        hm.put("CouponGift", String.valueOf(couponId));
        hm.put("Count", String.valueOf(1));
        baseOkHttpRequest("vast.market.coupon.updcount", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Initialized by the JVM on first reference, which happens inside getInstance after mContext
     * has been set.
     */
    private static class SingletonHolder {
        private static CouponListBiz INSTANCE = new CouponListBiz(mContext);
    }
}

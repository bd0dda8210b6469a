/*
 * Sends the two server calls for the shortage list: a paged keyword query and the removal of one
 * entry. Both calls build a string parameter map and hand it to the base class request helpers.
 * They parse the reply with Gson into SuccessResponse and pass either the content or an error
 * message to the caller's listener. One shared instance is reached through getInstance.
 */
package com.example.ecrbtb.mvp.scanty_goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.scanty_goods.bean.ScantyGoodsResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ScantyGoodsBiz extends BaseBiz {
    /**
     * Static so getInstance can store it before the holder class is first touched. SingletonHolder
     * reads it once, so only the context from the first call reaches the constructor.
     */
    private static Context mContext;

    public ScantyGoodsBiz(Context context) {
        super(context);
    }

    //静态内部类持有的单例，传入的Context保存在静态变量中
    public static ScantyGoodsBiz getInstance(Context ctx) {
        // Stores the application context rather than the caller's, so a null ctx keeps whatever
        // value was stored earlier.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    //静态内部类
    private static class SingletonHolder {
        /**
         * The JVM initialises this lazily on the first access to INSTANCE, and class
         * initialisation happens only once even across threads.
         */
        private static ScantyGoodsBiz INSTANCE = new ScantyGoodsBiz(mContext);
    }

    /**
     * @param isLoadCache 是否使用缓存
     * @param keyWord     搜索条件
     * @param pageIndex   页码
     * @param listener    响应监听
     */
    public void requestScantyGoods(boolean isLoadCache, String keyWord, int pageIndex, final MyResponseListener<ScantyGoodsResponse> listener) {
        // Asks for page pageIndex of 20 records for the current store, newest AddTime first.
        // keyWord is put in as given.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKWay", "2");
        hm.put("FKFlag", "2");
        hm.put("ToFKFlag", "1");
        hm.put("ToFKId", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("Token", getStoreToken());
        hm.put("Keyword", keyWord);
        hm.put("SortField", "AddTime");
        hm.put("SortDirect", "DESC");

        // isLoadCache is passed straight through to the base request helper together with the
        // method name and the parameters.
        baseOkHttpRequestByCache(isLoadCache, "vast.mall.scanty.page", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // SuccessResponse holding a ScantyGoodsResponse instead of untyped maps.
                SuccessResponse<ScantyGoodsResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ScantyGoodsResponse>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // A null parse result, or a failed reply with an empty Message, falls back to
                    // the fixed parse-error text.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport failures reach the listener with an empty message, not the error text.
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    //删除缺货商品
    public void removeGoodsScanty(int scantyId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Unlike the page query, this call names the store through FKFlag=1 and FKId, and it
        // authenticates with getToken rather than getStoreToken.
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("scantyId", String.valueOf(scantyId));
        hm.put("Token", getToken());

        baseOkHttpRequest("vast.mall.scanty.remove", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Parsed as a raw SuccessResponse, so only Success and Message are read. Message
                // is passed on whether the call succeeded or failed.
                SuccessResponse response = mGson.fromJson(data, SuccessResponse.class);
                if (response.Success) {
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response.Message);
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

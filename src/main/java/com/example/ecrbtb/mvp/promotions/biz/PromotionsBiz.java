/*
 * Fetches one page of promotions through the base class's cached request helper, unwraps the
 * SuccessResponse envelope and reports to a MyResponseListener. One shared instance is created
 * lazily. It is built with whatever application context the static field holds when the holder
 * class is first touched, which is normally the first getInstance call.
 */
package com.example.ecrbtb.mvp.promotions.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.promotions.bean.DiscountResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PromotionsBiz extends BaseBiz {

    private static Context mContext;

    public PromotionsBiz(Context context) {
        super(context);
    }

    /**
     * Later calls only overwrite the static field. The instance already exists, so its constructor
     * argument is not changed.
     */
    public static PromotionsBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initialises this nested class on the first read of INSTANCE, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class SingletonHolder {
        private static PromotionsBiz INSTANCE = new PromotionsBiz(mContext);
    }

    /**
     * 请求促销活动列表
     */
    public void requestDiscountListData(boolean isLoadCache, int dataType, int pageIndex, final MyResponseListener<DiscountResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("FKWay", "1");
        hm.put("DataType", String.valueOf(dataType));
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("FKFlag", "2");
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20, so callers choose only the page index.
        hm.put("PageSize", String.valueOf(20));
        hm.put("FKId", ""+getProprietorId());
        baseOkHttpRequestByCache(isLoadCache, "vast.market.promotion.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<DiscountResponse> groupBuyResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<DiscountResponse>>() {
                }.getType());
                // A null parse result or Success == false goes to onError with the server Message.
                // If the parse result is null, the message is an empty string.
                if (groupBuyResponse == null || !groupBuyResponse.Success) {
                    listener.onError(groupBuyResponse != null ? groupBuyResponse.Message : "");
                } else {
                    listener.onResponse(groupBuyResponse.Content);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Left empty, so the listener hears only onResponse or onError, once per request.
            @Override
            public void onComplete(String result) {

            }
        });
    }

}

/*
 * Requests one page of dealings for the current supplier and hands the parsed page, or an error
 * message, to the caller's listener. It is a process-wide singleton on top of BaseBiz, whose
 * cached HTTP helper sends the request and whose Gson decodes the reply.
 */
package com.example.ecrbtb.mvp.supplier.dealings.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class DealingsBiz extends BaseBiz {

    private static Context mContext;

    /**
     * The holder class initializes on first access, so the instance is built with whatever
     * mContext holds at the first getInstance call; later calls only overwrite the static field.
     */
    private static class SingletonHolder {
        private static DealingsBiz INSTANCE = new DealingsBiz(mContext);
    }

    public DealingsBiz(Context context) {
        super(context);
    }

    public static DealingsBiz getInstance(Context ctx){
        // Storing the application context rather than the caller's keeps an Activity out of a
        // static field.
        if (ctx!=null){
            mContext = ctx.getApplicationContext();
        }

        return SingletonHolder.INSTANCE;
    }

    public void requestDealingsData(boolean isLoadCache, String keyword, String beginTime, String endTime,int pageIndex,
                                    final MyResponseListener<DealingsResponse> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","2.0");
        hm.put("FKFlag","2");
        // FKId is the supplier id turned into a string by concatenation, and the page size is
        // fixed at 20 rows.
        hm.put("FKId", "" + getSupplierId());
        hm.put("Keyword",keyword);
        hm.put("BeginTime",beginTime);
        hm.put("EndTime",endTime);

        hm.put("PageIndex",String.valueOf(pageIndex));
        hm.put("PageSize",String.valueOf(20));

        baseOkHttpRequestByCache(isLoadCache, "vast.supplier.dealings.page", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {

                // The reply is decoded twice: first as a raw SuccessResponse only to read Success,
                // then with a TypeToken so that Content becomes a DealingsResponse. A null parse
                // and a Success of false both go to onError, passing Message or null.
                SuccessResponse successResponse = mGson.fromJson(data,SuccessResponse.class);
                if (successResponse!=null && successResponse.Success){
                    SuccessResponse<DealingsResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<DealingsResponse>>(){}.getType());
                    listener.onResponse(responseData.Content);
                }else {
                    listener.onError(successResponse != null ? successResponse.Message : null);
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

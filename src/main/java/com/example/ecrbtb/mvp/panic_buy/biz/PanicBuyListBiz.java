/*
 * Builds the request for one page of panic-buy items and turns the server reply into listener
 * calls. getInstance keeps one shared instance, created on the first call with the application
 * context stored just before. requestPanicBuyData fills in the parameters, passes them with a
 * method name to baseOkHttpRequestByCache, and parses the returned JSON into a SuccessResponse
 * wrapping a ListDataResponse of PanicBuyProduct. A successful reply passes its Content to
 * onResponse, and any other reply goes to onError.
 */
package com.example.ecrbtb.mvp.panic_buy.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PanicBuyListBiz extends BaseBiz {

    private static Context mContext;
    /**
     * The holder class loads on first access, so INSTANCE is built with the mContext that
     * getInstance has just stored. Later calls with another context do not rebuild it.
     */
    private static class SingletonHolder {
        private static PanicBuyListBiz INSTANCE = new PanicBuyListBiz(mContext);
    }
    public PanicBuyListBiz(Context context) {
        super(context);
    }
    public static PanicBuyListBiz getInstance(Context ctx) {
        if (ctx != null) {
            // The application context is kept instead of the caller's, so the shared instance does
            // not hold on to an activity.
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    public void requestPanicBuyData(boolean isLoadCache, int dataType, int pageIndex, String keyword, String orderByName, String orderByType, final MyResponseListener<ListDataResponse<PanicBuyProduct>> listener) {
        //请求参数
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("DataType", String.valueOf(dataType));

        hm.put("FKId",  String.valueOf(getProprietorId()));
        hm.put("FKFlag", "2");
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Every request asks for a page of 20 items.
        hm.put("PageSize", String.valueOf(20));
        hm.put("Keyword", keyword);
        // The sort order is sent as a small tag; for example, name Price with type desc gives
        // <Price>DESC</Price>. orderByType must not be null because toUpperCase is called on it.
        hm.put("OrderBy", "<"+orderByName+">" + orderByType.toUpperCase() + "</"+orderByName+">");
        baseOkHttpRequestByCache(isLoadCache, "vast.market.panicbuy.list", hm, new IDataResponse<String>() {
            @Override
            public void onComplete(String response) {

            }

            @Override
            public void getResponseData(String data) {
                SuccessResponse<ListDataResponse<PanicBuyProduct>> panicBuyResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<ListDataResponse<PanicBuyProduct>>>(){}.getType());

                if (panicBuyResponse != null && panicBuyResponse.Success) {
                    listener.onResponse(panicBuyResponse.Content);
                } else {
                    // If the reply parses to null, onError gets null; if the reply has Success
                    // false, onError gets its Message.
                    listener.onError(panicBuyResponse != null ? panicBuyResponse.Message : null);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

}

/*
 * Sends the message-related server requests and parses their replies. Each method builds a
 * parameter map starting with v=3.0, sends it through BaseBiz's plain or cached request helper,
 * and parses the JSON into a SuccessResponse of the expected Content type. It then passes Content
 * to the MyResponseListener, or passes an error text on failure. Requests tied to the logged-in
 * party use Constants.IS_SUPPLIER_LOGIN to choose flag 2 with the supplier id or flag 1 with the
 * store id. The class is shared through getInstance and also keeps a saved unread-message count in
 * prefer.
 */
package com.example.ecrbtb.mvp.info_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述： 消息列表Biz(类描述)
 */

public class InfoListBiz extends BaseBiz{


    /**
     * INSTANCE is built the first time SingletonHolder is touched, which happens inside
     * getInstance after mContext is assigned. The first caller's context therefore builds it, and
     * later contexts update mContext but not the instance.
     */
    private static class SingletonHolder {
        private static InfoListBiz INSTANCE = new InfoListBiz(mContext);
    }


    /**
     * Public, so separate instances can still be created outside getInstance.
     */
    public InfoListBiz(Context context) {
        super(context);
    }

    /**
     * Static and set to the application context, so the shared instance holds no Activity
     * reference.
     */
    private static Context mContext;
    public static InfoListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    public int getMessageCount(){
        // Returns 0 until saveMessageCount has stored a value.
        return prefer.getInt("message_count",0);
    }

    public void saveMessageCount(int count){
        prefer.edit().putInt("message_count",count).apply();
    }

    /**
     * 获取新消息数量
     * @param listener
     */
    public void requestGetNewMessage(final MyResponseListener<Integer> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag", String.valueOf(getFkFlag()));
        hm.put("FKId",String.valueOf(getFkId()));
        hm.put("ManagerId",String.valueOf(getManagerId()));
        // RelateType=b2corder is added only for non-supplier logins; supplier requests omit it.
        if(!Constants.IS_SUPPLIER_LOGIN) {
            hm.put("RelateType", "b2corder");
        }
        baseOkHttpRequestByCache("vast.info.info.hasnewmsg", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Gson returns null for an empty body, so the null check below covers that case as
                // well as an unsuccessful reply.
                SuccessResponse<Integer> responseData = mGson.fromJson(data,new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // Uses the server's Message when present, otherwise the fixed parse-error
                    // text.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // The transport error text is not passed on; the listener receives an empty
                // string.
                listener.onError("");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取消息列表
     * @param condition
     * @param pageIndex
     * @param listener
     */
    public void requestInfoListData(boolean isLoadCache,String condition,int pageIndex,final MyResponseListener<PageData<MessageInfo>> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        // For example, a store login with store id 57 sends ReceiverFlag=1 and ReceiverId=57.
        hm.put("ReceiverFlag",Constants.IS_SUPPLIER_LOGIN ? "2":"1");
        hm.put("ReceiverId",(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId())+"");
        hm.put("PageIndex",String.valueOf(pageIndex));
        // The page size is fixed at 20, so callers choose only the page index.
        hm.put("PageSize",String.valueOf(20));
        // condition must be non-null, otherwise toString throws before any request is sent.
        hm.put("Condition",condition.toString());
        hm.put("SortField","AddTime");
        // Newest messages come first.
        hm.put("SortDirect","DESC");
        // isLoadCache is passed straight through, letting the caller choose whether cached data
        // may be used.
        baseOkHttpRequestByCache(isLoadCache,"vast.info.info.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<PageData<MessageInfo>> responseData = mGson.fromJson(data,new TypeToken<SuccessResponse<PageData<MessageInfo>>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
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

    public void rquestMessageRead(int id,final MyResponseListener<String> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("Id",String.valueOf(id));
        hm.put("Terminal","Android");
        // Sent through the plain request helper, not the cache variant used by the list and detail
        // calls.
        baseOkHttpRequest("vast.info.info.read", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> responseData = mGson.fromJson(data,new TypeToken<SuccessResponse<String>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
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


    /**
     * 根据ID获取消息
     * @param id
     * @param listener
     */
    public void rquestMessageInfo(int id,final MyResponseListener<MessageInfo> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("Id",String.valueOf(id));
        // Always allows the cache for detail lookups.
        baseOkHttpRequestByCache(true,"vast.info.info.detail", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The detail endpoint returns a list. Only the first element is delivered, and a
                // null or empty list gives onResponse(null), so listeners must handle null.
                SuccessResponse<List<MessageInfo>> responseData = mGson.fromJson(data,new TypeToken<SuccessResponse<List<MessageInfo>>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    List<MessageInfo> datas = responseData.Content;
                    if(datas == null || datas.isEmpty()){
                        listener.onResponse(null);
                        return;
                    }
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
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

    /**
     * 阅读所有消息
     * @param listener
     */
    public void rquestReadAllMessageInfo(final MyResponseListener<Integer> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        // Same party selection as the list request, but sent under the FKFlag and FKId names.
        hm.put("FKFlag",Constants.IS_SUPPLIER_LOGIN?"2":"1");
        hm.put("FKId",(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId())+"");
        // The terminal value is sent exactly as written.
        hm.put("Terminal","Moblie");
        baseOkHttpRequest("vast.info.info.readall",hm,new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data,new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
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

    /**
     * 删除所有消息
     * @param listener
     */
    public void rquestDeleteAllMessageInfo(final MyResponseListener<Integer> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag",Constants.IS_SUPPLIER_LOGIN?"2":"1");
        hm.put("FKId",(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId())+"");
        // Removes every message for the chosen supplier or store; the Integer Content returned by
        // the server goes to the listener unchanged.
        baseOkHttpRequest("vast.info.info.deleteall",hm,new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data,new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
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

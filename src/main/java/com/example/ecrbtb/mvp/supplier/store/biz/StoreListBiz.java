/*
 * Sends the supplier's customer and store requests: two paged lists, one store's details, the type
 * and level lists, and saving a store. Each method fills a parameter map, passes it with an API
 * method name to BaseBiz's baseOkHttpRequestByCache or baseOkHttpRequest, and parses the JSON
 * reply with mGson into a SuccessResponse. When Success is true the Content is handed to the
 * caller's MyResponseListener; otherwise the Message goes to onError. The supplier id and token
 * come from BaseBiz's getSupplierId and getToken.
 */
package com.example.ecrbtb.mvp.supplier.store.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreBean;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreListResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreListBiz  extends BaseBiz {

    /**
     * Static so that SingletonHolder can read it when the holder class is first loaded.
     */
    private static Context mContext;

    private UserBiz mUserBiz;

    public StoreListBiz(Context context) {
        super(context);

        // Fetched from UserBiz's shared instance for the same context.
        mUserBiz = UserBiz.getInstance(context);
    }

    public static StoreListBiz getInstance(Context ctx) {
        if (ctx != null) {
            // The application context is kept because it lives as long as the process.
            mContext = ctx.getApplicationContext();
        }
        // The first access to SingletonHolder builds INSTANCE from whatever mContext holds at that
        // moment. The first call must therefore pass a non-null context, and later contexts never
        // replace the one the instance was built with.
        return StoreListBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 供应商客户
     */
    public void requestCustomerListData(boolean isLoadCache, int listType, String condition, int pageIndex,
                                   final MyResponseListener<ListDataResponse<Store>> listener) {

        // Sends the customer list: FKFlag 2 with the supplier id as FKId. It asks for page
        // pageIndex at 20 rows per page, newest Id first.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("fields","ProductId,ProductName,SalesPrice,Sells,Stock,DefaultPic,Shelved,ShelveTime,FkId");

        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId()+"");

        params.put("Token",getToken());

        // the search key goes into a SQL fragment, so quotes are doubled
        String escapedKey = TextUtils.isEmpty(condition) ? "" : condition.replace("'", "''");
        // For the key a'b the Condition becomes " AND (c.Name LIKE '%a''b%' or c.Tel like
        // '%a''b%')". With an empty key, Condition is an empty string and no filter is added.
        params.put("Condition",TextUtils.isEmpty(condition)?"": " AND (c.Name LIKE '%"+escapedKey+"%' or c.Tel like '%"+escapedKey+"%')");
        params.put("PageIndex",String.valueOf(pageIndex));
        params.put("PageSize",String.valueOf(20));
        params.put("SortField","a.Id");
        params.put("SortDirect","DESC");


        baseOkHttpRequestByCache(isLoadCache,"vast.supplier.customer.list",params,new IDataResponse<String>(){
            @Override
            public void getResponseData(String s) {
                // The reply's rows are StoreBean, not Store, so they are parsed as StoreBean and
                // then converted by the StoreBean overload of handelStoreListData.
                SuccessResponse<ListDataResponse<StoreBean>> responseData = mGson.fromJson(s, new TypeToken<SuccessResponse<ListDataResponse<StoreBean>>>() {
                }.getType());
                if (responseData!=null&&responseData.Success){
                    listener.onResponse(handelStoreListData(responseData.Content));
                }else {
                    // The fixed parse-error text is used only when the reply did not parse or its
                    // Message is empty. Otherwise the server's Message is passed on.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }

            }

            @Override
            public void onError(String errorInfo) {
                listener.onError(errorInfo);
            }

            @Override
            public void onComplete(String s) {

            }
        });
    }

    /**
     * Builds a new Store for each StoreBean, copying only the fields listed below. Store.Id takes
     * StoreId and LevelName takes FKLevelName; Id, LevelName and Integral of the bean are not
     * carried over. A null input returns a response with count and data left as the
     * ListDataResponse constructor sets them. A null data list gives an empty list with count
     * copied.
     */
    private ListDataResponse<Store> handelStoreListData(ListDataResponse<StoreBean> storeBeanListDataResponse) {
        ListDataResponse<Store> storeListDataResponse = new ListDataResponse<>();
        if (storeBeanListDataResponse !=null){
            storeListDataResponse.count = storeBeanListDataResponse.count;
            storeListDataResponse.data = new ArrayList<>();
            if (storeBeanListDataResponse.data!=null){
                for (StoreBean storeBean : storeBeanListDataResponse.data) {
                    Store store = new Store();
                    store.Id = storeBean.StoreId;
                    store.ShopName = storeBean.ShopName;
                    store.LevelName = storeBean.FKLevelName;
                    store.UserName = storeBean.UserName;
                    store.AddTime = storeBean.AddTime;
                    store.Province = storeBean.Province;
                    store.City = storeBean.City;
                    store.Area = storeBean.Area;
                    store.Address = storeBean.Address;
                    store.Tel = storeBean.Tel;
                    store.SN =  storeBean.SN;

                    storeListDataResponse.data.add(store);
                }
            }
        }

        return storeListDataResponse;
    }

    /**
     * The server already sends Store rows, so TotalCount becomes count and the same Data list is
     * assigned without copying. A null input returns a response with the constructor's defaults.
     */
    private ListDataResponse<Store> handelStoreListData(StoreListResponse storeListResponse) {
        ListDataResponse<Store> storeListDataResponse = new ListDataResponse<>();
        if(storeListResponse != null){
            storeListDataResponse.count = storeListResponse.TotalCount;
            storeListDataResponse.data = storeListResponse.Data;
        }
        return storeListDataResponse;
    }

    /**
     * 客户管理
     */
    public void requestStoreListData(boolean isLoadCache,int listType, String condition, int pageIndex,
                                   final MyResponseListener<ListDataResponse<Store>> listener) {

        // Same paging and sort as the customer list, but it sends version 2.0 and an XML condition
        // instead of a SQL fragment.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId()+"");

        params.put("Token",getToken());

        // the search key goes into an XML fragment, so markup characters are encoded
        params.put("Condition", (listType > 0 ? "<Status>1</Status>" : "<Status Oper=\"!=\">-1</Status>") + "<Passed>1</Passed>"+"<Name>"
                +(TextUtils.isEmpty(condition)?"":TextUtils.htmlEncode(condition))+"</Name>");
        params.put("PageIndex",String.valueOf(pageIndex));
        params.put("PageSize",String.valueOf(20));
        params.put("SortField","a.Id");
        params.put("SortDirect","DESC");


        baseOkHttpRequestByCache(isLoadCache,"vast.supplier.store.list",params,new IDataResponse<String>(){
            @Override
            public void getResponseData(String s) {
                // Parsed straight into StoreListResponse, whose Data is already a list of Store.
                SuccessResponse<StoreListResponse> storeResponse = mGson.fromJson(s, new TypeToken<SuccessResponse<StoreListResponse>>() {
                }.getType());
                if (storeResponse!=null&&storeResponse.Success){
                    listener.onResponse(handelStoreListData(storeResponse.Content));
                }else {
                    listener.onError(storeResponse.Message);
                }

            }

            @Override
            public void onError(String errorInfo) {
                listener.onError(errorInfo);
            }

            @Override
            public void onComplete(String s) {

            }
        });
    }

    /**
     * 获取客户信息
     * @param storeId
     * @param listener
     */
    public void requestStoretInfoData(int storeId,
                                 final MyResponseListener<Store> listener) {

        // Only the version and StoreId are sent; no supplier id or token is added to this request.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("StoreId", String.valueOf(storeId));


        // Uses the overload of baseOkHttpRequestByCache without the cache flag.
        baseOkHttpRequestByCache("vast.store.shop.info",params,new IDataResponse<String>(){
            @Override
            public void getResponseData(String s) {
                SuccessResponse<Store> storeResponse = mGson.fromJson(s, new TypeToken<SuccessResponse<Store>>() {}.getType());
                if (storeResponse!=null&&storeResponse.Success){
                    listener.onResponse(storeResponse.Content);
                }else {
                    listener.onError(storeResponse.Message);
                }

            }

            @Override
            public void onError(String errorInfo) {
                listener.onError(errorInfo);
            }

            @Override
            public void onComplete(String s) {

            }
        });
    }

    /**
     * 客户类型
     * @param listener
     */
    public void requestStoretTypeData(final MyResponseListener<List<StoreType>> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");

        // Always passes true as the cache flag, as does the level request below.
        baseOkHttpRequestByCache(true,"vast.store.type.list",params,new IDataResponse<String>(){
            @Override
            public void getResponseData(String s) {
                SuccessResponse<List<StoreType>> storeResponse = mGson.fromJson(s, new TypeToken<SuccessResponse<List<StoreType>>>() {}.getType());
                if (storeResponse!=null&&storeResponse.Success){
                    listener.onResponse(storeResponse.Content);
                }else {
                    listener.onError(storeResponse.Message);
                }

            }

            @Override
            public void onError(String errorInfo) {
                listener.onError(errorInfo);
            }

            @Override
            public void onComplete(String s) {

            }
        });
    }

    /**
     * 客户级别
     * @param listener
     */
    public void requestStoretLevelData(final MyResponseListener<List<StoreLevel>> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");

        baseOkHttpRequestByCache(true,"vast.store.level.list",params,new IDataResponse<String>(){
            @Override
            public void getResponseData(String s) {
                SuccessResponse<List<StoreLevel>> storeResponse = mGson.fromJson(s, new TypeToken<SuccessResponse<List<StoreLevel>>>() {}.getType());
                if (storeResponse!=null&&storeResponse.Success){
                    listener.onResponse(storeResponse.Content);
                }else {
                    listener.onError(storeResponse.Message);
                }

            }

            @Override
            public void onError(String errorInfo) {
                listener.onError(errorInfo);
            }

            @Override
            public void onComplete(String s) {

            }
        });
    }

    /**
     * Adds a store or saves an existing one through baseOkHttpRequest, the variant without a cache
     * flag. Passed is always sent as 1. A null or empty name or mobile is sent as an empty string.
     */
    public void commitSaveStoreData(final int storeId, String storeName, String mobile, String password, int isInvoice, int status, int typeId, int levelId, Address addressInfo, final MyResponseListener<String> listener){
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId()+"");
        params.put("Token",getToken());
        // Id is sent only for a positive storeId. Without it the request carries no Id, which the
        // error text below reports as adding rather than saving.
        if(storeId > 0){
            params.put("Id", String.valueOf(storeId));
        }
        params.put("Passed","1");
        params.put("Name", TextUtils.isEmpty(storeName)?"":storeName);
        params.put("Mobile", TextUtils.isEmpty(mobile)?"":mobile);
        params.put("IsInvoice", String.valueOf(isInvoice));
        params.put("Status", String.valueOf(status));
        params.put("TypeId", String.valueOf(typeId));
        params.put("LevelId", String.valueOf(levelId));
        params.put("Password", String.valueOf(password));

        // A null addressInfo leaves all four address keys out of the request. A non-null one sends
        // each missing part as an empty string.
        if(addressInfo != null){
            params.put("Province", TextUtils.isEmpty(addressInfo.Province)?"":addressInfo.Province);
            params.put("City", TextUtils.isEmpty(addressInfo.City)?"":addressInfo.City);
            params.put("Area", TextUtils.isEmpty(addressInfo.Area)?"":addressInfo.Area);
            params.put("Address", TextUtils.isEmpty(addressInfo.Address)?"":addressInfo.Address);
        }

        baseOkHttpRequest("vast.supplier.shop.save",params,new IDataResponse<String>(){
            @Override
            public void getResponseData(String s) {
                SuccessResponse<String> successResponse = mGson.fromJson(s, new TypeToken<SuccessResponse<String>>() {}.getType());
                if (successResponse!=null&&successResponse.Success){
                    listener.onResponse(successResponse.Content);
                }else {
                    listener.onError(successResponse.Message);
                }

            }

            @Override
            public void onError(String errorInfo) {
                // An empty error text is replaced by a default. storeId 5 gives "保存客户信息失败" and
                // storeId 0 gives "添加客户信息失败".
                listener.onError(StringUtils.isEmpty(errorInfo)?(storeId>0?"保存":"添加")+"客户信息失败":errorInfo);
            }

            @Override
            public void onComplete(String s) {

            }
        });
    }


    /**
     * Holder idiom: the JVM loads this class only on the first read of INSTANCE, which builds the
     * single StoreListBiz lazily and thread-safely.
     */
    private static class SingletonHolder {
        private static StoreListBiz INSTANCE = new StoreListBiz(mContext);
    }

}

/*
 * Builds and sends the supplier-side product management requests (category lookup, product pages
 * and counts, detail, quote status, save, shelve, delete or restore, spec choice, update) and
 * turns each JSON reply into a listener callback. Every request starts from the same map: "v" 3.0,
 * FKFlag 2 and FKId set to the supplier id. The map goes to an inherited request helper along with
 * a method name. The callback then parses the reply with the inherited mGson into a
 * SuccessResponse, calling onResponse on success, or onError with the server message or a fixed
 * fallback text. Transport errors go straight to onError. Two helpers turn a Product or Goods into
 * its price-rule display text.
 */
package com.example.ecrbtb.mvp.supplier.goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNumResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class GoodsBiz extends BaseBiz{

    /**
     * Static so the holder can read it when it first builds the instance. getInstance must store
     * it before touching SingletonHolder.
     */
    private static Context mContext;

    public GoodsBiz(Context mContext) {
        super(mContext);
    }

    /**
     * The holder class initialises lazily, so the instance is built with whatever mContext holds
     * at the first getInstance call. Later calls overwrite mContext but never rebuild the
     * instance. A null argument leaves the stored context unchanged.
     */
    public static GoodsBiz getInstance(Context mContext){
        if (mContext != null){
            // The application context is kept instead of the caller's, so a static field holds no
            // activity.
            GoodsBiz.mContext = mContext.getApplicationContext();
        }
        return GoodsBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 获取商品列表中的价格规则所显示的内容
     * */
    public String getPriceRulesData(Product product) {
        // Only IsDeduction == 1 takes the deduction branch. Any other value falls back to the
        // sale-mode rules.
        String data;
        if (product.IsDeduction == 1){
            data = getDeductionPrice(product.SalesPrice,product.SalesIntegral);
        }else {
            data = getRulesBySaleMode(product.SaleMode,product.SalesPrice,product.SalesIntegral);
        }
        return data;
    }

    /**
     * 获取我的商品中的价格规则所显示的内容
     * */
    public String getPriceRulesData(Goods goods) {
        // Same branching as the Product overload, but the deduction case goes to
        // getRulesByDeduction rather than getDeductionPrice.
        String data;
        if (goods.IsDeduction == 1){
            data = getRulesByDeduction(goods.SalesPrice,goods.SalesIntegral);
        }else {
            data = getRulesBySaleMode(goods.SaleMode,goods.SalesPrice,goods.SalesIntegral);
        }
        return data;
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created on the first access to this class,
     * which happens only inside getInstance.
     */
    private static class SingletonHolder {
        private static GoodsBiz INSTANCE = new GoodsBiz(mContext);
    }

    /**
     * 请求商品分类数据
     * */
    public void requestCategoryDate(boolean isLoadCache, int parentId, String keyword, final MyResponseListener<List<Category>>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", ""+getSupplierId());
        hm.put("Token", getToken());
        hm.put("ParentId", String.valueOf(parentId));
        hm.put("Keyword", keyword);
        // isLoadCache is passed through unchanged, along with the method name and the parameters.
        baseOkHttpRequestByCache(isLoadCache ,"vast.mall.category.choose", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                // The TypeToken keeps the generic List<Category> type, which a plain class literal
                // would lose.
                SuccessResponse<List<Category>> category = mGson.fromJson(responseData,new TypeToken<SuccessResponse<List<Category>>>() {}.getType());
                if (category != null && category.Success){
                    listener.onResponse(category.Content);
                }else {
                    // A null parse result or an empty server message both yield the fixed "数据解析出错"
                    // text, so the listener always receives a non-empty message.
                    listener.onError(category == null || TextUtils.isEmpty(category.Message) ? "数据解析出错" : category.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 请求我的商品中显示的商品数据
     * @param isLoadCache 是否加载缓存
     * @param categoryId 商品分类id
     * @param storeId 门店id
     * @param searchKey 搜索关键字
     * @param pageIndex 页数
     * @param listener 请求结果回调
     * */
    public void requestGoodsPageData(boolean isLoadCache, int categoryId, int storeId, String searchKey, int pageIndex, final MyResponseListener<GoodsListResponse<Goods>>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        hm.put("Status", "1");
        hm.put("Shelved", "1");
        hm.put("GoodsName",searchKey);
        hm.put("PageIndex",String.valueOf(pageIndex));
        // The page size is fixed at 20, so pageIndex alone selects the slice.
        hm.put("PageSize",String.valueOf(20));
        hm.put("SortField", "Id");
        hm.put("SortDirect", "DESC");
        // A categoryId of 0 or less leaves the CategoryId key out entirely, so the category filter
        // is omitted rather than sent as 0.
        if (categoryId > 0){
            hm.put("CategoryId", String.valueOf(categoryId));
        }
        // Condition is an XML-like fragment carrying the store id and four flags set to 1. For
        // storeId 8 it begins "<UserId>8</UserId><supplierdroit>1".
        hm.put("Condition","<UserId>"+storeId+
                "</UserId><supplierdroit>1"+
                "</supplierdroit><productdroit>1"+
                "</productdroit><categorydroit>1"+
                "</categorydroit><isunitprice>1</isunitprice>");
        baseOkHttpRequestByCache(isLoadCache,"vast.mall.goods.page", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                // Same success and fallback handling as the category request, but the content is a
                // paged GoodsListResponse of Goods.
                SuccessResponse<GoodsListResponse<Goods>> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<GoodsListResponse<Goods>>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 请求商品列表
     * @param isLoadCache 是否加载缓存
     * @param listType 列表类型
     * @param categoryId 商品分类id
     * @param searchKey 搜索关键字
     * @param pageIndex 页数
     * @param listener 请求结果回调
     * */
    public void requestGoodsListData(boolean isLoadCache, String listType, int categoryId, String searchKey, int pageIndex, final MyResponseListener<GoodsListResponse<Product>>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        hm.put("Token", getToken());
        // a "]]>" in the keyword would end the CDATA section early, so it is split
        hm.put("Condition", "<listtype>"+listType+
                "</listtype><categoryid>"+categoryId+
                "</categoryid><keywords><![CDATA["+(TextUtils.isEmpty(searchKey) ? "" :searchKey.replace("]]>", "]]]]><![CDATA[>"))+"]]></keywords>"+
                "<status Oper=\"!=\">-1</status>");
        // Unlike requestGoodsPageData, the keyword sits inside the Condition fragment here and not
        // in its own key. The fragment also holds a status element with Oper "!=" and value -1.
        hm.put("PageIndex",String.valueOf(pageIndex));
        hm.put("PageSize",String.valueOf(20));
        // Ordering is given as an element fragment with descending Id.
        hm.put("OrderBy", "<Id>DESC</Id>");
        baseOkHttpRequestByCache(isLoadCache,"vast.mall.management.productpage", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse<GoodsListResponse<Product>> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<GoodsListResponse<Product>>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 获取商品数量
     * @param isLoadCache 是否加载缓存
     * @param categoryId 商品分类id
     * @param searchKey 搜索关键字
     * @param listener 请求结果回调
     * */
    public void requestGoodsNumData(boolean isLoadCache, int categoryId, String searchKey, final MyResponseListener<GoodsNum>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        hm.put("Token", getToken());
        // a "]]>" in the keyword would end the CDATA section early, so it is split
        hm.put("Condition", "<categoryid>"+categoryId+
                "</categoryid><keywords><![CDATA["+(TextUtils.isEmpty(searchKey) ? "" :searchKey.replace("]]>", "]]]]><![CDATA[>"))+"]]></keywords>");
        // The condition carries the same category and keyword elements as the product list,
        // without listtype or status.
        baseOkHttpRequestByCache(isLoadCache,"vast.mall.management.productsum", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse<GoodsNumResponse> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<GoodsNumResponse>>() {}.getType());
                if (response != null && response.Success) {
                    // Content.Data is a list, but only its first element is delivered. An empty or
                    // null list becomes the "获取商品数量失败" error, even though Success was true.
                    if (response.Content.Data != null && !response.Content.Data.isEmpty()){
                        listener.onResponse(response.Content.Data.get(0));
                    }else {
                        listener.onError("获取商品数量失败");
                    }
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 请求商品详情数据
     * @param productId 商品id
     * @param listener 请求结果回调
     * */
    public void requestGoodsInfoData(int productId, final MyResponseListener<GoodsResponse>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        hm.put("id", String.valueOf(productId));
        // This overload takes no isLoadCache flag, and no Token is added to this map.
        baseOkHttpRequestByCache("vast.mall.management.productinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                // The reply is parsed twice. The raw parse checks Success and Message without
                // committing to a content type, then the typed parse below reads the list.
                SuccessResponse validateResponse = mGson.fromJson(responseData,new TypeToken<SuccessResponse>() {}.getType());
                if (validateResponse != null && validateResponse.Success) {
                    SuccessResponse<List<GoodsResponse>> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<List<GoodsResponse>>>() {}.getType());
                    // The server returns a list, but only its first GoodsResponse is passed on. An
                    // empty list is reported as "获取数据失败".
                    if (response.Content != null && !response.Content.isEmpty()){
                        GoodsResponse goodsResponse = response.Content.get(0);
                        listener.onResponse(goodsResponse);
                    }else {
                        listener.onError("获取数据失败");
                    }
                }else {
                    listener.onError(validateResponse == null || TextUtils.isEmpty(validateResponse.Message) ? "数据解析出错" : validateResponse.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 查看引用状态
     * @param productId 商品id
     * @param listener 请求结果回调
     * */
    public void requestProductIsQuoted(int productId, final MyResponseListener<Integer>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        hm.put("Token", getToken());
        hm.put("ProductId", ""+productId);
        // Uses baseOkHttpRequest rather than the cache variant. The Integer content is handed over
        // as is.
        baseOkHttpRequest("vast.mall.product.isquoted", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse<Integer> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 提交商品数据
     * @param product 商品数据
     * @param listener 请求结果回调
     * */
    public void commitSaveGoodsData(AddProduct product, final MyResponseListener<String>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        // Only fields marked with @Expose are serialized, so unannotated AddProduct fields are
        // left out of the sent JSON.
        Gson gson =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json =gson.toJson(product);
        // A plain text replace over the whole JSON turns each 2147483647 into an empty string
        // literal. For example {"Stock":2147483647} is sent as {"Stock":""}.
        hm.put("product", json.replace(String.valueOf(Integer.MAX_VALUE),"\"\""));
        baseOkHttpRequest("vast.mall.management.productsave", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {

                // The untyped parse decides success first. Only then is the reply read again as
                // SuccessResponse<AddProduct>.
                SuccessResponse validateResponse = mGson.fromJson(responseData,SuccessResponse.class);
                if (validateResponse != null && validateResponse.Success) {
                    SuccessResponse<AddProduct> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<AddProduct>>() {}.getType());
                    AddProduct addProduct = response.Content;
                    // An Id of 0 marks a new product. The server-assigned Id is written back into
                    // the caller's own AddProduct, so the caller sees it after onResponse.
                    if (product.Id == 0){
                        AddProduct oldProduct = product;
                        oldProduct.Id = addProduct.Id;
                    }
                    // New goods get their ids by position: the i-th local AddGoods takes the id of
                    // the i-th returned goods. With local ids [5, 0] and returned ids [5, 9], the
                    // second becomes 9. Goods past the returned list's size keep 0.
                    if (product.Goods!= null && addProduct.Goods != null){
                        int i = 0;
                        for (AddGoods goods:product.Goods){
                            if (goods.Id == 0 && addProduct.Goods.size() > i){
                                AddGoods oldGoods = goods;
                                oldGoods.Id = addProduct.Goods.get(i).Id;
                            }
                            i++;
                        }
                    }
                    // The caller gets the server's Message text, not the content. The ids have
                    // already been copied before this call.
                    listener.onResponse(validateResponse.Message);
                }else {
                    listener.onError(validateResponse == null || TextUtils.isEmpty(validateResponse.Message) ? "数据解析出错" : validateResponse.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The fallback text depends on product.Id: above 0 means an edit ("保存"), otherwise
                // a new product ("添加").
                listener.onError(TextUtils.isEmpty(errorMsg) ? ((product.Id > 0 ? "保存" : "添加")+"商品信息失败") : errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 商品上下架
     * @param productId 商品id
     * @param shelved 上下架状态 0：下架，1：上架
     * @param listener 请求结果回调
     * */
    public void commitSetShelved(int productId, int shelved, final MyResponseListener<String>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        hm.put("id", String.valueOf(productId));
        hm.put("shelved", String.valueOf(shelved));
        baseOkHttpRequest("vast.mall.management.setshelved", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse<String> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<String>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Any shelved value above 0 is treated as putting on shelf for the fallback text,
                // matching the documented 1.
                listener.onError(TextUtils.isEmpty(errorMsg) ? ((shelved > 0 ? "商品上架" : "商品下架")+"失败") : errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 商品删除或恢复
     * @param productId 商品id
     * @param status 商品状态 大于0为恢复，否则为删除
     * @param listener 请求结果回调
     * */
    public void commitSetStatus(int productId, int status, final MyResponseListener<String>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        hm.put("id", String.valueOf(productId));
        hm.put("status", String.valueOf(status));
        baseOkHttpRequest("vast.mall.management.setstatus", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse<String> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<String>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // status above 0 picks the restore wording, and 0 or less picks delete, matching
                // the documented rule.
                listener.onError(TextUtils.isEmpty(errorMsg) ? ((status > 0 ? "恢复" : "删除")+"商品失败") : errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 请求规格数据
     * @param selectedSpecs 已选规格
     * @param listener 请求结果回调
     * */
    public void requestChooseSpecDate(List<ChooseSpec> selectedSpecs, final MyResponseListener<List<ChooseSpec>>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        // Without selected specs no "ids" key is sent, and the request asks only by supplier.
        if (selectedSpecs != null && !selectedSpecs.isEmpty()){
            StringBuffer specIds = new StringBuffer();
            for (ChooseSpec chooseSpec : selectedSpecs){
                // Specs with Id 0 or less are skipped. For Ids [3, 0, 7] the buffer becomes "3,7,"
                // and the trailing comma is trimmed to "3,7".
                if (chooseSpec.Id > 0){
                    specIds.append(chooseSpec.Id+",");
                }
            }
            // If every selected spec had a non-positive Id the buffer stays empty, and "ids" is
            // omitted just as for an empty list.
            if (specIds.length() > 0){
                String ids = specIds.toString();
                if (ids.endsWith(",")){
                    ids = ids.substring(0,ids.length() - 1);
                }
                hm.put("ids", ids);
            }
        }
        baseOkHttpRequest("vast.mall.specification.choose", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                SuccessResponse<List<ChooseSpec>> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<List<ChooseSpec>>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }

    /**
     * 商品详情编辑
     * @param product 商品数据
     * @param listener 请求结果回调
     * */
    public void commitUpdateGoodsData(AddProduct product, final MyResponseListener<String>listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("v","3.0");
        hm.put("FKFlag","2");
        hm.put("FKId", ""+getSupplierId());
        // Serialized exactly as in commitSaveGoodsData: @Expose fields only, with 2147483647
        // rewritten to an empty string.
        Gson gson =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json =gson.toJson(product);
        hm.put("product", json.replace(String.valueOf(Integer.MAX_VALUE),"\"\""));
        baseOkHttpRequest("vast.mall.management.updatesupplierproduct", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseData) {
                // The content is parsed as Integer but not used. The listener receives only the
                // Message, and no ids are copied back into the product.
                SuccessResponse<Integer> response = mGson.fromJson(responseData,new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Message);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(TextUtils.isEmpty(errorMsg) ? "修改引用商品信息失败" : errorMsg);
            }

            @Override
            public void onComplete(String responseData) {

            }
        });
    }
}

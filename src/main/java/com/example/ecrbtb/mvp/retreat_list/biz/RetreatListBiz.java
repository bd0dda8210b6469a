/*
 * Serves the retreat endpoints for one store: counting and paging retreats, loading one retreat's
 * detail, listing logistics companies, and posting the ship, receive, collect and cancel actions.
 * Every request carries v=3.0 and the store id from getStoreId. Each callback parses the reply
 * with Gson into a SuccessResponse and hands either its Content or an error text to the caller's
 * MyResponseListener. The detail call rebuilds a Retreat together with its item, log, logistics
 * and batch lists. The list reply is flattened by handlerMultiItemEntityData, and the ship and
 * receive actions serialise the Retreat's goods into an XML-style fragment.
 */
package com.example.ecrbtb.mvp.retreat_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.InventoryBatch;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponseItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class RetreatListBiz extends BaseBiz{
    /**
     * This field is static so the lazily created holder instance can read it; getInstance sets it
     * before the holder class is first touched.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;
    private static class SingletonHolder {
        /**
         * The instance is created when SingletonHolder is first accessed, which is the first
         * getInstance call, so that call's context is the one passed to the constructor; a null
         * first context reaches super and CategoryBiz.getInstance as null.
         */
        private static RetreatListBiz INSTANCE = new RetreatListBiz(mContext);
    }

    public RetreatListBiz(Context context) {
        super(context);
        mCategoryBiz=CategoryBiz.getInstance(context);
    }

    public static RetreatListBiz getInstance(Context ctx) {
        if (ctx != null) {
            // Only the application context is kept, because the static field outlives any single
            // screen; later calls replace mContext but never rebuild INSTANCE.
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    public void requestOrderCount(boolean isLoadCache,final MyResponseListener<OrderCount> listener){
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("fromFKFlag", "1");
        hm.put("fromFKId", ""+getStoreId());
        baseOkHttpRequestByCache(isLoadCache, "vast.order.retreat.count", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The count endpoint answers with a list, and only its first element is delivered.
                SuccessResponse<ArrayList<OrderCount>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderCount>>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content!=null && !responseData.Content.isEmpty()) {
                        listener.onResponse(responseData.Content.get(0));
                    }else{
                        // A successful reply with a null or empty list is reported as an error,
                        // not as a zero count.
                        listener.onError("获取退换货总数失败");
                    }
                } else {
                    // The server's Message is preferred, and a fixed text is used when the reply
                    // could not be parsed or carries no message.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "获取退换货总数失败" : responseData.Message);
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

    public void requestRetreatData(boolean isLoadCache, String keywords, String orderStatus, int pageIndex, final MyResponseListener<RetreatResponse> listener){
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("fromFKFlag", "1");
        hm.put("fromFKId", ""+getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Pages are fixed at 20 rows, and pageIndex is sent as given.
        hm.put("PageSize", String.valueOf(20));
        hm.put("IsShowAllProduct", "True");
        // Condition is a filter clause built from the optional status and keyword; e.g.
        // orderStatus "2" and keywords "ab" give " a.Status = 2 and  a.OddNumber like '%ab%'", and
        // when both are empty the Condition is empty.
        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(orderStatus)) {
            condition.append((condition.length() > 0 ? " and " : "") + " a.Status = " + orderStatus);
        }
        if (!TextUtils.isEmpty(keywords)) {
            // quotes are doubled so the keywords stay inside the string literal
            condition.append((condition.length() > 0 ? " and " : "") + " a.OddNumber like '%" + keywords.replace("'", "''") + "%'");
        }
        hm.put("Condition", condition.toString());

        // Results come newest first by Id.
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isLoadCache, "vast.order.retreat.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<RetreatResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<RetreatResponse>>() {}.getType());
                if (responseData != null && responseData.Success) {
                    // Content is passed on without a null check, even on success.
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
     * Flattens the list reply into group entries: for each Retreat it adds a RetreatOrder wrapping
     * it, then the ReturnItems whose RetreatId equals its Id, then the Retreat itself. E.g. Return
     * [A(Id 5), B(Id 7)] with items whose RetreatIds are 5, 7 and 5 yields RetreatOrder(A), item1,
     * item3, A, RetreatOrder(B), item2, B. A response entry with an empty Return or ReturnItems
     * list adds nothing, and items that match no Return are dropped.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse retreatData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (retreatData != null && retreatData.data != null && !retreatData.data.isEmpty()) {
            for (RetreatResponseItem retreatResponseItem : retreatData.data) {
                if (retreatResponseItem != null && retreatResponseItem.Return != null && !retreatResponseItem.Return.isEmpty() && retreatResponseItem.ReturnItems != null && !retreatResponseItem.ReturnItems.isEmpty()) {
                    for (Retreat retreat : retreatResponseItem.Return) {
                        // 创建订单
                        RetreatOrder retreatOrder = new RetreatOrder();
                        retreatOrder.Retreat = retreat;
                        multiItemEntityList.add(retreatOrder);
                        // 添加订单详情
                        List<RetreatItem> retreatItems = new ArrayList<>();
                        for (RetreatItem retreatItem: retreatResponseItem.ReturnItems) {
                            // Each matched item gets a back-reference to its Retreat, and the
                            // Retreat keeps its own item list, so each entry type can reach the
                            // other.
                            if (retreatItem.RetreatId==retreat.Id) {
                                // 存一下订单信息
                                retreatItem.Retreat = retreat;
                                retreatItems.add(retreatItem);
                            }
                        }
                        retreat.RetreatItems = retreatItems;
                        multiItemEntityList.addAll(retreatItems);
                        // The Retreat is added after its items and closes the group.
                        multiItemEntityList.add(retreat);
                    }
                }
            }
        }
        return multiItemEntityList;
    }

    public void requestDetailData(String oddNumber, final MyResponseListener<Retreat> listener){
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("FKId", ""+getStoreId());
        hm.put("FKFlag", "1");
        baseOkHttpRequestByCache("vast.order.retreat.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is parsed without a type token, so Content is a generic Gson
                // structure; it is turned back into JSON and rebuilt field by field in
                // convertionRetreatDetail.
                SuccessResponse responseData = mGson.fromJson(data,SuccessResponse.class);
                if (responseData != null && responseData.Success) {
                    listener.onResponse(convertionRetreatDetail(mGson.toJson(responseData.Content)));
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
     * Returns null for empty input, for malformed JSON, and when the "Retreat" object is missing,
     * because toString on the null object throws and the exception is caught.
     */
    public Retreat convertionRetreatDetail(String json){
        Retreat retreat = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject retreatObj = jsonObject.optJSONObject("Retreat");
                JSONArray itemArray=jsonObject.optJSONArray("RetreatItem");
                JSONArray logArray=jsonObject.optJSONArray("RetreatLog");
                JSONArray logistcArray=jsonObject.optJSONArray("RetreatLogistics");
                JSONArray sendBatchArray=jsonObject.optJSONArray("Batchs");
                JSONArray inventoryBatchArray=jsonObject.optJSONArray("InventoryBatch");
                // optInt gives 0 for absent keys, so a reply without OpenBatchNumber makes the
                // compose methods write IsBatch as false.
                int depotId =jsonObject.optInt("depotId");
                int openBatchNumber = jsonObject.optInt("OpenBatchNumber");
                retreat = mGson.fromJson(retreatObj.toString(), Retreat.class);
                if (retreat != null){
                    retreat.depotId = depotId;
                    retreat.OpenBatchNumber = openBatchNumber;
                    // An absent array is parsed as "[]", so every list on the returned Retreat is
                    // non-null, which the loops in the compose methods rely on.
                    retreat.RetreatItems = mGson.fromJson(itemArray == null ? "[]" : itemArray.toString(), new TypeToken<ArrayList<RetreatItem>>(){}.getType());
                    retreat.RetreatLogs = mGson.fromJson(logArray == null ? "[]" : logArray.toString(), new TypeToken<ArrayList<RetreatLog>>(){}.getType());
                    retreat.RetreatLogistics = mGson.fromJson(logistcArray == null ? "[]" : logistcArray.toString(), new TypeToken<ArrayList<RetreatLogistic>>(){}.getType());
                    retreat.Batchs = mGson.fromJson(sendBatchArray == null ? "[]" : sendBatchArray.toString(), new TypeToken<ArrayList<SendBatch>>(){}.getType());
                    retreat.InventoryBatch = mGson.fromJson(inventoryBatchArray == null ? "[]" : inventoryBatchArray.toString(), new TypeToken<ArrayList<InventoryBatch>>(){}.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retreat;
    }

    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("FkFlag", "1");
        hm.put("FKId", "" + getStoreId());
        baseOkHttpRequest( "vast.annex.logistics.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Logistic>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<Logistic>>>() {}.getType());
                if (responseData != null && responseData.Success){
                    listener.onResponse(responseData.Content);
                }else{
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
     * 确认发货
     */
    public void confirmRetreatSendData(Retreat retreat, Logistic logistic, String oddNumber, String address, MyResponseListener<String> listener){
        // retreat and logistic must be non-null, and retreat.RetreatItems must be non-null because
        // composeRetreatSendData iterates it.
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("RetreatId", ""+retreat.Id);
        hm.put("FKId", ""+getStoreId());
        hm.put("FkFlag", "1");
        hm.put("Id", ""+logistic.Id);
        hm.put("LogisticsName", ""+logistic.Name);
        hm.put("OddNumber", oddNumber);
        hm.put("TakeAddress", ""+address);
        // The operator is the store itself: its id, and its name with a fixed suffix.
        hm.put("OperId", ""+getStoreId());
        hm.put("OperName", getStoreName()+"【客户】");
        hm.put("DepotId", ""+retreat.depotId);
        hm.put("Retreat", composeRetreatSendData(retreat));
        baseOkHttpRequest( "vast.order.retreat.send", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success){
                    // Content is treated as a count: only a value above zero is reported as
                    // success, and zero becomes an error even when the reply says Success.
                    if (responseData.Content>0) {
                        listener.onResponse("确认发货成功");
                    }else{
                        listener.onError("确认发货失败");
                    }
                }else{
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认发货失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // A transport error is replaced with the fixed failure text, whereas the query
                // methods pass the error through.
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 确认收货
     */
    public void confirmRetreatReceived(Retreat retreat,MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("RetreatId", ""+retreat.Id);
        hm.put("DepotId", ""+retreat.depotId);
        hm.put("FKId", ""+getStoreId());
        hm.put("FkFlag", "1");
        hm.put("OperId", ""+getStoreId());
        hm.put("OperName", getStoreName()+"【客户】");
        // Unlike shipping, this fragment takes its batches from retreat.InventoryBatch, not from
        // each item's SelectedBatchs.
        hm.put("Retreat", composeRetreatReceivedData(retreat));
        baseOkHttpRequest( "vast.order.retreat.finish", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success){
                    if (responseData.Content>0) {
                        listener.onResponse("确认收货成功");
                    }else{
                        listener.onError("确认收货失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认收货失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认收货失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 确认收款
     */
    public void confirmRetreatCollection(Retreat retreat, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("RetreatId", ""+retreat.Id);
        hm.put("FKId", ""+getStoreId());
        hm.put("FkFlag", "1");
        hm.put("OperId", ""+getStoreId());
        hm.put("OperName", getStoreName()+"【客户】");
        // This posts to the same finish endpoint as confirmRetreatReceived, but sends no DepotId
        // and no Retreat fragment.
        baseOkHttpRequest( "vast.order.retreat.finish", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success){
                    if (responseData.Content>0) {
                        listener.onResponse("确认收款成功");
                    }else{
                        listener.onError("确认收款失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认收款失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认收款失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 取消申请
     */
    public void cancelRetreatApply(Retreat retreat, MyResponseListener<String> listener){
        HashMap<String, String> hm = new HashMap();
        hm.put("v", "3.0");
        hm.put("RetreatId", ""+retreat.Id);
        hm.put("FKId", ""+getStoreId());
        hm.put("FkFlag", "1");
        hm.put("OperId", ""+getStoreId());
        hm.put("OperName", getStoreName()+"【客户】");
        // Only the retreat id and the operator are sent, so no item list is needed for cancelling.
        baseOkHttpRequest( "vast.order.retreat.cancel", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success){
                    if (responseData.Content>0) {
                        listener.onResponse("取消申请成功");
                    }else{
                        listener.onError("取消申请失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "取消申请失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("取消申请失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // The list is raw so the untyped findAll result can be returned as is; a DbException is
        // logged and null is returned, so callers must handle null.
        List list = null;
        try {
            list = db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds the XML-style Retreat parameter for shipping: header fields first, then one Good
     * element per RetreatItem, each listing the batches held in that item's SelectedBatchs.
     * IsBatch is written as true only when OpenBatchNumber is 1. E.g. an item with selected
     * batches of 2.0 and 1.0 gets a BatchInventorys element holding two BatchInventory entries
     * whose Quantity reads 2.0 and 1.0, because BatchCount is a double.
     */
    public String composeRetreatSendData(Retreat retreat){
        StringBuilder sb=new StringBuilder();
        sb.append("<RetreatId>"+retreat.Id +"</RetreatId>");
        sb.append("<DepotId>"+retreat.depotId +"</DepotId>");
        sb.append("<IsBatch>"+(retreat.OpenBatchNumber==1) +"</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item:retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>"+ item.OrderId +"</OrderId>");
            sb.append("<RetreatId>"+ retreat.Id +"</RetreatId>");
            sb.append("<ItemId>"+ item.Id  +"</ItemId>");
            sb.append("<ProductId>"+ item.ProductId  +"</ProductId>");
            sb.append("<GoodsId>"+ item.GoodsId  +"</GoodsId>");
            // Goods names are HTML-encoded so characters such as < and & are escaped inside the
            // element; a null name becomes the text "null" through String.valueOf.
            sb.append("<Name>"+ TextUtils.htmlEncode(String.valueOf(item.GoodsName)) +"</Name>");
            sb.append("<Quantity>"+ item.Quantity  +"</Quantity>");
            sb.append("<Price>"+ item.Price  +"</Price>");
            // An item with no selected batches gets no BatchInventorys element at all.
            if (item.SelectedBatchs !=null && !item.SelectedBatchs.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (SendBatch batch:item.SelectedBatchs) {
                    sb.append("<BatchInventory>");
                    sb.append("<BatchNumber>"+ batch.BatchNumber  +"</BatchNumber>");
                    sb.append("<Quantity>"+ batch.BatchCount  +"</Quantity>");
                    sb.append("</BatchInventory>");
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        return sb.toString();
    }

    /**
     * Builds the same structure as composeRetreatSendData for confirming receipt, but batch
     * quantities come from the retreat-level InventoryBatch list, matched to each item.
     */
    public String composeRetreatReceivedData(Retreat retreat){
        StringBuilder sb=new StringBuilder();
        sb.append("<RetreatId>"+retreat.Id +"</RetreatId>");
        sb.append("<DepotId>"+retreat.depotId +"</DepotId>");
        sb.append("<IsBatch>"+(retreat.OpenBatchNumber==1) +"</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item:retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>"+ item.OrderId +"</OrderId>");
            sb.append("<RetreatId>"+ retreat.Id +"</RetreatId>");
            sb.append("<ItemId>"+ item.Id  +"</ItemId>");
            sb.append("<ProductId>"+ item.ProductId  +"</ProductId>");
            sb.append("<GoodsId>"+ item.GoodsId  +"</GoodsId>");
            sb.append("<Name>"+ TextUtils.htmlEncode(String.valueOf(item.GoodsName)) +"</Name>");
            sb.append("<Quantity>"+ item.Quantity  +"</Quantity>");
            sb.append("<Price>"+ item.Price  +"</Price>");
            // The wrapper is written whenever InventoryBatch is non-empty, so an item with no
            // matching batch still gets an empty BatchInventorys element.
            if (retreat.InventoryBatch !=null && !retreat.InventoryBatch.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (InventoryBatch batch:retreat.InventoryBatch) {
                    // A batch belongs to this item only if both ItemId and GoodsId match and its
                    // Flag is 1; e.g. for item Id 9 with GoodsId 4, a batch with ItemId 9, GoodsId
                    // 4 and Flag 0 is skipped.
                    if (item.Id==batch.ItemId && item.GoodsId==batch.GoodsId && batch.Flag==1) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        sb.append("<Quantity>" + batch.Quantity + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        return sb.toString();
    }
}

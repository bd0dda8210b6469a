/*
 * Works with the server's return and exchange ("retreat") records for the current store: counting
 * them, paging through them, loading one in detail and posting the accept, reject, receive,
 * inventory-in, refund and send actions. Each request method builds a string parameter map with
 * "v" set to "3.0", adds store identifiers from BaseBiz, passes it with an operation name to an
 * inherited request helper, parses the JSON reply with mGson into a SuccessResponse and reports to
 * a MyResponseListener. A Retreat produced by convertionRetreatDetail is the input the action
 * methods expect, and the compose methods serialize its items into XML fragments sent as
 * parameters. One shared instance is handed out by getInstance.
 */
package com.example.ecrbtb.mvp.order_retreat.biz;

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

/**
 * Relies on members inherited from BaseBiz (mGson, db, getStoreId, getToken, getStoreName,
 * getManagerName and the baseOkHttpRequest helpers), so those must be ready before any request
 * method is called.
 */
public class OrderRetreatBiz extends BaseBiz {

    /**
     * Set by getInstance before SingletonHolder is first touched, so the shared instance is built
     * with an application context rather than an Activity.
     */
    private static Context mContext;
    /**
     * Static and shared; every call of the constructor overwrites it with the CategoryBiz for the
     * context it was given.
     */
    private static CategoryBiz mCategoryBiz;

    /**
     * The JVM loads this holder, and so creates INSTANCE, only on the first getInstance call,
     * after mContext has been assigned. The instance keeps the context from that first call; later
     * calls update mContext but never rebuild the instance.
     */
    private static class SingletonHolder {
        private static OrderRetreatBiz INSTANCE = new OrderRetreatBiz(mContext);
    }

    /**
     * Public, so direct construction is possible as well, but such objects are separate from the
     * shared instance.
     */
    public OrderRetreatBiz(Context mContext) {
        super(mContext);
        mCategoryBiz = CategoryBiz.getInstance(mContext);
    }

    /**
     * A null ctx leaves mContext unchanged; if the first call passes null, the instance is built
     * with whatever mContext already held, null unless it was set earlier.
     */
    public static OrderRetreatBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取申请退换货的总数
     */
    public void requestOrderCount(boolean isLoadCache, final MyResponseListener<OrderCount> listener) {
        // toFKFlag "1" with toFKId set to the store id scopes the count to the current store.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("toFKFlag", "1");
        hm.put("toFKId", "" + getStoreId());
        baseOkHttpRequestByCache(isLoadCache, "vast.order.retreat.count", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // Content is a list; only its first OrderCount is passed on, and a null or empty
                // list is reported as an error even when Success is true.
                SuccessResponse<ArrayList<OrderCount>> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<ArrayList<OrderCount>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content != null && !responseData.Content.isEmpty()) {
                        listener.onResponse(responseData.Content.get(0));
                    } else {
                        listener.onError("获取退换货总数失败");
                    }
                } else {
                    // The server's Message is preferred, with the fixed text used when the reply
                    // did not parse or carried no message; every parsing branch below follows this
                    // pattern.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "获取退换货总数失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are passed on with their text unchanged, unlike the action
                // methods further down, which replace it with a fixed message.
                listener.onError(error);
            }

            @Override
            public void onComplete(String json) {
            }
        });
    }

    /**
     * 退换货的订单数据
     */
    public void requestRetreatData(boolean isLoadCache, String keywords, String orderStatus, int mPageIndex, final MyResponseListener<RetreatResponse> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        hm.put("toFKFlag", "1");
        hm.put("toFKId", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(mPageIndex));
        // Page size is fixed at 20; mPageIndex is forwarded unchanged, so callers choose the
        // numbering.
        hm.put("PageSize", String.valueOf(20));
        hm.put("IsShowAllProduct", "True");
        // Builds a filter clause for the server, where " and " goes in front of a clause only if
        // one is already present. With status "2" and keywords "AB" the result is " a.Status = 2
        // and  a.OddNumber like '%AB%'"; with both empty, Condition is an empty string.
        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(orderStatus)) {
            condition.append((condition.length() > 0 ? " and " : "") + " a.Status = " + toStatusLiteral(orderStatus));
        }
        // The keyword is matched anywhere inside OddNumber because it is wrapped in % on both
        // sides.
        if (!TextUtils.isEmpty(keywords)) {
            // quotes are doubled so the keyword stays inside the SQL string literal
            condition.append((condition.length() > 0 ? " and " : "") + " a.OddNumber like '%" + keywords.replace("'", "''") + "%'");
        }
        hm.put("Condition", condition.toString());
        // Sorting by a.Id descending returns records with the highest ids first.
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isLoadCache, "vast.order.retreat.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<RetreatResponse> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<RetreatResponse>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // Content is forwarded even if null; the listener has to handle a successful
                    // reply without data.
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
            public void onComplete(String json) {
            }
        });
    }

    /**
     * A trimmed value made only of digits, with an optional leading minus, is emitted bare;
     * anything else is quoted with its single quotes doubled. Examples: " 3 " gives 3, "-1" gives
     * -1, "1.5" gives '1.5', and ab'c gives 'ab''c'.
     */
    private static String toStatusLiteral(String orderStatus) {
        String status = orderStatus.trim();
        if (status.matches("-?\\d+")) {
            return status;
        }
        return "'" + status.replace("'", "''") + "'";
    }

    /**
     * Flattens a page into rows for a multi-type list: for each Retreat, a RetreatOrder header,
     * then its items, then the Retreat itself as a closing row. With Return [A(Id 5), B(Id 6)] and
     * ReturnItems [x(5), y(6), z(5)] the result is [Order(A), x, z, A, Order(B), y, B]. A null or
     * empty response gives an empty list, never null.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse mRetreatResponse) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<MultiItemEntity>();
        if (mRetreatResponse != null && mRetreatResponse.data != null && !mRetreatResponse.data.isEmpty()) {
            for (RetreatResponseItem retreatResponseItem : mRetreatResponse.data) {
                // A response entry missing either list is skipped entirely, so a retreat without
                // items shows no rows at all.
                if (retreatResponseItem != null && retreatResponseItem.Return != null && !retreatResponseItem.Return.isEmpty() && retreatResponseItem.ReturnItems != null && !retreatResponseItem.ReturnItems.isEmpty()) {
                    for (Retreat retreat : retreatResponseItem.Return) {
                        RetreatOrder retreatOrder = new RetreatOrder();
                        retreatOrder.Retreat = retreat;
                        multiItemEntityList.add(retreatOrder);
                        List<RetreatItem> retreatItems = new ArrayList<>();
                        for (RetreatItem retreatItem : retreatResponseItem.ReturnItems) {
                            // Items are paired with a Retreat by RetreatId; an item whose
                            // RetreatId matches no Retreat in the same entry never appears in the
                            // result.
                            if (retreatItem.RetreatId == retreat.Id) {
                                // The back-reference lets an item row reach its parent Retreat.
                                retreatItem.Retreat = retreat;
                                retreatItems.add(retreatItem);
                            }
                        }
                        // Overwrites the Retreat's own item list with the matched subset, so the
                        // response objects are changed in place.
                        retreat.RetreatItems = retreatItems;
                        // The order of these two adds decides the row layout: items first, then
                        // the Retreat as the footer row.
                        multiItemEntityList.addAll(retreatItems);
                        multiItemEntityList.add(retreat);
                    }
                }
            }
        }
        return multiItemEntityList;
    }

    /**
     * 根据订单编号查询数据
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<Retreat> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "3.0");
        // Only this request sends the order number through StringUtils.getBase64String; the list
        // request puts keywords into Condition as plain text.
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("FKId", "" + getStoreId());
        hm.put("FKFlag", "1");
        baseOkHttpRequestByCache("vast.order.retreat.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // Parsed without a type token because Content holds several sections; it is turned
                // back into JSON and handed to convertionRetreatDetail.
                SuccessResponse responseData = mGson.fromJson(json, SuccessResponse.class);
                if (responseData != null && responseData.Success) {
                    // convertionRetreatDetail can return null, and that null is then delivered
                    // through onResponse, not onError.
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
            public void onComplete(String json) {
            }
        });
    }

    /**
     * Expects an object with a "Retreat" object plus optional arrays. Returns null for empty input
     * or when the Retreat cannot be built; any exception, including a missing "Retreat" key, is
     * caught here instead of being thrown.
     */
    public Retreat convertionRetreatDetail(String json) {
        Retreat retreat = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject retreatObj = jsonObject.optJSONObject("Retreat");
                JSONArray itemArray = jsonObject.optJSONArray("RetreatItem");
                JSONArray logArray = jsonObject.optJSONArray("RetreatLog");
                JSONArray logistcArray = jsonObject.optJSONArray("RetreatLogistics");
                JSONArray sendBatchArray = jsonObject.optJSONArray("Batchs");
                JSONArray inventoryBatchArray = jsonObject.optJSONArray("InventoryBatch");
                // optInt gives 0 when a key is absent, so a missing depotId or OpenBatchNumber
                // becomes 0.
                int depotId = jsonObject.optInt("depotId");
                int openBatchNumber = jsonObject.optInt("OpenBatchNumber");
                retreat = mGson.fromJson(retreatObj.toString(), Retreat.class);
                if (retreat != null) {
                    retreat.depotId = depotId;
                    // OpenBatchNumber is later turned into IsBatch, which is true only when it
                    // equals 1.
                    retreat.OpenBatchNumber = openBatchNumber;
                    // A missing array is parsed as "[]", so these lists are empty rather than
                    // null; the compose methods loop over RetreatItems without a null check and
                    // depend on this.
                    retreat.RetreatItems = mGson.fromJson(itemArray == null ? "[]" : itemArray.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                    }.getType());
                    retreat.RetreatLogs = mGson.fromJson(logArray == null ? "[]" : logArray.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                    }.getType());
                    retreat.RetreatLogistics = mGson.fromJson(logistcArray == null ? "[]" : logistcArray.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                    }.getType());
                    retreat.Batchs = mGson.fromJson(sendBatchArray == null ? "[]" : sendBatchArray.toString(), new TypeToken<ArrayList<SendBatch>>(){}.getType());
                    retreat.InventoryBatch = mGson.fromJson(inventoryBatchArray == null ? "[]" : inventoryBatchArray.toString(), new TypeToken<ArrayList<InventoryBatch>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            // If a later list fails to parse, the Retreat already created is still returned, with
            // the remaining lists left unset.
            e.printStackTrace();
        }
        return retreat;
    }

    /**
     * 同意退货
     */
    public void confirmAcceptRetreat(int id, String address, final MyResponseListener<String> listener) {
        // Success requires both Success and a positive Content; zero or a negative count is
        // reported as failure.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + id);
        hm.put("Address", address);
        // Action calls use baseOkHttpRequest rather than the cache variant used by the list and
        // detail requests.
        baseOkHttpRequest("vast.order.retreat.accept", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse("审核通过申请成功");
                    } else {
                        listener.onError("审核通过申请失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "审核通过申请失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // The transport error text is dropped and a fixed failure message is reported
                // instead; the other action methods do the same.
                listener.onError("审核通过申请失败");
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * 拒绝退货
     */
    public void confirmRejectRetreat(int id, String descs, final MyResponseListener<String> listener) {
        // Same reply handling as accept; Descs carries the reason text supplied by the caller.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + id);
        hm.put("Descs", descs);
        baseOkHttpRequest("vast.order.retreat.reject", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse("审核拒绝申请成功");
                    } else {
                        listener.onError("审核拒绝申请失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "审核拒绝申请失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("审核拒绝申请失败");
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * 确认收货
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {
        // Expects a Retreat built by convertionRetreatDetail, with depotId, OpenBatchNumber and a
        // non-null RetreatItems. Id and RetreatId carry the same value, and batch lines come from
        // each item's SelectedBatchs.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + retreat.Id);
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("Token", "" + getToken());
        hm.put("OperId", "" + getStoreId());
        // OperName is the store name followed by a fixed bracketed suffix.
        hm.put("OperName", getStoreName() + "【客户】");
        hm.put("RetreatId", "" + retreat.Id);
        hm.put("DepotId", "" + retreat.depotId);
        // String.valueOf of a boolean sends "true" or "false", true only when OpenBatchNumber is
        // exactly 1.
        hm.put("IsBatch", String.valueOf(retreat.OpenBatchNumber == 1));
        hm.put("Goods", composeConfirmReceivedData(retreat));
        baseOkHttpRequest("vast.order.retreat.toreceive", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse("确认收货成功");
                    } else {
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
            public void onComplete(String json) {

            }
        });
    }

    /**
     * Differs from confirmRetreatReceived by sending no OperId or OperName, and by taking batch
     * lines from the Retreat's InventoryBatch list through composeRetreatReceivedData instead of
     * each item's SelectedBatchs.
     */
    public void confirmRetreatIncentoryIn(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + retreat.Id);
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("Token", "" + getToken());
        hm.put("RetreatId", "" + retreat.Id);
        hm.put("DepotId", "" + retreat.depotId);
        hm.put("IsBatch", String.valueOf(retreat.OpenBatchNumber == 1));
        hm.put("Goods", composeRetreatReceivedData(retreat));
        baseOkHttpRequest("vast.order.retreat.inventoryin", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse("确认入库成功");
                    } else {
                        listener.onError("确认入库失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认入库失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认入库失败");
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * Same reply handling as the other actions; only Id and Descs are sent.
     */
    public void confirmRetreatRefund(int id, String descs, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + id);
        hm.put("Descs", descs);
        baseOkHttpRequest("vast.order.retreat.refund", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse("确认退款成功");
                    } else {
                        listener.onError("确认退款失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认退款失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认退款失败");
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * 物流数据的加载
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        // Loads the Logistic entries from which callers pick the one passed to
        // confirmRetreatSendData.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FkFlag", "1");
        hm.put("FKId", "" + getStoreId());
        baseOkHttpRequest("vast.annex.logistics.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<Logistic>> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<ArrayList<Logistic>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "数据解析出错" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Like the list requests, errors here pass through with their original text.
                listener.onError(error);
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * 发货的数据
     */
    public void confirmRetreatSendData(Retreat retreat, Logistic logistic, String oddnumber, final MyResponseListener<String> listener) {
        // Uses FkFlag "4", where the other requests use 1. Sends two XML payloads: RetreatItem
        // with item and barter-goods ids, and Retreat with the full goods and batch listing.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("id", "" + retreat.Id);
        hm.put("FKId", "" + getStoreId());
        hm.put("FkFlag", "4");
        hm.put("LogisticsId", "" + logistic.Id);
        // Concatenation with "" turns a null Name into the text "null" and does not throw.
        hm.put("LogisticsName", "" + logistic.Name);
        hm.put("OddNumber", oddnumber);
        hm.put("OperId", "" + getStoreId());
        // OperName combines the manager name with the store name in full-width brackets.
        hm.put("OperName", getManagerName() + "【" + getStoreName() + "】");
        hm.put("DepotId", "" + retreat.depotId);
        hm.put("RetreatItem", composeRetreatItemData(retreat));
        hm.put("Retreat", composeRetreatSendData(retreat));
        baseOkHttpRequest("vast.order.retreat.tosend", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> responseData = mGson.fromJson(json, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse("确认发货成功");
                    } else {
                        // A successful reply with no positive count is reported as a possible
                        // stock shortage, not as a generic failure.
                        listener.onError("发货失败，请检查发货商品库存是否足够发货");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认发货失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * Reads PriceRules from the local db where SupplierId, ProductId and GoodsId all match. A
     * DbException is printed and null is returned.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> list = null;
        try {
            list = db.selector(PriceRules.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns <Item> elements placed one after another with no root element. For an item with Id 7
     * and BarterGoodsId 9 the result is "<Item><Id>7</Id><BarterGoodsId>9</BarterGoodsId></Item>";
     * an empty item list gives an empty string.
     */
    public String composeRetreatItemData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Item>");
            sb.append("<Id>" + item.Id + "</Id>");
            sb.append("<BarterGoodsId>" + item.BarterGoodsId + "</BarterGoodsId>");
            sb.append("</Item>");
        }
        return sb.toString();
    }

    /**
     * Writes RetreatId, DepotId and IsBatch headers, then wraps one <Good> per item in <Goods>.
     * Each good's batch lines come from its SelectedBatchs, using BatchCount as Quantity; when
     * nothing is selected, the <BatchInventorys> element is left out.
     */
    public String composeRetreatSendData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        sb.append("<IsBatch>" + (retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            // Only the goods name is escaped with htmlEncode so characters such as < and & cannot
            // break the XML; String.valueOf turns a null name into "null" first. The other fields
            // are appended as they are.
            sb.append("<Name>" + TextUtils.htmlEncode(String.valueOf(item.GoodsName)) + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (SendBatch batch : item.SelectedBatchs) {
                    sb.append("<BatchInventory>");
                    sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                    sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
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
     * Produces the same <Good> elements as composeRetreatSendData, but with no header fields and
     * no <Goods> wrapper, because the request already places it under the "Goods" parameter.
     */
    public String composeConfirmReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + TextUtils.htmlEncode(String.valueOf(item.GoodsName)) + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (SendBatch batch : item.SelectedBatchs) {
                    sb.append("<BatchInventory>");
                    sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                    sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                    sb.append("</BatchInventory>");
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        return sb.toString();
    }

    /**
     * Batch lines come from the Retreat-level InventoryBatch list, filtered per item: ItemId
     * equals the item's Id, GoodsId matches and Flag is 1. For an item with Id 3 and GoodsId 8, a
     * batch {ItemId 3, GoodsId 8, Flag 1} is written and one with Flag 0 is skipped.
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + TextUtils.htmlEncode(String.valueOf(item.GoodsName)) + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            // The wrapper depends only on the list being non-empty, so an item with no matching
            // batch still gets an empty <BatchInventorys></BatchInventorys>.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (InventoryBatch batch : retreat.InventoryBatch) {
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId && batch.Flag == 1) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        // Uses the batch's own Quantity, whereas the other two builders take
                        // BatchCount from SelectedBatchs.
                        sb.append("<Quantity>" + batch.Quantity + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        return sb.toString();
    }

}

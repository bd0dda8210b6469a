/*
 * Talks to the order-return endpoints for the signed-in supplier: counting returns, paging the
 * return list, loading one return's detail, and driving it through accept or reject, receive,
 * stock-in, refund and send-back. Each request method builds a string map of form fields and
 * passes it to a BaseBiz request helper with a callback. The callback parses the JSON reply with
 * the shared mGson and reports to a MyResponseListener, either with the content or with the server
 * message or a fixed fallback text. Detail JSON is split by convertionRetreatDetail into one
 * Retreat that holds its items, logs, depots and batches. The compose* helpers turn that same
 * Retreat back into XML fragments for the write calls, so a Retreat must come from the detail load
 * before any of them is called. handlerMultiItemEntityData flattens list pages into rows for a
 * multi-type list adapter.
 */
package com.example.ecrbtb.mvp.supplier.retreat.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.bean.Address;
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
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatStock;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Every query also sends the supplier id from getSupplierId() with the flag value "2" next to it,
 * as toFKFlag/toFKId in the list calls and FKFlag/FKId elsewhere. Keep that pairing when adding
 * endpoints.
 */
public class SupplierRetreatBiz extends BaseBiz {

    /**
     * Static, so getInstance can store it before the holder builds the single instance. Only the
     * application context is kept, so no Activity is held here.
     */
    private static Context mContext;
    /**
     * Static and set by every constructor call, so the last SupplierRetreatBiz built decides which
     * CategoryBiz it points to.
     */
    private static CategoryBiz mCategoryBiz;

    /**
     * Public, so callers can still build extra instances outside the singleton. Each one
     * overwrites the static mCategoryBiz.
     */
    public SupplierRetreatBiz(Context ctx) {
        super(ctx);
        mCategoryBiz = CategoryBiz.getInstance(ctx);
    }

    /**
     * The JVM runs this initializer only on the first access in getInstance, so INSTANCE is built
     * lazily and at most once, from whatever mContext holds at that moment.
     */
    private static class SingletonHolder {
        private static SupplierRetreatBiz INSTANCE = new SupplierRetreatBiz(mContext);
    }

    /**
     * The first call must pass a non-null context, because that call sets mContext before the
     * holder builds the instance. Later contexts only replace mContext and never rebuild the
     * instance that was already made.
     */
    public static SupplierRetreatBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        // This first touch of SingletonHolder is what triggers construction, which is why mContext
        // is assigned on the line above it.
        return SingletonHolder.INSTANCE;
    }

    /**
     * isLoadCache is passed straight to the caching request helper, which decides whether a stored
     * reply may be served first.
     */
    public void requestOrderCount(boolean isLoadCache, final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("toFKFlag", "2");
        hm.put("toFKId", "" + getSupplierId());

        // The server answers with a list, but only its first element is used as the count object.
        baseOkHttpRequestByCache(isLoadCache, "vast.order.retreat.count", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<ArrayList<OrderCount>> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<ArrayList<OrderCount>>>() {
                        }.getType());

                if (responseData != null && responseData.Success) {
                    // A successful reply with an empty or null list is still treated as a failure,
                    // so the listener never receives a null OrderCount.
                    if (responseData.Content != null && !responseData.Content.isEmpty()) {
                        listener.onResponse(responseData.Content.get(0));
                    } else {
                        listener.onError("获取退换货总数失败");
                    }
                } else {
                    // The server's own Message wins when it has one. Otherwise, including when the
                    // JSON parsed to null, the fixed fallback text is used.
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

    /**
     * Pages are fixed at 20 rows. pageIndex is sent as is, so whether counting starts at 0 or 1 is
     * up to the server.
     */
    public void requestRetreatData(boolean isLoadCache, String keywords, String orderStatus, int pageIndex, final MyResponseListener<RetreatResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("toFKFlag", "2");
        hm.put("toFKId", "" + getSupplierId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The adapter-side paging has to agree with this fixed size of 20 to know when the last
        // page is reached.
        hm.put("PageSize", String.valueOf(20));

        // Builds a SQL-like filter string for the server. Each clause is joined with " and " only
        // when something is already in the buffer. With status "3" and keyword O'1 the result is "
        // a.Status = 3 and  a.OddNumber like '%O''1%'". With neither, an empty Condition is sent.
        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(orderStatus)) {
            // orderStatus is appended without quoting, so it is expected to be a bare number.
            condition.append((condition.length() > 0 ? " and " : "") + " a.Status = " + orderStatus);
        }
        if (!TextUtils.isEmpty(keywords)) {
            // single quotes are doubled so the keyword stays inside the LIKE literal
            condition.append((condition.length() > 0 ? " and " : "") + " a.OddNumber like '%" + keywords.replace("'", "''") + "%'");
        }

        hm.put("Condition", condition.toString());
        // Sorting on a.Id descending puts the highest ids first on each page.
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");

        baseOkHttpRequestByCache(isLoadCache, "vast.order.retreat.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<RetreatResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<RetreatResponse>>() {
                }.getType());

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
     * Returns an empty list, never null, when the response or its data is empty. Each Retreat
     * produces a RetreatOrder header row, then its matching RetreatItem rows, then the Retreat
     * itself as a closing row. So one return with two items gives four rows, in this order:
     * header, item, item, Retreat.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse retreatData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();

        if (retreatData != null && retreatData.data != null && !retreatData.data.isEmpty()) {
            for (RetreatResponseItem retreatResponseItem : retreatData.data) {
                if (retreatResponseItem != null) {
                    // A data entry needs both Return and ReturnItems to be non-empty. If either is
                    // missing, all of that entry's returns are skipped, even those that would have
                    // no items.
                    if (retreatResponseItem.Return != null && !retreatResponseItem.Return.isEmpty()) {
                        if (retreatResponseItem.ReturnItems != null && !retreatResponseItem.ReturnItems.isEmpty()) {
                            // Items are matched to returns only within the same data entry, never
                            // across entries.
                            for (Retreat retreat : retreatResponseItem.Return) {
                                RetreatOrder retreatOrder = new RetreatOrder();
                                retreatOrder.Retreat = retreat;
                                multiItemEntityList.add(retreatOrder);

                                List<RetreatItem> retreatItems = new ArrayList<>();
                                // An item joins a return when its RetreatId equals the return's
                                // Id. Items whose RetreatId matches no return in the entry are
                                // dropped from the output.
                                for (RetreatItem retreatItem : retreatResponseItem.ReturnItems) {
                                    if (retreatItem.RetreatId == retreat.Id) {
                                        retreatItem.Retreat = retreat;
                                        retreatItems.add(retreatItem);
                                    }
                                }

                                // Overwrites any RetreatItems already on the Retreat, and also
                                // points each item back at its Retreat, so the item rows and the
                                // closing row share the same objects.
                                retreat.RetreatItems = retreatItems;
                                multiItemEntityList.addAll(retreatItems);
                                // The Retreat itself goes in last, so it renders after its items
                                // as the closing row of that group.
                                multiItemEntityList.add(retreat);
                            }
                        }
                    }
                }
            }
        }

        return multiItemEntityList;
    }

    /**
     * The only request here that uses the caching helper without an isLoadCache flag, so its
     * caching behaviour comes from that overload's defaults.
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<Retreat> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // The return's number is passed through StringUtils.getBase64String before sending, unlike
        // the raw OddNumber used in the list filter.
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("FKId", "" + getSupplierId());
        hm.put("FKFlag", "2");

        baseOkHttpRequestByCache("vast.order.retreat.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Parsed untyped, because Content is an object holding several differently typed
                // sections that convertionRetreatDetail pulls apart by key.
                SuccessResponse responseData = mGson.fromJson(data, SuccessResponse.class);

                if (responseData != null && responseData.Success) {
                    // Content is serialized back to a JSON string so the org.json parser below can
                    // read each section. The listener can receive null when that conversion fails.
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
     * Returns null for empty input and for any parse failure. Otherwise it returns a Retreat whose
     * list fields are all non-null, using empty lists where a section is absent.
     */
    public Retreat convertionRetreatDetail(String json) {
        Retreat retreat = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optJSONObject gives null when the "Retreat" key is missing. The toString on it
                // then throws, the catch below handles it, and the method returns null.
                JSONObject retreatObj = jsonObject.optJSONObject("Retreat");
                JSONArray itemArray = jsonObject.optJSONArray("RetreatItem");
                JSONArray logArray = jsonObject.optJSONArray("RetreatLog");
                JSONArray logistcArray = jsonObject.optJSONArray("RetreatLogistics");
                JSONArray storageArray = jsonObject.optJSONArray("Storage");
                JSONArray toStorageArray = jsonObject.optJSONArray("ToStorage");
                JSONArray sendBatchArray = jsonObject.optJSONArray("Batchs");
                JSONArray inventoryBatchArray = jsonObject.optJSONArray("InventoryBatch");
                // optInt yields 0 for a missing key, so a detail without these fields gets depotId
                // 0 and OpenBatchNumber 0. With 0, the compose* methods write IsBatch as false, or
                // as 0 in the send data.
                int depotId = jsonObject.optInt("depotId");
                int openBatchNumber = jsonObject.optInt("OpenBatchNumber");

                // Assigning these values onto the Retreat is what lets the later write calls read
                // retreat.depotId and retreat.OpenBatchNumber without another request.
                retreat = mGson.fromJson(retreatObj.toString(), Retreat.class);
                if (retreat != null) {
                    retreat.depotId = depotId;
                    retreat.OpenBatchNumber = openBatchNumber;
                    // A missing array is parsed as "[]", so every list below ends up empty rather
                    // than null. The compose* loops over RetreatItems depend on that.
                    retreat.RetreatItems = mGson.fromJson(itemArray == null ? "[]" : itemArray.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                    }.getType());
                    retreat.RetreatLogs = mGson.fromJson(logArray == null ? "[]" : logArray.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                    }.getType());
                    retreat.RetreatLogistics = mGson.fromJson(logistcArray == null ? "[]" : logistcArray.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                    }.getType());
                    retreat.Storage = mGson.fromJson(storageArray == null ? "[]" : storageArray.toString(), new TypeToken<ArrayList<OrderDepot>>() {
                    }.getType());
                    retreat.ToStorage = mGson.fromJson(toStorageArray == null ? "[]" : toStorageArray.toString(), new TypeToken<ArrayList<OrderDepot>>() {
                    }.getType());
                    retreat.Batchs = mGson.fromJson(sendBatchArray == null ? "[]" : sendBatchArray.toString(), new TypeToken<ArrayList<SendBatch>>() {
                    }.getType());
                    retreat.InventoryBatch = mGson.fromJson(inventoryBatchArray == null ? "[]" : inventoryBatchArray.toString(), new TypeToken<ArrayList<InventoryBatch>>() {
                    }.getType());
                }
            } catch (Exception e) {
                // Errors are only logged. A section that fails to parse leaves retreat as far as
                // it got, or null when the Retreat object itself failed.
                e.printStackTrace();
            }
        }

        return retreat;
    }

    /**
     * Uses version "2.0" and sends the Token, unlike the "3.0" return calls, and does not use the
     * cache helper, so the address list is always fetched fresh.
     */
    public void getAddressListData(final MyResponseListener<List<Address>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", getToken());
        hm.put("FKId", "" + getSupplierId());

        baseOkHttpRequest("vast.supplier.address.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Address>> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Address>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    // The order of the test is reversed from the other callbacks, but the rule is
                    // the same: a non-empty server Message wins, else the fixed fallback text.
                    listener.onError(successResponse != null && !StringUtils.isEmpty(successResponse.Message) ? successResponse.Message : "获取收货地址失败");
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
     * address must be non-null. Each field is joined with "", so a null field is sent as the text
     * "null" and never as a missing parameter.
     */
    public void commitAddAddressData(Address address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", getToken());
        hm.put("FKId", "" + getSupplierId());
        hm.put("Name", "" + address.Name);
        hm.put("Mobile", "" + address.Mobile);
        hm.put("Province", "" + address.Province);
        hm.put("City", "" + address.City);
        hm.put("Area", "" + address.Area);
        hm.put("Address", "" + address.Address);

        baseOkHttpRequest("vast.supplier.address.add", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse responseData = mGson.fromJson(data, SuccessResponse.class);

                if (responseData != null && responseData.Success) {
                    listener.onResponse("新增收货地址成功");
                } else {
                    listener.onError(responseData != null && !StringUtils.isEmpty(responseData.Message) ? responseData.Message : "新增收货地址失败");
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by a fixed message here, so the caller never sees
                // the underlying error text. The same holds for all the confirm* calls below.
                listener.onError("新增收货地址失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Content is an integer, and only a value above 0 counts as success. A successful reply whose
     * count is 0 or less is reported through onError.
     */
    public void confirmAcceptRetreat(int retreatId, String address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + retreatId);
        hm.put("Address", address);

        baseOkHttpRequest("vast.order.retreat.accept", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (responseData != null && responseData.Success) {
                    // A Success reply must also carry a positive Content. The same test is used by
                    // reject, receive, stock-in, refund and send.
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
                // The error text from the request layer is dropped in favour of the fixed failure
                // text.
                listener.onError("审核通过申请失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    public void confirmRejectRetreat(int retreatId, String descs, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + retreatId);
        hm.put("Descs", descs);

        baseOkHttpRequest("vast.order.retreat.reject", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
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
            public void onComplete(String result) {
            }
        });
    }

    /**
     * retreat should come from convertionRetreatDetail. Its depotId, OpenBatchNumber and non-null
     * RetreatItems feed both DepotId and the XML built by composeRetreatReceivedData.
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + retreat.Id);
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("Token", "" + getToken());
        hm.put("OperId", "" + getSupplierId());
        // The operator name is the supplier name plus a fixed suffix, and OperId reuses the
        // supplier id.
        hm.put("OperName", getSupplierName() + "【供应商】");
        hm.put("DepotId", String.valueOf(retreat.depotId));
        // The XML is built before the request is sent, so edits to SelectedBatchs made after this
        // call are not included.
        hm.put("Retreat", composeRetreatReceivedData(retreat));

        baseOkHttpRequest("vast.order.retreat.toreceive", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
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
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Like the receive call, but the batch lines come from the server-supplied InventoryBatch list
     * instead of the items' own SelectedBatchs. No operator fields are sent.
     */
    public void confirmRetreatIncentoryIn(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + retreat.Id);
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("Token", "" + getToken());
        hm.put("DepotId", String.valueOf(retreat.depotId));
        // composeRetreatWarehousingData picks only batches that match each item and carry Flag 1.
        hm.put("Retreat", composeRetreatWarehousingData(retreat));

        baseOkHttpRequest("vast.order.retreat.inventoryin", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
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
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Sends only the id and a note, with no supplier fields or token in the map, so any identity
     * must be added by the request helper.
     */
    public void confirmRetreatRefund(int retreatId, String descs, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Id", "" + retreatId);
        hm.put("Descs", descs);

        baseOkHttpRequest("vast.order.retreat.refund", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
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
            public void onComplete(String result) {
            }
        });
    }

    /**
     * The key is spelled FkFlag here, not FKFlag as in the other calls. It is sent as written.
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FkFlag", "2");
        hm.put("FKId", "" + getSupplierId());

        baseOkHttpRequest("vast.annex.logistics.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The TypeToken asks Gson for an ArrayList, which is assignable to the declared
                // List type.
                SuccessResponse<List<Logistic>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<Logistic>>>() {
                }.getType());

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
     * Version "2.0", with no cache. The reply is read twice: once loosely to check Success, then
     * as a typed list of RetreatStock.
     */
    public void getDepotStockData(int retreatId, int depotId, final MyResponseListener<List<RetreatStock>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("RetreatId", "" + retreatId);
        hm.put("DepotId", "" + depotId);

        baseOkHttpRequest("vast.order.retreat.depotstock", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The first, untyped parse only checks Success, so a failed reply never has to
                // match the RetreatStock shape.
                SuccessResponse loadResultResponse = mGson.fromJson(data, SuccessResponse.class);

                if (loadResultResponse != null && loadResultResponse.Success) {
                    // Reparses the same raw string with the full type. The listener may receive a
                    // null Content if the server sent none.
                    SuccessResponse<List<RetreatStock>> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<RetreatStock>>>() {
                    }.getType());

                    listener.onResponse(successResponse.Content);
                } else {
                    // Both server-side and transport failures map to the same fixed stock-shortage
                    // text, and any server Message is ignored.
                    listener.onError("发货失败，请检查发货商品库存是否足够发货");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("发货失败，请检查发货商品库存是否足够发货");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * depotId comes in as a parameter and is used for both the DepotId field and the XML, so the
     * caller can pick a depot other than retreat.depotId. logistic must be non-null because its
     * Name is read.
     */
    public void confirmRetreatSendData(Retreat retreat, int depotId, Logistic logistic, String oddNumber, String address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("Token", "" + getToken());
        hm.put("id", "" + retreat.Id);
        // Both DepotId and the Retreat XML below use the depotId passed in, not the one stored on
        // retreat.
        hm.put("DepotId", "" + depotId);
        // FKId and FKFlag were already put above. A HashMap keeps one value per key, and these
        // puts store the same values again, so only one copy is sent.
        hm.put("FKId", "" + getSupplierId());
        hm.put("FKFlag", "2");
        hm.put("LogisticsName", "" + logistic.Name);
        hm.put("OddNumber", oddNumber);
        hm.put("TakeAddress", address);
        hm.put("OperId", "" + getSupplierId());
        hm.put("OperName", getSupplierName() + "【供应商】");
        // RetreatItem carries each item's Id with its BarterGoodsId, while Retreat carries the
        // full goods and batch detail.
        hm.put("RetreatItem", composeRetreatItemData(retreat));
        // Unlike the receive and stock-in XML, IsBatch here holds the raw OpenBatchNumber number
        // and not true or false.
        hm.put("Retreat", composeRetreatSendData(retreat, depotId));
        // Operator and Brokerage both carry the supplier name, turned into a string by
        // String.valueOf.
        hm.put("Operator", String.valueOf(getSupplierName()));
        hm.put("Brokerage", String.valueOf(getSupplierName()));

        baseOkHttpRequest("vast.order.retreat.tosend", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse("确认发货成功");
                    } else {
                        listener.onError("发货失败，请检查发货商品库存是否足够发货");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认发货失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("发货失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Reads the local xUtils database through the db handle from BaseBiz. The result is every
     * PriceRules row whose SupplierId, ProductId and GoodsId all match.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> list = null;
        try {
            // The three conditions are joined with AND, so a row is returned only when all three
            // ids match.
            list = db.selector(PriceRules.class).where("SupplierId", "=", supplierId).and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns null when the query throws a DbException. Callers must check for both null and
        // an empty list.
        return list;
    }

    /**
     * Builds a fragment with several top-level elements and no single root, for the Retreat field
     * of the receive call. retreat.RetreatItems must be non-null. Only Name is wrapped in CDATA.
     * Every other value is joined in unescaped.
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        // OpenBatchNumber 1 gives <IsBatch>true</IsBatch>, and any other value, 0 included, gives
        // false.
        sb.append("<IsBatch>" + String.valueOf(retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + item.RetreatId + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            // CDATA lets goods names hold characters such as & or < without breaking the XML.
            sb.append("<Name><![CDATA[" + item.GoodsName + "]]></Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            // The batch block is left out entirely when the item has no selected batches. With two
            // batches of counts 3 and 2, it holds two BatchInventory entries with Quantity 3 and
            // 2.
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
     * Same shape as the receive XML, but batch lines come from retreat.InventoryBatch, filtered
     * per item, and not from each item's SelectedBatchs.
     */
    public String composeRetreatWarehousingData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        sb.append("<IsBatch>" + String.valueOf(retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + item.RetreatId + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name><![CDATA[" + item.GoodsName + "]]></Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            // The wrapper depends on the whole return's InventoryBatch list, not on this item. An
            // item with no matching batch still gets an empty <BatchInventorys></BatchInventorys>
            // whenever the list is non-empty.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (InventoryBatch batch : retreat.InventoryBatch) {
                    // A batch belongs to an item only when both ItemId equals the item's Id and
                    // GoodsId matches.
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId) {
                        // Only batches with Flag 1 are written. Matching batches with any other
                        // flag are skipped.
                        if (batch.Flag == 1) {
                            sb.append("<BatchInventory>");
                            sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                            sb.append("<Quantity>" + batch.Quantity + "</Quantity>");
                            sb.append("</BatchInventory>");
                        }
                    }
                }
                // The wrapper is always closed once it is opened, so the fragment stays well
                // formed however many batches matched.
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        return sb.toString();
    }

    /**
     * Gives an empty string for a return with no items. Each item's values are joined in
     * unescaped, with no wrapper around the list.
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
     * Built for the send call. It takes depotId as an argument and sets each Good's RetreatId from
     * retreat.Id rather than from the item.
     */
    public String composeRetreatSendData(Retreat retreat, int depotId) {
        StringBuilder sb = new StringBuilder();
        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + depotId + "</DepotId>");
        // Writes the raw number, so OpenBatchNumber 1 yields <IsBatch>1</IsBatch>, where the
        // receive and stock-in builders would write true.
        sb.append("<IsBatch>" + retreat.OpenBatchNumber + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            // Uses retreat.Id for every Good. Items grouped by handlerMultiItemEntityData or by
            // the detail load already share this id.
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name><![CDATA[" + item.GoodsName + "]]></Name>");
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
}

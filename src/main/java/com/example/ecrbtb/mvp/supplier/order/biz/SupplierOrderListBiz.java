/*
 * Carries out supplier-side order operations. Each request method builds a string-keyed parameter
 * map, sends it through the inherited baseOkHttpRequest or baseOkHttpRequestByCache call under a
 * named API method, and parses the JSON body with Gson into SuccessResponse. It then reports
 * either a result or a message to a MyResponseListener. Most maps carry the signed-in supplier's
 * id, name or token. Some requests send XML text: commitOrderDelivery uses composeRetreatSendData
 * and updateOrder uses getOrderItemsData, while handlerMultiItemEntityData and requestDetailData
 * reshape server data for display. One shared instance is reached through getInstance, which
 * records the application context before the lazily created holder builds it.
 */
package com.example.ecrbtb.mvp.supplier.order.biz;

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
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * mGson, db, the two request helpers and the supplier id, name, token and FK flag getters used
 * here are all inherited, not declared in this class.
 */
public class SupplierOrderListBiz extends BaseBiz {
    /**
     * Static, so each construction overwrites it with CategoryBiz.getInstance for the given
     * context, and every instance shares the last value.
     */
    private static CategoryBiz mCategoryBiz;
    /**
     * getInstance writes the application context here rather than the context it was passed;
     * SingletonHolder reads this field when it first builds the instance.
     */
    private static Context mContext;

    /**
     * Passes the context to BaseBiz and fills the static mCategoryBiz from it; in the shown code
     * the only caller is SingletonHolder, with the stored mContext.
     */
    public SupplierOrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * A null ctx leaves mContext unchanged. INSTANCE is created when SingletonHolder is first
     * touched, so the constructor receives the context stored at that moment. Later calls with
     * other contexts only overwrite mContext and return the same object, and if the very first
     * call passes null the instance is built with a null context.
     */
    public static SupplierOrderListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SupplierOrderListBiz.SingletonHolder.INSTANCE;
    }

    /**
     * Requests order counts for this supplier. isLoadCache is only forwarded to
     * baseOkHttpRequestByCache. ToFKFlag comes from getFkFlag here, whereas
     * requestSupplierOrderData fixes it at 2.
     */
    public void requestSupplierOrderCount(boolean isLoadCache, MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("ToFKFlag", String.valueOf(getFkFlag()));
        hm.put("ToFKId", String.valueOf(getSupplierId()));

        baseOkHttpRequestByCache(isLoadCache, "vast.order.order.count", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
                // OrderCount for Content instead of a plain map.
                SuccessResponse<OrderCount> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderCount>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // A failed or unparsable body yields the server's Message when present,
                    // otherwise a fixed fallback text.
                    listener.onError(responseData == null || StringUtils.isEmpty(responseData.Message) ? "获取订单总数失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Left empty, so only getResponseData and onError reach the listener.
            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Fetches one page of 20 orders for this supplier, newest id first (o.Id, DESC). keyword and
     * orderStatus go into the map unchanged, so a null value is stored as null. pageIndex is sent
     * as given, with no check on its starting value.
     */
    public void requestSupplierOrderData(boolean isLoadCache, String keyword, String orderStatus, int pageIndex, MyResponseListener<SupplierOrderResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("ToFKFlag", "2");
        hm.put("ToFKId", String.valueOf(getSupplierId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("SearchKeyword", keyword);
        hm.put("Status", orderStatus);
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isLoadCache, "vast.order.order.listbyseller", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // Unlike the count request, the server's Message is dropped here and the same
                    // fixed text is reported for every failure.
                    listener.onError("获取数据失败");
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

    //处理多条目数据
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderResponse) {
        // Flattens each page into one list for a multi-type adapter. Each order becomes a
        // SupplierOrder header wrapping it, then each of its child OrderItems, then the Order
        // itself. A null response, null data or empty data gives an empty list. The orders are
        // changed in place rather than copied.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderResponse != null && orderResponse.data != null && !orderResponse.data.isEmpty()) {
            for (Order order : orderResponse.data) {
                final SupplierOrder supplierOrder = new SupplierOrder();
                supplierOrder.Order = order;
                multiItemEntityList.add(supplierOrder);
                // Each item also gets a back-reference to its order and is gathered into
                // order.OrderItems, which replaces that field's previous list. An order with null
                // or empty Children keeps whatever OrderItems it already had.
                if (order.Children != null && !order.Children.isEmpty()) {
                    List<OrderItem> orderItems = new ArrayList<>();
                    for (OrderItem orderItem : order.Children) {
                        orderItem.order = order;
                        orderItems.add(orderItem);
                        multiItemEntityList.add(orderItem);
                    }
                    order.OrderItems = orderItems;
                }
                // Appending the Order after its items closes each group. With two orders holding 2
                // and 0 items, the result is [SupplierOrder, item, item, Order, SupplierOrder,
                // Order], six entries.
                multiItemEntityList.add(order);
            }
        }
        return multiItemEntityList;
    }

    /**
     * Cancels one order for the supplier, who is sent both as the FK owner and as the login, with
     * the name followed by a fixed suffix; cause and otherCause pass through unchanged.
     */
    public void cancelOrder(int orderId, String cause, String otherCause, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("OrderId", "" + orderId);
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        hm.put("LoginId", "" + getSupplierId());
        hm.put("LoginName", getSupplierName() + "【供应商】");
        baseOkHttpRequest("vast.order.trade.cancel", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // Only a positive Content counts as success. -2 and -11 each map to their own
                    // fixed message, and any other value, zero included, maps to a generic
                    // failure.
                    if (responseData.Content > 0) {
                        listener.onResponse("订单取消成功");
                    } else if (responseData.Content == -2) {
                        listener.onError("已发货、已完成、已作废的订单不能再取消");
                    } else if (responseData.Content == -11) {
                        listener.onError("请完善银行账户，以便退款操作");
                    } else {
                        listener.onError("订单取消失败");
                    }
                } else {
                    // Also taken when the body could not be parsed into a response object.
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "订单取消失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by the fixed failure text, so the underlying error
                // string never reaches the listener.
                listener.onError("订单取消失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Submits the supplier's decision on a cancel request. status is forwarded as Status and
     * opinion as Remark, with no check on either value.
     */
    public void auditCancel(int orderId, int status, String opinion, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        hm.put("OrderId", String.valueOf(orderId));
        hm.put("Status", String.valueOf(status));
        hm.put("Remark", opinion);
        hm.put("LoginId", "" + getSupplierId());
        hm.put("LoginName", getSupplierName() + "【供应商】");
        baseOkHttpRequest("vast.order.trade.auditcancel", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        // On success the raw JSON body is handed to the listener, not a message; a
                        // zero or negative Content is reported as a failure.
                        listener.onResponse(data);
                    } else {
                        listener.onError("订单取消审核失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "订单取消审核失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("订单取消审核失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Loads the starting data for a price adjustment; only OrderId is sent, with no supplier
     * fields.
     */
    public void requestAdjustInitData(int orderId, MyResponseListener<OrderAdjust> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("vast.order.adjust.init", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<ArrayList<OrderAdjust>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderAdjust>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // An empty or missing list still counts as success: the listener receives null
                    // and has to handle it.
                    if (responseData.Content != null && responseData.Content.size() > 0) {
                        listener.onResponse(responseData.Content.get(0));
                    } else {
                        listener.onResponse(null);
                    }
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
     * Sends a price adjustment, taking OrderId, OriginalAmount and FreeFreight from orderAdjust
     * (for example, the object requestAdjustInitData returned) and adjustAmount as the caller's
     * string. orderAdjust must be non-null, because its fields are read while the map is built.
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("OrderId", "" + orderAdjust.Id);
        hm.put("Cause", cause);
        hm.put("OriginalAmount", "" + orderAdjust.OriginalAmount);
        hm.put("AdjustAmount", adjustAmount);
        hm.put("FreeFreight", "" + orderAdjust.FreeFreight);
        baseOkHttpRequest("vast.order.adjust.insert", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // A positive Content is success and -11 has its own fixed message; every other
                    // value, zero included, reports a generic failure.
                    if (responseData.Content > 0) {
                        listener.onResponse(data);
                    } else if (responseData.Content == -11) {
                        listener.onError("只允许对订单调价一次");
                    } else {
                        listener.onError("价格调整失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "价格调整失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("价格调整失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 订单修改
     *
     * @param discountType
     * @param discountRate
     * @param addressId
     * @param orderInfo
     * @param listener
     */
    public void updateOrder(int discountType, double discountRate, int addressId, OrderInfo orderInfo, MyResponseListener<String> listener) {
        // Sends an order edit as XML built by getOrderItemsData from the same arguments. The FK id
        // comes from orderInfo.FKId rather than the signed-in supplier, while the operator fields
        // name the supplier. orderInfo must be non-null, because it is read before the request
        // starts.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(orderInfo.FKId));
        // If orderInfo.items is null or empty, getOrderItemsData returns an empty string, and
        // AdjustOrder is sent empty.
        hm.put("AdjustOrder", getOrderItemsData(discountType, discountRate, addressId, orderInfo));
        hm.put("OperatorId", "" + getSupplierId());
        hm.put("OperatorName", getSupplierName() + "【供应商】");


        baseOkHttpRequest("vast.order.trade.adjustorder", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                // Success depends only on the Success flag; Content is not read.
                if (responseData != null && responseData.Success) {
                    listener.onResponse("订单修改成功");
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "订单修改失败" : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // An empty error string is swapped for the fixed failure text; any other transport
                // error is passed through.
                listener.onError(TextUtils.isEmpty(error) ? "订单修改失败" : error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 确认入账
     *
     * @param orderId
     * @param listener
     */
    public void confirmAccount(int orderId, MyResponseListener<String> listener) {
        // Confirms receipt of payment for one order. The token is joined to an empty string, so a
        // null token is sent as the text null.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("OrderId", "" + orderId);
        hm.put("Token", "" + getToken());
        baseOkHttpRequest("vast.order.confirm.receivables", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw SuccessResponse type is used, so only Success and Message are inspected
                // and Content stays untyped.
                SuccessResponse successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse("确认入账成功！");
                } else {
                    listener.onError(successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? successResponse.Message.toString() : "确认入账失败！");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(TextUtils.isEmpty(error) ? "确认入账失败！" : error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取发货详情
     *
     * @param oddNumber
     * @param listener
     */
    public void requestOrderDeliveryData(String oddNumber,int depotId, MyResponseListener<DeliveryResponse> listener) {
        // Loads shipment details for one order number within one depot. The number is
        // Base64-encoded by StringUtils.getBase64String before sending, and the depot id uses the
        // lower-case key depotId, while commitOrderDelivery uses DepotId.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKId", "" + getSupplierId());
        hm.put("FKFlag", "2");
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());


        baseOkHttpRequest("vast.order.sendgoods.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<DeliveryResponse> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<DeliveryResponse>>() {
                        }.getType());
                // On failure the server's Message is forwarded as it is, with no fallback text.
                if (responseData != null && responseData.Success)
                    listener.onResponse(responseData.Content);
                else listener.onError(responseData.Message);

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
     * 获取明细批次数据
     * @param goodsId
     * @param listener
     */
    public void requestGoodsBatchData(int goodsId, int depotId, MyResponseListener<List<SendBatch>> listener) {
        // Fetches stock batches for a single goods id in one depot; the one id is sent under the
        // plural GoodsIds key.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getSupplierId());
        hm.put("GoodsIds", String.valueOf(goodsId));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());


        baseOkHttpRequest("vast.mall.goods.batchs", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<SendBatch>> responseData = mGson.fromJson(response,
                        new TypeToken<SuccessResponse<List<SendBatch>>>() {
                        }.getType());
                // Content is passed on as parsed, so a missing list arrives as null.
                if (responseData != null && responseData.Success)
                    listener.onResponse(responseData.Content);
                else {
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
     * Confirms a shipment. The Goods XML comes from composeRetreatSendData with the same
     * isOpenBatch flag, so batch detail is written only when isOpenBatch is 1. logistic supplies
     * LogisticsId and LogisticsName and must be non-null, because its fields are read while the
     * map is built.
     */
    public void commitOrderDelivery(int orderId,int depotId,int isOpenBatch, int isFull,
                                    List<DeliveryProduct> productList,Logistic logistic,String oddNumber,MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", String.valueOf(getSupplierId()));
        hm.put("FKName", getSupplierName() + "【供应商】");
        // Put without the string conversion used by other methods, so a null token stays null in
        // the map.
        hm.put("Token", getToken());
        hm.put("OrderId", String.valueOf(orderId));
        hm.put("DepotId", String.valueOf(depotId));
        hm.put("IsBatch", String.valueOf(isOpenBatch));
        hm.put("IsFull", String.valueOf(isFull));
        // Empty when no product has both unshipped quantity and a positive SendCount.
        hm.put("Goods", composeRetreatSendData(isOpenBatch,productList));
        hm.put("LogisticsId",String.valueOf( logistic.Id));
        hm.put("LogisticsName",String.valueOf( logistic.Name));
        hm.put("LogisticsOdd",  oddNumber);
        // Operator and Brokerage both carry the plain supplier name, without the suffix that
        // FKName gets.
        hm.put("Operator", String.valueOf(getSupplierName()));
        hm.put("Brokerage", String.valueOf(getSupplierName()));
        baseOkHttpRequest("vast.order.goods.send", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<Integer>>() {}.getType());
                // Only the Success flag decides the outcome; Content and Message are not read, and
                // both failure paths report the same fixed text.
                if (responseData != null && responseData.Success)
                    listener.onResponse("确认发货成功");
                else listener.onError("确认发货失败");
            }

            @Override
            public void onError(String error) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Confirms receipt by order number. Unlike requestDetailData and requestOrderDeliveryData,
     * OddNumber is sent here without Base64 encoding.
     */
    public void requestConfirmReceive(String oddNumber,MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OddNumber", oddNumber);
        hm.put("OperatorId", "" + getSupplierId());
        hm.put("OperatorName", getSupplierName() + "【供应商】");
        baseOkHttpRequest("vast.order.trade.chkreceiving", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<Integer>>() {
                        }.getType());
                if (responseData != null && responseData.Success) {
                    // A positive Content is delivered to the listener, -12 has its own message,
                    // and any other value gets a generic one.
                    if (responseData.Content > 0) {
                        listener.onResponse(responseData.Content);
                    } else if (responseData.Content == -12) {
                        listener.onError("部分收货情况，请检查是否有发货信息");
                    } else listener.onError("确认收货失败");

                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "确认收货失败" : responseData.Message);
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
     * Stops further shipping for one order, with the supplier id filling both FKId and OperatorId;
     * only a positive Content is success and is passed to the listener.
     */
    public void requestOrderStopDelivery(int orderId,MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKId", "" + getSupplierId());
        hm.put("FKFlag", "2");
        hm.put("OrderId", "" + orderId);
        hm.put("OperatorId", "" + getSupplierId());
        hm.put("OperatorName", getSupplierName() + "【供应商】");
        baseOkHttpRequest("vast.order.trade.stopreceiving", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<Integer> responseData = mGson.fromJson(response,
                        new TypeToken<SuccessResponse<Integer>>() {
                        }.getType());
                if (responseData != null && responseData.Success){
                    if(responseData.Content > 0){
                        listener.onResponse(responseData.Content);
                    }else {
                        listener.onError("订单终止发货失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "订单终止发货失败" : responseData.Message);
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
     * Loads one order's details as the seller (IsBuyer 0), using the Base64-encoded order number.
     * The body is parsed up to three times. The first parse is raw, to check the shape of Content;
     * the second reads it as a list of OrderInfo, to get IsParent of the first entry. The third
     * uses the matching generic type, so children come out either as nested OrderInfo or as
     * OrderItem.
     */
    public void requestDetailData(String oddNumber, MyResponseListener<OrderInfo> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "0");
        hm.put("FromFKId", "" + getSupplierId());
        hm.put("FromFKFlag", "2");
        baseOkHttpRequest("vast.order.trade.getorderinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse temperSuccessResponse = mGson.fromJson(data, SuccessResponse.class);
                if (temperSuccessResponse != null && temperSuccessResponse.Success) {
                    // Under the raw SuccessResponse type, Gson turns a JSON array in Content into
                    // a List and an object into a map, so this test separates a list answer from
                    // any other shape. A non-list Content is reported with the same message as an
                    // empty list.
                    if (temperSuccessResponse.Content instanceof List) {

                        SuccessResponse<ArrayList<OrderInfo>> temperorderInfo1s = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo>>>() {}.getType());
                        if (temperorderInfo1s.Content != null && temperorderInfo1s.Content.size() > 0) {


                            SuccessResponse<ArrayList<OrderInfo>> responseData;
                            OrderInfo orderInfo = temperorderInfo1s.Content.get(0);
                            // 父订单的子项为子订单，否则直接为订单明细
                            if(orderInfo != null && orderInfo.IsParent == 1){
                                responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderInfo<OrderItem>>>>>() {}.getType());
                            }else {
                                responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderItem>>>>() {}.getType());
                            }
                            // Only the first OrderInfo in the list is used, and its items list is
                            // filled here rather than by Gson.
                            OrderInfo orderInfo1 = responseData.Content.get(0);
                            orderInfo1.items = new ArrayList<>();
                            // Flattening covers two levels. A child OrderInfo contributes its own
                            // OrderItem children, a direct OrderItem is added as is, and any other
                            // object is skipped. For a parent whose sub-orders hold 2 and 3 items,
                            // items ends up with 5 entries, in sub-order sequence.
                            for (Object info : orderInfo1.children) {
                                if(info instanceof OrderInfo) {
                                    OrderInfo orderInfo2 = (OrderInfo) info;
                                    if (orderInfo2.children != null && !orderInfo2.children.isEmpty()) {
                                        for (Object item : orderInfo2.children) {
                                            if (item instanceof OrderItem) {
                                                orderInfo1.items.add((OrderItem) item);
                                            }
                                        }
                                    }
                                } else if(info instanceof OrderItem){
                                    orderInfo1.items.add((OrderItem) info);
                                }
                            }
                            listener.onResponse(orderInfo1);
                        } else {
                            listener.onError("您没有权限查看此订单信息");
                        }
                    } else {
                        listener.onError("您没有权限查看此订单信息");
                    }
                } else {
                    listener.onError(temperSuccessResponse == null || TextUtils.isEmpty(temperSuccessResponse.Message) ? "获取订单信息失败" : temperSuccessResponse.Message);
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
     * Overrides the inherited lookup with a local database query that matches supplier, product
     * and goods ids together. A DbException is printed, and the method then returns null.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> priceRulesList = null;

        try {
            priceRulesList = db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId).and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return priceRulesList;
    }
    /**
     * 拼接发货商品数据
     * @param productList
     * @return
     */
    public String composeRetreatSendData(int isOpenBatch,List<DeliveryProduct> productList) {
        // Builds the Goods XML for a shipment as a run of Good elements with no enclosing root
        // element.
        StringBuilder sb = new StringBuilder();
        for (DeliveryProduct item : productList) {
            // A product is written only if some quantity is still unshipped and a positive amount
            // is chosen to send. Quantity 10, SippingQuantity 4 and SendCount 3 writes a Good with
            // Quantity 3, while SippingQuantity 10 or SendCount 0 writes nothing. SendCount is not
            // compared with the remaining 6.
            if (item.Quantity > item.SippingQuantity && item.SendCount > 0) {
                sb.append("<Good>");
                sb.append("<ProductId>" + item.ProductId + "</ProductId>");
                sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
                // Name and SpecValue sit inside CDATA, so markup characters in them stay text; a
                // null value is written as the text null.
                sb.append("<Name><![CDATA[" + item.OrderItemName + "]]></Name>");
                sb.append("<Quantity>" + item.SendCount + "</Quantity>");
                sb.append("<Price>" + item.Price + "</Price>");
                // A null or empty bar code is written as an empty element.
                sb.append("<BarCode>" + (!StringUtils.isEmpty(item.BarCode) ? item.BarCode : "") + "</BarCode>");
                sb.append("<SpecValue><![CDATA[" + item.SpecValue + "]]></SpecValue>");
                sb.append("<OrderItemId>" + item.OrderItemId + "</OrderItemId>");
                // Batches are listed only in batch mode and when some were selected. A selected
                // batch whose GoodsId differs from the product's is skipped, and if every batch is
                // skipped an empty BatchInventorys element remains.
                if(isOpenBatch == 1 && item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                    sb.append("<BatchInventorys>");
                    for(SendBatch sendBatch : item.SelectedBatchs) {
                        if (sendBatch.GoodsId != item.GoodsId) continue;
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + sendBatch.BatchNumber + "</BatchNumber>");
                        sb.append("<Quantity>" + sendBatch.BatchCount + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                    sb.append("</BatchInventorys>");
                }
                sb.append("</Good>");
            }
        }
        return sb.toString();
    }


    /**
     * Serializes an order edit as XML under a root element. The order-level discount, freight,
     * taxes, payment type and consignee come first, then one OrderItem element for each entry of
     * orderInfo.items. When items is null or empty, it returns an empty string instead.
     */
    public String getOrderItemsData(int discountType, double discountRate, int addressId, OrderInfo<OrderItem> orderInfo) {
        String s = "";
        StringBuilder sb = new StringBuilder();
        sb.append("<root>");
        sb.append("<OrderId>" + orderInfo.Id + "</OrderId>");
        // discountType 1 writes Rebate, any other positive value writes Mins, and zero or a
        // negative value leaves the element empty; for example, 2 gives Mins.
        sb.append("<DiscountType>" + (discountType > 0 ? (discountType == 1 ? "Rebate" : "Mins") : "") + "</DiscountType>");
        sb.append("<OrderWholeDiscount>" + discountRate + "</OrderWholeDiscount>");
        // Freight and Taxes are formatted by MoneyUtil's round-half-up helper, while discountRate
        // is written as Java's default double text, such as 0.95.
        sb.append("<Freight>" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderInfo.Freight) + "</Freight>");
        sb.append("<Taxes>" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderInfo.Taxes) + "</Taxes>");
        sb.append("<PayTypeId>" + orderInfo.PayTypeId + "</PayTypeId>");
        sb.append("<ConsigneeId>" + addressId + "</ConsigneeId>");
        if (orderInfo.items != null && !orderInfo.items.isEmpty()) {
            sb.append("<OrderItems>");
            for (OrderItem item : orderInfo.items) {
                sb.append("<OrderItem>");

                sb.append("<Id>" + item.Id + "</Id>");
                sb.append("<ProductId>" + item.ProductId + "</ProductId>");
                sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
                sb.append("<GoodsName><![CDATA[" + ((!StringUtils.isEmpty(item.GoodsName)) ? item.GoodsName : "") + "]]></GoodsName>");
                sb.append("<SpecValue><![CDATA[" + ((!StringUtils.isEmpty(item.SpecValue)) ? item.SpecValue : "") + "]]></SpecValue>");
                sb.append("<DefaultPic>" + ((!StringUtils.isEmpty(item.DefaultPic)) ? item.DefaultPic : "") + "</DefaultPic>");
                // The Unit element receives the item's AuxUnit and DefaultUnit receives its Unit,
                // each replaced by an empty string when StringUtils.isEmpty is true.
                sb.append("<Unit>" + ((!StringUtils.isEmpty(item.AuxUnit)) ? item.AuxUnit : "") + "</Unit>");
                sb.append("<DefaultUnit>" + ((!StringUtils.isEmpty(item.Unit)) ? item.Unit : "") + "</DefaultUnit>");
                sb.append("<SalesPrice>" + item.AuxPrice + "</SalesPrice>");
                sb.append("<SalesIntegral>" + item.AuxSalesIntegral + "</SalesIntegral>");
                // The conditional is typed double, so a positive AuxQty is written in double form,
                // and zero or a negative AuxQty such as -1 is written as 0.0.
                sb.append("<Quantity>" + ((item.AuxQty > 0) ? item.AuxQty : 0.0) + "</Quantity>");
                sb.append("<AuxRate>" + item.AuxRate + "</AuxRate>");
                sb.append("<GoodsCode><![CDATA[" + ((!StringUtils.isEmpty(item.GoodsCode)) ? item.GoodsCode : "") + "]]></GoodsCode>");
                sb.append("<BarCode><![CDATA[" + ((!StringUtils.isEmpty(item.BarCode)) ? item.BarCode : "") + "]]></BarCode>");
                sb.append("<Weight>" + item.Weight + "</Weight>");

                sb.append("</OrderItem>");
            }
            sb.append("</OrderItems>");
            // The closing root tag is added only inside this branch, so any non-empty return is
            // the complete document.
            sb.append("</root>");
            s = sb.toString();
        }

        return s;
    }

    /**
     * Joins fixed literal fields and order values with | in a set position order. With PayTypeId
     * 3, UserId 5, FKId 9, Id 100 and OddNumber A1, it begins 20|3|0|1|5|2|9|7|100|A1| and
     * continues with Payables and a trailing |0|1.
     */
    public String getOrderSignStr(Order order) {
        return "20|" + order.PayTypeId + "|0|1|" + order.UserId + "|2|" + order.FKId + "|7|" + order.Id + "|" + order.OddNumber + "|" + order.Payables + "|0|1";
    }

    /**
     * Holder idiom: the JVM initializes this class, and so INSTANCE, on its first access from
     * getInstance, and class initialization runs only once even when threads race.
     */
    private static class SingletonHolder {
        private static SupplierOrderListBiz INSTANCE = new SupplierOrderListBiz(mContext);
    }
}

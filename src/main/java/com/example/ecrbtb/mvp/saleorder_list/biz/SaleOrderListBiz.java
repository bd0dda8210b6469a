/*
 * Wraps the seller-side order calls of a remote API for the sales-order screens, and reshapes some
 * of the replies for display. Each request method fills a HashMap of string parameters, always
 * including a "v" version and often store values from BaseBiz. It sends the map under a dotted
 * method name through baseOkHttpRequest or baseOkHttpRequestByCache, then parses the reply string
 * with mGson into a SuccessResponse of the expected type. Results reach a MyResponseListener as
 * onResponse or onError, and the IDataResponse onComplete hooks do nothing.
 * handlerMultiItemEntityData flattens an order page into list rows, and composeRetreatSendData
 * builds the goods XML that commitOrderDelivery sends.
 */
package com.example.ecrbtb.mvp.saleorder_list.biz;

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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 销售订单模块
 */
public class SaleOrderListBiz extends BaseBiz {

    /**
     * This field is static, so every construction of this class overwrites it with
     * CategoryBiz.getInstance for that constructor's context, and all instances share the latest
     * value.
     */
    private static CategoryBiz mCategoryBiz;

    /**
     * The constructor is public as well as used by the holder, so callers can build separate
     * instances. Each new instance still replaces the static mCategoryBiz.
     */
    public SaleOrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * The JVM initializes this holder class only when getInstance first reads INSTANCE. The
     * singleton is therefore built lazily and only once, with whatever mContext holds at that
     * moment.
     */
    private static class SingletonHolder {
        private static SaleOrderListBiz INSTANCE = new SaleOrderListBiz(mContext);
    }

    /**
     * getInstance writes this field before it touches the holder, so the context from the first
     * call becomes the one the singleton is built with. If that first call passes null, the
     * instance is built with a null context.
     */
    private static Context mContext;

    /**
     * Later calls with a different context update mContext but return the same instance built on
     * the first call. The application context is stored rather than the caller's own context, so
     * the long-lived instance keeps the app-wide one.
     */
    public static SaleOrderListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    //查询销售订单总数
    public void requestSaleOrderCount(boolean isLoadCache, final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // FKFlag is fixed at "2" and ToFKFlag comes from getFkFlag(). requestSaleOrderData instead
        // fixes ToFKFlag at "1". Both scope the request to the current store through ToFKId.
        hm.put("FKFlag", "2");
        hm.put("ToFKFlag", String.valueOf(getFkFlag()));
        hm.put("ToFKId", String.valueOf(getStoreId()));


        // isLoadCache is passed to baseOkHttpRequestByCache unchanged, so the caller decides
        // whether a cached reply may be used.
        baseOkHttpRequestByCache(isLoadCache, "vast.order.order.count", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds an OrderCount for Content instead of a map.
                SuccessResponse<OrderCount> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderCount>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // A failed reply with an empty Message falls back to the fixed count-failure
                    // text. This method uses StringUtils.isEmpty, where the later methods use
                    // TextUtils.isEmpty.
                    listener.onError(StringUtils.isEmpty(responseData.Message) ? "获取订单总数失败" : responseData.Message);
                }
            }

            // Left empty, as in every request below; each outcome reaches the listener through
            // getResponseData or onError.
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    // 查询销售订单
    public void requestSaleOrderData(boolean isLoadCache, String keyword, String orderStatus
            , int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        // A fresh map is built per call, so parameters never carry over between requests.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("ToFKFlag", "1");
        hm.put("ToFKId", String.valueOf(getStoreId()));
        // Pages hold 20 orders. pageIndex is sent as given, so the caller owns the page numbering
        // and decides when to stop.
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        // keyword and orderStatus are sent unchanged, including null or empty values.
        hm.put("SearchKeyword", keyword);
        hm.put("Status", orderStatus);
        // Orders come newest first, sorted descending on "o.Id".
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
                    // Unlike most methods here, the server Message is forwarded with no fallback
                    // text, so the listener may receive null.
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //把销售订单数据处理成MultiItemEntity列表
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderData) {
        // Flattens orders into adapter rows. Each order gives a SaleOrder header, then its child
        // OrderItems, then the Order itself as the closing row. Example: order A with items a1 and
        // a2, and order B with none, give six rows: SaleOrder(A), a1, a2, A, SaleOrder(B), B. A
        // null response, null data or an empty page yields an empty list.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderData != null && orderData.data != null && !orderData.data.isEmpty()) {
            for (Order order : orderData.data) {
                SaleOrder saleOrder = new SaleOrder();
                saleOrder.Order = order;
                multiItemEntityList.add(saleOrder);
                if (order.Children != null && !order.Children.isEmpty()) {
                    List<OrderItem> orderItems = new ArrayList<>();
                    for (OrderItem orderItem : order.Children) {
                        // Each item gets a back reference to its parent order, which changes the
                        // objects inside orderData itself.
                        orderItem.order = order;
                        orderItems.add(orderItem);
                        multiItemEntityList.add(orderItem);
                    }
                    // The order's OrderItems is replaced with a new list of the same items. Orders
                    // with null or empty Children keep whatever OrderItems they already had.
                    order.OrderItems = orderItems;
                }
                // The order row is added after its items, so it closes that order's group.
                multiItemEntityList.add(order);
            }
        }
        return multiItemEntityList;
    }

    //销售订单商品核销操作
    public void auditOrder(String extractToken, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Version "3.0" with FKFlag "1", FKId and the store token identify the caller.
        // extractToken is sent as given.
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("Token", getStoreToken());
        hm.put("extractToken", extractToken);

        baseOkHttpRequest("vast.order.trade.audit", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // On success the raw reply string goes to onResponse, not the parsed number.
                    // Only a positive Content counts as done: -101 gets its own message, and 0 or
                    // any other value gets the generic failure.
                    if (responseData.Content > 0) {
                        listener.onResponse(data);
                    } else if (responseData.Content == -101) {
                        listener.onError("该订单不在核销范围(即待发货)，请核对后重试");
                    } else {
                        listener.onError("订单核销操作失败");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"核销操作失败":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by the fixed failure text, so the underlying error
                // string is not passed on.
                listener.onError("订单核销操作失败");
            }
        });
    }

    //取消销售订单业务
    public void cancelOrder(int orderId, String cause, String otherCause, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        // Numbers become strings by concatenation with "", which gives the same text as the
        // String.valueOf calls used elsewhere.
        hm.put("FKId", "" + getStoreId());
        hm.put("OrderId", "" + orderId);
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        // LoginId repeats the store id, and LoginName is the store name with the 【客户】 suffix.
        hm.put("LoginId", "" + getStoreId());
        hm.put("LoginName", getStoreName() + "【客户】");
        baseOkHttpRequest("vast.order.trade.cancel", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // A positive Content means the order was cancelled. -2 and -11 map to their
                    // own messages, and anything else, including 0, maps to the generic failure.
                    if (responseData.Content > 0) {
                        listener.onResponse("订单取消成功");
                    } else {
                        if (responseData.Content == -2) {
                            listener.onError("已发货、已完成、已作废的订单不能再取消");
                        } else if (responseData.Content == -11) {
                            listener.onError("请完善银行账户，以便退款操作");
                        } else {
                            listener.onError("订单取消失败");
                        }
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"订单取消失败":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                // As in auditOrder, the transport error text is dropped in favour of the fixed
                // message.
                listener.onError("订单取消失败");
            }
        });
    }

    //审核取消订单
    public void auditCancel(int orderId, int status, String opinion,
                            final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("OrderId", String.valueOf(orderId));
        // status is sent as a number string and opinion as Remark; neither is checked against
        // allowed values here.
        hm.put("Status", String.valueOf(status));
        hm.put("Remark", opinion);
        hm.put("LoginId", "" + getStoreId());
        hm.put("LoginName", getStoreName() + "【客户】");

        baseOkHttpRequest("vast.order.trade.auditcancel", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        // Only a positive Content counts as success, and the listener then
                        // receives the raw reply JSON.
                        listener.onResponse(data);
                    } else {
                        listener.onError("订单取消审核失败");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"订单取消审核失败":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError("订单取消审核失败");
            }
        });
    }

    //确认收货
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // The order is identified by OddNumber sent as plain text, whereas
        // requestOrderDeliveryData and requestDetailData pass it through
        // StringUtils.getBase64String. No FKFlag or FKId is sent; OperatorId and OperatorName
        // carry the store.
        hm.put("OddNumber", oddNumber);
        hm.put("OperatorId", "" + getStoreId());
        hm.put("OperatorName", getStoreName() + "【客户】");
        baseOkHttpRequest("vast.order.trade.chkreceiving", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        // The positive Content value itself is passed on. -12 is singled out with
                        // the partial-receipt message.
                        listener.onResponse(responseData.Content);
                    } else {
                        if (responseData.Content == -12) {
                            listener.onError("部分收货情况，请检查是否有发货信息");
                        } else {
                            listener.onError("确认收货失败");
                        }
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"确认收货失败":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                // Transport errors pass through unchanged here, unlike in the cancel and audit
                // methods.
                listener.onError(error);
            }
        });
    }

    //获取调整订单数据
    public void requestAdjustInitData(int orderId, final MyResponseListener<OrderAdjust> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("vast.order.adjust.init", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content arrives as an array and only its first element is used. An empty or
                // missing array gives onResponse(null) rather than an error, so callers must
                // handle null.
                SuccessResponse<ArrayList<OrderAdjust>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderAdjust>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content != null && responseData.Content.size() > 0) {
                        listener.onResponse(responseData.Content.get(0));
                    } else {
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //订单调整
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause,
                            final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        // Id, OriginalAmount and FreeFreight are read from orderAdjust, such as the object
        // requestAdjustInitData delivers, so a null orderAdjust throws here before any request is
        // sent. adjustAmount and cause are sent as given.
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
                    // -11 is the one named refusal and is reported as the one-adjustment-only
                    // message. Other non-positive values get the generic failure.
                    if (responseData.Content > 0) {
                        listener.onResponse(data);
                    } else if (responseData.Content == -11) {
                        listener.onError("只允许对订单调价一次");
                    } else {
                        listener.onError("价格调整失败");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"价格调整失败":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError("价格调整失败");
            }
        });
    }

    //获取订单发货数据
    public void requestOrderDeliveryData(String oddNumber, int depotId, final MyResponseListener<DeliveryResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        // OddNumber passes through StringUtils.getBase64String before sending. The Token here
        // comes from getToken(), whereas auditOrder sends getStoreToken().
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());

        baseOkHttpRequest("vast.order.sendgoods.get", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<DeliveryResponse> responseData = mGson.fromJson(response, new TypeToken<SuccessResponse<DeliveryResponse>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // Failures forward the server Message without any fallback text.
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //获取货品批次数据
    public void requestGoodsBatchData(int goodsId, int depotId, final MyResponseListener<List<SendBatch>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        // A single goodsId is sent under the plural key GoodsIds, together with depotId.
        hm.put("GoodsIds", String.valueOf(goodsId));
        hm.put("DepotId", String.valueOf(depotId));

        baseOkHttpRequest("vast.mall.goods.batchs", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<SendBatch>> responseData = mGson.fromJson(response, new TypeToken<SuccessResponse<List<SendBatch>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // The batch list is forwarded as parsed, which may be null or empty.
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //确认发货
    public void commitOrderDelivery(int orderId, int depotId, int isOpenBatch, int isFull, List<DeliveryProduct> productList,
                                    Logistic logistic, String oddNumber, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        // FKName carries the 【定货商】 suffix, not the 【客户】 suffix used by the cancel and audit calls.
        hm.put("FKName", getStoreName() + "【定货商】");
        hm.put("OrderId", String.valueOf(orderId));
        hm.put("DepotId", String.valueOf(depotId));
        hm.put("IsBatch", String.valueOf(isOpenBatch));
        hm.put("IsFull", String.valueOf(isFull));
        // Goods is the XML fragment from composeRetreatSendData, built with the same isOpenBatch,
        // so batch elements appear only when that flag is 1. Lines with nothing left to send are
        // left out of it.
        hm.put("Goods", composeRetreatSendData(isOpenBatch, productList));
        // logistic must be non-null. Its Id and Name are converted with String.valueOf, so a null
        // Name is sent as the text "null".
        hm.put("LogisticsId", String.valueOf(logistic.Id));
        hm.put("LogisticsName", String.valueOf(logistic.Name));
        hm.put("LogisticsOdd", oddNumber);

        baseOkHttpRequest("vast.order.goods.send", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                // Success rests on the Success flag alone; the Integer Content is not inspected,
                // unlike in the other write calls.
                if (responseData != null && responseData.Success) {
                    listener.onResponse("确认发货成功");
                } else {
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                // Any transport error becomes the fixed delivery-failure text.
                listener.onError("确认发货失败");
            }
        });
    }


    //请求订单详情数据
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderInfo> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        // IsBuyer is fixed at "0", and the From keys carry the store id with flag "1".
        hm.put("IsBuyer", "0");
        hm.put("FromFKId", "" + getStoreId());
        hm.put("FromFKFlag", "1");

        // This overload of baseOkHttpRequestByCache takes no isLoadCache argument.
        baseOkHttpRequestByCache("vast.order.trade.getorderinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // This first, untyped parse only tests the shape of the reply. With the raw class,
                // Gson reads Content as a plain Object, so a JSON array becomes a List and
                // anything else fails the instanceof check.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content instanceof List) {
                        // This second parse reads the array as OrderInfo only to inspect IsParent
                        // on the first entry. That value decides the generic type used for the
                        // third parse.
                        SuccessResponse<ArrayList<OrderInfo>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo>>>() {
                        }.getType());
                        if (responseData.Content != null && responseData.Content.size() > 0) {
                            OrderInfo orderInfo = responseData.Content.get(0);
                            SuccessResponse<ArrayList<OrderInfo>> responseData1;
                            // With IsParent == 1 the children are parsed as OrderInfo records that
                            // hold OrderItems. Any other value, or a null first entry, parses the
                            // children directly as OrderItem. The same JSON is parsed a third time
                            // so that Gson builds the right nested classes.
                            if (orderInfo != null && orderInfo.IsParent == 1) {
                                //是父订单
                                responseData1 = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderInfo<OrderItem>>>>>() {
                                }.getType());
                            } else {
                                //子订单
                                responseData1 = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderItem>>>>() {
                                }.getType());
                            }
                            OrderInfo orderInfo1 = responseData1.Content.get(0);
                            // items collects every line item into one flat list. A direct
                            // OrderItem child is added as is, and an OrderInfo child contributes
                            // its own OrderItem children. Example: a parent with two sub-orders of
                            // three items each gives six items, and a plain order with four items
                            // gives four.
                            orderInfo1.items = new ArrayList<>();
                            for (Object childObject : orderInfo1.children) {
                                if (childObject instanceof OrderInfo) {
                                    OrderInfo childOrder = (OrderInfo) childObject;
                                    // A sub-order with null or empty children adds nothing.
                                    // Children of any other class are skipped at both levels.
                                    if (childOrder.children != null && !childOrder.children.isEmpty()) {
                                        for (Object childItem : childOrder.children) {
                                            if (childItem instanceof OrderItem) {
                                                orderInfo1.items.add(childItem);
                                            }
                                        }
                                    }
                                } else if (childObject instanceof OrderItem) {
                                    orderInfo1.items.add(childObject);
                                }
                            }
                            listener.onResponse(orderInfo1);
                        } else {
                            // A successful response with an empty list is also a permission
                            // error: null makes the detail say so and close.
                            listener.onResponse(null);
                        }
                    } else {
                        // Content that is not an array, such as an object or null, also ends as
                        // onResponse(null).
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(successResponse.Message)?"获取订单信息失败":successResponse.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //获取收款退款信息
    public void requestReceiveRefundData(int orderId, final MyResponseListener<ReceiveRefund> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // The detail lookups for refunds, dispatch, invoice, logs and returns all send only v and
        // OrderId, with no store keys.
        hm.put("v", "3.0");
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("vast.order.trade.receiverefundinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<ArrayList<ReceiveRefund>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<ReceiveRefund>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // The first element is used, or null for an empty or missing array, the same
                    // rule as in requestAdjustInitData.
                    if (responseData.Content != null && !responseData.Content.isEmpty()) {
                        listener.onResponse(responseData.Content.get(0));
                    } else {
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //获取发货信息
    public void requestDeliverData(int orderId, final MyResponseListener<List<OrderDeliver>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("vast.order.trade.dispatchinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<OrderDeliver>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<OrderDeliver>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // The list goes out as parsed and may be null or empty.
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //获取发票信息
    public void requestInvoiceData(int orderId, final MyResponseListener<OrderInvoice> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("vast.order.trade.invoiceinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<ArrayList<OrderInvoice>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInvoice>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // Only the first invoice entry is used, and an empty reply gives null rather
                    // than an error.
                    if (responseData.Content != null && !responseData.Content.isEmpty()) {
                        listener.onResponse(responseData.Content.get(0));
                    } else {
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //获取操作日志
    public void requestLoginfoData(int orderId, final MyResponseListener<List<OrderLog>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("vast.order.trade.loginfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<OrderLog>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<OrderLog>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // The log list is forwarded as parsed, null or empty included.
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //获取订单退货数据
    public void requestRetreatData(int orderId, final MyResponseListener<List<OrderRetreat>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("vast.order.trade.retreatinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<OrderRetreat>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<OrderRetreat>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // Unlike requestDeliverData and requestLoginfoData, an empty list is turned
                    // into null here. Callers therefore see null for both a missing and an empty
                    // result.
                    if (responseData.Content != null && !responseData.Content.isEmpty()) {
                        listener.onResponse(responseData.Content);
                    } else {
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message)?"数据解析出错":responseData.Message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //获取商品起批量范围和报价
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> priceRulesList = null;
        try {
            // The rows come from the local database db, not the network, and must match
            // SupplierId, ProductId and GoodsId together. A DbException is printed and the method
            // returns null, so callers must be ready for null.
            priceRulesList = db.selector(PriceRules.class).where("SupplierId", "=", supplierId).and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return priceRulesList;
    }

    //合成发货提交的商品数据
    public String composeRetreatSendData(int isOpenBatch, final List<DeliveryProduct> productList) {
        // Builds a run of <Good> elements with no enclosing root, so an empty list, or one where
        // nothing qualifies, gives "". productList must be non-null.
        StringBuilder sb = new StringBuilder();
        for (DeliveryProduct item : productList) {
            // A line is included only when Quantity is above SippingQuantity and SendCount is
            // positive, and the quantity written is SendCount. Example: Quantity 10,
            // SippingQuantity 4 and SendCount 3 give <Quantity>3</Quantity>. Quantity 5 with
            // SippingQuantity 5 is skipped, whatever SendCount is.
            if (item.Quantity > item.SippingQuantity && item.SendCount > 0) {
                sb.append("<Good>");
                sb.append("<ProductId>" + item.ProductId + "</ProductId>");
                sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
                // Name and SpecValue are wrapped in CDATA, so XML markup characters in them stay
                // literal text. The other values are concatenated as they are, and a null
                // OrderItemName or SpecValue becomes the text "null".
                sb.append("<Name><![CDATA[" + item.OrderItemName + "]]></Name>");
                sb.append("<Quantity>" + item.SendCount + "</Quantity>");
                sb.append("<Price>" + item.Price + "</Price>");
                // A BarCode that StringUtils.isEmpty reports as empty yields an empty element
                // instead of the text "null".
                sb.append("<BarCode>" + ((!StringUtils.isEmpty(item.BarCode)) ? item.BarCode : "") + "</BarCode>");
                sb.append("<SpecValue><![CDATA[" + item.SpecValue + "]]></SpecValue>");
                sb.append("<OrderItemId>" + item.OrderItemId + "</OrderItemId>");

                // Batch data is added only when isOpenBatch is 1 and at least one batch was
                // selected. The BatchInventorys wrapper is then written even if every batch is
                // skipped below.
                if (isOpenBatch == 1) {
                    if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                        sb.append("<BatchInventorys>");
                        for (SendBatch batch : item.SelectedBatchs) {
                            // Skips batches whose GoodsId differs from this line's, so only this
                            // goods' batches are sent. Each kept batch sends its BatchNumber and
                            // its own BatchCount.
                            if (batch.GoodsId != item.GoodsId) continue;
                            sb.append("<BatchInventory>");
                            sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                            sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                            sb.append("</BatchInventory>");
                        }
                        sb.append("</BatchInventorys>");
                    }
                }
                sb.append("</Good>");
            }
        }
        return sb.toString();
    }

    public String getOrderSignStr(Order order) {
        // Joins fixed literals and order fields with "|" into thirteen segments in a set order.
        // PayTypeId is second, UserId fifth, FKId seventh, Id ninth, OddNumber tenth and Payables
        // eleventh; the other segments are literals. Each field is written the way Java string
        // concatenation prints it, so a null becomes "null".
        return "20|" + order.PayTypeId + "|0|4|" + order.UserId + "|1|"
                + order.FKId + "|7|" + order.Id + "|" + order.OddNumber + "|"
                + order.Payables + "|0|1";
    }
}

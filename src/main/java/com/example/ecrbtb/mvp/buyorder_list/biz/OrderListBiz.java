/*
 * Builds parameter maps for the buyer's order endpoints, sends them through the base class's HTTP
 * helpers, parses each Gson reply into a SuccessResponse wrapper and reports the outcome to a
 * MyResponseListener as either content or an error message. The store id, name and token come from
 * the base class and are stamped into most requests. Two flattening methods turn order responses
 * into the header, item and closing rows that a multi-type list shows. The remaining helpers read
 * price rules from the local database and build the pipe-separated strings used to sign single or
 * merged order payments.
 */
package com.example.ecrbtb.mvp.buyorder_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class OrderListBiz extends BaseBiz {
    /**
     * Static so the lazy holder can read it when it first builds the instance; each getInstance
     * call with a non-null context overwrites it with that context's application context.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;


    /**
     * Returns the one shared instance. The holder class is initialised only on first use, so the
     * instance is built with the context stored by the first call; contexts passed later update
     * mContext but never rebuild the instance.
     */
    public static OrderListBiz getInstance(Context ctx) {
        if (ctx != null) {
            // The application context is stored rather than the caller's context, so the static
            // field does not keep an Activity alive.
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static OrderListBiz INSTANCE = new OrderListBiz(mContext);
      }

    /**
     * Public, so separate instances can also be made; each construction resets the shared static
     * mCategoryBiz from its own context.
     */
    public OrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }



    /**
     * Fetches the order counts for the current store as buyer; isLoadCache is passed straight to
     * the base helper's cache handling. On a null or unsuccessful reply the server's Message is
     * reported if present, otherwise a fixed fallback text.
     */
    public void requestOrderOrderCount(boolean isLoadCache, final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FromFKFlag", "1");
        hm.put("FromFKId", String.valueOf(getStoreId()));

        // The reply is handled in getResponseData; onComplete does nothing here or in any request
        // below.
        baseOkHttpRequestByCache(isLoadCache, "vast.order.order.count", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // An anonymous TypeToken subclass keeps the generic argument, so Gson fills
                // Content as OrderCount instead of a raw map.
                SuccessResponse<OrderCount> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderCount>>(){}.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || StringUtils.isEmpty(responseData.Message) ? "获取订单总数失败" : responseData.Message);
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
     * 【获取买家订单数据】
     * @param isLoadCache 是否加载缓存数据
     * @param keyword 关键字
     * @param orderStatus 订单状态
     * @param pageIndex
     * @param listener
     */
    public void requestOrderData(boolean isLoadCache, String keyword, String orderStatus, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FromFKFlag", "1");
        hm.put("FromFKId", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Pages are fixed at 20 rows, so pageIndex alone picks the slice; sorting by o.Id
        // descending puts the highest order id first.
        hm.put("PageSize", String.valueOf(20));
        hm.put("SearchKeyword", keyword);
        // With a null or empty status no Status key is sent at all, so the list is not filtered by
        // status.
        if (!StringUtils.isEmpty(orderStatus)) {
            // "70": completed orders that have not been commented yet
            if (orderStatus.equals("70")){
                hm.put("Status", "7");
                hm.put("IsComment", "0");
            } else
                hm.put("Status", orderStatus);
        }
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");

        baseOkHttpRequestByCache(isLoadCache, "vast.order.order.listbybuyers", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierOrderResponse>>(){}.getType());
                if (responseData != null && responseData.Success) {
                    // The whole SupplierOrderResponse is handed on; turning it into list rows is
                    // left to handlerMultiItemEntityData.
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message)? "数据解析出错" : responseData.Message);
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
     * Flattens orders into list rows: for each order a TradeOrder header, then its matching items,
     * then the Order itself as the closing row. Example: orders A (Id 5) and B (Id 6) with items
     * whose OrderId values are 5, 6, 5 give TradeOrder(A), item1, item3, A, TradeOrder(B), item2,
     * B.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(OrderResponse orderData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderData != null && orderData.Order != null && !orderData.Order.isEmpty()) {
            // Nothing is produced unless both the order list and the flat item list are non-empty;
            // orders without a single item anywhere yield no rows.
            if (orderData.OrderItem != null && !orderData.OrderItem.isEmpty()) {
                for (Order order : orderData.Order) {
                    TradeOrder tradeOrder = new TradeOrder();
                    tradeOrder.Order = order;
                    multiItemEntityList.add(tradeOrder);
                    List<OrderItem> orderItems = new ArrayList<>();
                    for (OrderItem orderItem : orderData.OrderItem) {
                        // An item joins an order when its own OrderId or its ParentId equals the
                        // order's Id, so items of child orders land under their parent; an item
                        // matching two orders is listed under both and its order field ends on the
                        // later one.
                        if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                            orderItem.order = order;
                            orderItems.add(orderItem);
                        }
                    }

                    // The matched items are also stored on the order, so the adapter can reach
                    // them from either the closing row or each item's back-reference.
                    order.OrderItems = orderItems;
                    multiItemEntityList.addAll(orderItems);
                    multiItemEntityList.add(order);
                }
            }
        }
        return multiItemEntityList;
    }


    /**
     * Same row layout as the other overload, but items come nested in each order's Children; an
     * order with no children still gets its header and closing rows.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderData != null && orderData.data != null && !orderData.data.isEmpty()) {
            for (Order order : orderData.data) {
                TradeOrder tradeOrder = new TradeOrder();
                tradeOrder.Order = order;
                multiItemEntityList.add(tradeOrder);
                if (order.Children!= null && !order.Children.isEmpty()) {
                    List<OrderItem> orderItems = new ArrayList<>();
                    for (OrderItem orderItem : order.Children) {
                        // Children are still filtered by OrderId or ParentId, so a child tied to
                        // neither id is dropped from both the rows and OrderItems.
                        if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                            orderItem.order = order;
                            orderItems.add(orderItem);
                        }
                    }
                    order.OrderItems = orderItems;
                    multiItemEntityList.addAll(orderItems);
                }

                multiItemEntityList.add(order);
            }
        }
        return multiItemEntityList;
    }


    /**
     * 【获取订单支付结束时间】
     * @param orderId 订单id
     * @param listener
     */
    public void requestOrderPayEndTime(int orderId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("OrderId", String.valueOf(orderId));

        // Always sends with the cache flag set to true; the Content string is passed to the
        // listener unchanged.
        baseOkHttpRequestByCache(true, "vast.order.trade.getpayendtime", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>(){}.getType());
                if (responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(responseData.Message) ? "获取订单支付结束时间失败" : responseData.Message);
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
     * 【取消订单】
     * @param orderId
     * @param cause 原因
     * @param otherCause 其它原因
     * @param listener
     */
    public void cancelOrder(int orderId, String cause, String otherCause, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Cancels as the store itself: the store id is sent as both FKId and LoginId, and the
        // login name is the store name with a fixed customer tag appended.
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("OrderId", orderId + "");
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        hm.put("LoginId", getStoreId() + "");
        hm.put("LoginName", getStoreName() + "【客户】");

        baseOkHttpRequest("vast.order.trade.cancel", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success) {
                    // Content above 0 means success, -2 and -11 map to their own messages, and 0
                    // or any other negative value gives the generic failure text.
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
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message)? "订单取消失败": responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by the generic failure text rather than passed
                // through as the other requests here do.
                listener.onError("订单取消失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 【再次购买】
     * @param orderId 订单id
     * @param listener
     */
    public void requestAgainbuy(int orderId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("OrderId", String.valueOf(orderId));

        baseOkHttpRequest("vast.order.trade.againbuy", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success) {
                    // A positive Content is passed on as-is; zero or a negative value is reported
                    // as a failure to add the order's goods to the purchase cart.
                    if (responseData.Content > 0) {
                        listener.onResponse(responseData.Content);
                    } else {
                        listener.onError("加入进货车失败");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "加入进货车失败" : responseData.Message);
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
     * 【确认收货】
     * @param oddNumber 编号
     * @param listener
     */
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("OddNumber", oddNumber);
        // The store is recorded as the operator, with the same customer tag on its name as in
        // cancelOrder.
        hm.put("OperatorId", getStoreId() + "");
        hm.put("OperatorName", getStoreName() + "【客户】");

        baseOkHttpRequest("vast.order.trade.chkreceiving", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success) {
                    if (responseData.Content > 0) {
                        listener.onResponse(responseData.Content);
                    } else if (responseData.Content == -12) {
                        listener.onError("部分收货情况，请检查是否有发货信息");
                    } else {
                        listener.onError("确认收货失败");
                    }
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
     * 【提交订单】
     * @param orderId 订单id
     * @param addressId 收货地址Id
     * @param payTypeId 支付类型Id
     * @param listener
     */
    public void requestSubmitOrder(int orderId, int addressId, int payTypeId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", getStoreId() + "");
        hm.put("OrderId", orderId + "");
        hm.put("AddressId", addressId + "");
        hm.put("PayTypeId", payTypeId + "");

        baseOkHttpRequest("vast.order.trade.submitorder", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (responseData != null && responseData.Success) {
                    // Only the sign of Content matters: any positive value produces a fixed
                    // success message, not the number itself.
                    if (responseData.Content > 0) {
                        listener.onResponse("订单提交成功！");
                    } else {
                        listener.onError("订单提交失败，请稍后再试！");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "订单提交失败，请稍后再试！" : responseData.Message);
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
     * 【直接付款】
     * @param orderId 订单id
     * @param listener
     */
    public void requestOrderImmediatelyPay(int orderId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", getStoreId() + "");
        hm.put("OrderId", orderId + "");
        // Unlike the other trade calls, this one also carries the store token.
        hm.put("token", getStoreToken());

        baseOkHttpRequest("vast.order.trade.immediatelypay", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Parsed without a TypeToken, so Content arrives in Gson's generic map form; it is
                // re-serialised to JSON and read with org.json to get Result, Data and Error.
                SuccessResponse responseData = mGson.fromJson(data, SuccessResponse.class);
                if (responseData != null && responseData.Success) {
                    try {
                        JSONObject resultObject = new JSONObject(mGson.toJson(responseData.Content));
                        if (resultObject != null) {
                            // Result 1 passes the Data string to onResponse; any other Result
                            // passes the Error string, which optString turns into an empty string
                            // when the key is missing.
                            if (resultObject.optInt("Result") == 1) {
                                listener.onResponse(resultObject.optString("Data"));
                            } else {
                                listener.onError(resultObject.optString("Error"));
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onError("请求支付失败，请稍后再试！");
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "请求支付失败，请稍后再试！" : responseData.Message);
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
     * 【获取交易订单详情】
     * @param oddNumber 交易订单编号
     * @param listener
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderInfo> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // The odd number is passed through StringUtils.getBase64String before sending, and the
        // request is flagged as coming from the buyer side of the trade.
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "1");
        hm.put("FromFKId", getStoreId() + "");
        hm.put("FromFKFlag", "1");

        baseOkHttpRequestByCache("vast.order.trade.getorderinfo", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A first untyped parse only checks success and whether Content is a list; a
                // non-list Content is reported as having no permission to view the order.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content instanceof List) {
                        SuccessResponse<ArrayList<OrderInfo>> responseData;
                        // A second parse only reads the first entry's IsParent, which picks the
                        // shape for the third, fully typed parse.
                        SuccessResponse<ArrayList<OrderInfo>> responseData1 = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo>>>(){}.getType());
                        if (responseData1.Content != null && responseData1.Content.size() > 0) {
                            OrderInfo orderInfo = responseData1.Content.get(0);
                            if (orderInfo != null && orderInfo.IsParent == 1) { // 格式: 子订单【子商品】
                                responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderInfo<OrderItem>>>>>(){}.getType());
                            } else { // 格式: 子订单【商品】
                                responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderItem>>>>(){}.getType());
                            }
                            // Only the first OrderInfo is returned. Its items list is rebuilt by
                            // walking children, taking OrderItems directly or one level down from
                            // child OrderInfos, so both reply shapes give the same flat items
                            // list.
                            OrderInfo orderInfo1 = responseData.Content.get(0);
                            orderInfo1.items = new ArrayList<>();
                            for (Object object : orderInfo1.children) {
                                if (object instanceof OrderInfo) {
                                    OrderInfo object1 = (OrderInfo) object;
                                    if (object1.children != null && !object1.children.isEmpty()) {
                                        for (Object o : object1.children) {
                                            if (o instanceof OrderItem) {
                                                orderInfo1.items.add((OrderItem) o);
                                            }
                                        }
                                    }
                                } else if (object instanceof OrderItem) {
                                    orderInfo1.items.add((OrderItem) object);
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
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "获取订单信息失败"  : successResponse.Message);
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





    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> priceRules = null;
        try {
            priceRules = db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return priceRules;
    }


    /**
     * Builds the pipe-joined sign string for paying one order. Example: IsAlone 1, FKFlag 2, FKId
     * 8, Payables 100.0 and PaidMoney 30.0 give payee type 2, payee id 8 and an amount field of
     * 70.0, the unpaid remainder.
     */
    public String getOrderSignStr(Order order) {
        // 签名字符串: 总线型|支付类型|是否合并交易|是否合并下单|付款人ID|付款人类型|收款人ID|收款方类型|订单Id|订单编号|交易金额|是否验证密码|是否免密
        int proprietorType = order.IsAlone == 1 ? order.FKFlag : order.Proprietor; // 独立下单:FKFlag 订单方; 否则: Proprietor 品牌方
        // Picked by the same IsAlone test as the type, so the payee id and type always come from
        // the same pair of fields.
        int proprietorId = order.IsAlone == 1 ? order.FKId : order.ProprietorId;
        // The field after the payee id is always written as 0 for single orders.
        int parentId = 0;
        String signStr = "20|" + order.PayTypeId + "|0|1|" + order.UserId + "|" + proprietorType + "|" + proprietorId + "|" + parentId + "|" +
                order.Id + "|" + order.OddNumber + "|" + (order.Payables - order.PaidMoney) + "|1|0";
        return signStr;
    }

    /**
     * Builds one sign string for several orders paid together: ids and odd numbers are
     * comma-joined in list order, the amount is the sum of each order's full Payables, and payment
     * type, payer and payee id come from the first order. Example: orders 5 and 6 with Payables
     * 10.5 and 4.5 give ids 5,6 and amount 15.0.
     */
    public String getMergeOrderSignStr(List<Order> orders) {
        // 签名字符串: 总线型|支付类型|是否合并交易|是否合并下单|付款人ID|付款人类型|收款人ID|收款方类型|订单Id|订单编号|交易金额|是否验证密码|是否免密
        StringBuffer orderIdBuffer = new StringBuffer();
        StringBuffer oddNumbersBuffer = new StringBuffer();
        Order mainOrder = null;
        double driation = 0.0;
        if (orders != null && !orders.isEmpty()) {
            for (int i = 0; i < orders.size(); i++) {
                Order order = orders.get(i);
                driation += order.Payables;
                orderIdBuffer.append(order.Id);
                oddNumbersBuffer.append(order.OddNumber);
                // A separator goes only between entries, so neither joined list ends with a comma.
                if (i < orders.size() - 1) {
                    orderIdBuffer.append(",");
                    oddNumbersBuffer.append(",");
                }
                if (i == 0) {
                    mainOrder = order;
                }
            }
        }

        // The merged-trade flag is 1 here and the payer type is fixed at 1, where the single-order
        // form writes 0 and takes the type from the order.
        String signStr = "20|" + mainOrder.PayTypeId + "|1|1|" + mainOrder.UserId + "|" + "1" + "|" + mainOrder.FKId + "|" +
                "0" + "|" + orderIdBuffer.toString() + "|" +
                oddNumbersBuffer.toString() + "|" + driation + "|1|0";
        return signStr;
    }
}

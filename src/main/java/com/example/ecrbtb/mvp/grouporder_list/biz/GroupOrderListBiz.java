/*
 * Sends the store's group-buy order requests to the server, parses each JSON reply with Gson into
 * a SuccessResponse, and hands Content or an error text to a MyResponseListener. Every request map
 * carries v 2.0, FKFlag 1 and FKId from getStoreId; the count, list and detail queries go through
 * baseOkHttpRequestByCache, while pay data and cancel use baseOkHttpRequest. getInstance gives one
 * shared instance, built with the application context stored before its first use.
 * handlerMultiItemEntityData turns a fetched page of orders into header, product and order rows
 * for a multi-layout list, and setGroupOrderStatus derives a status text from codes and payment
 * deadlines.
 */
package com.example.ecrbtb.mvp.grouporder_list.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupOrderListBiz extends BaseBiz {

    /**
     * Holds only the application context taken in getInstance, so the static field does not keep
     * an activity alive; it is read once, when SingletonHolder builds the instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    public GroupOrderListBiz(Context context) {
        super(context);
    }

    /**
     * 获取单例模式
     */
    public static GroupOrderListBiz getInstance(Context ctx) {
        // The JVM initialises SingletonHolder on first access to INSTANCE, so the context stored
        // here before the first return is the one the instance is built with. Later calls only
        // overwrite mContext, and a null ctx on the first call builds it with whatever mContext
        // already holds.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Lazy holder: class initialisation runs once and is thread-safe under the JVM rules, giving
     * one shared instance without locks.
     */
    private static class SingletonHolder {
        private static GroupOrderListBiz INSTANCE = new GroupOrderListBiz(mContext);
    }

    /**
     * 获取拼团订单数量
     */
    public void requestGroupOrderCount(boolean isLoadCache, int groupFlag, final MyResponseListener<OrderCount> listener) {

        // Counts are requested for the buyer side (IsSeller false) of the current store, with
        // groupFlag sent as Flag.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("IsSeller", "false");
        baseOkHttpRequestByCache(isLoadCache, "vast.order.groupbuy.ordercount", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<OrderCount>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<OrderCount>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    List<OrderCount> orderCounts = responseData.Content;
                    // Only the first OrderCount of the reply is passed on. An empty or missing
                    // list gives onResponse a null value, so callers must accept null.
                    OrderCount orderCount = null;
                    if (orderCounts != null && !orderCounts.isEmpty()) {
                        orderCount = orderCounts.get(0);
                    }
                    listener.onResponse(orderCount);
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Nothing runs on completion, so callers hear about each request only through
            // onResponse or onError.
            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取所有订单方法
     *
     * @param groupFlag   拼团类型
     * @param orderStatus 订单状态
     * @param keyword     关键字
     * @param listener    回调
     */
    public void requestGroupOrderData(boolean isLoadCache, int groupFlag, String keyword, String orderStatus, int pageIndex,
                                      final MyResponseListener<PageData<GroupOrder>> listener) {
        // Requests one page of the store's orders, newest first by AddTime; orderStatus and
        // keyword are sent as given, and String.valueOf turns a null orderStatus into the text
        // null.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("FKWay", "2");
        // The list query is the only request here that also sends the store token.
        hm.put("Token", getStoreToken());
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20, so pageIndex alone moves through the list.
        hm.put("PageSize", String.valueOf(20));
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("OrderStatus", String.valueOf(orderStatus));
        hm.put("Keyword", keyword);
        hm.put("SortField", "AddTime");
        hm.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isLoadCache, "vast.order.groupbuy.list", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<PageData<GroupOrder>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<PageData<GroupOrder>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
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
     * Flattens orders into rows for a multi-layout list: for each order a header, then its
     * products, then the order itself. Example: order A with two products and order B with none
     * give [header A, product A1, product A2, A, header B, B], six rows. Null or empty input gives
     * an empty list, never null.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(int groupFlag, List<GroupOrder> orderDatas) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderDatas == null || orderDatas.isEmpty()) {
            return multiItemEntityList;
        }
        for (GroupOrder groupOrder : orderDatas) {
            //组装分组头部对象
            GroupOrderHeader orderHeader = new GroupOrderHeader();
            orderHeader.SellerName = groupOrder.SellerName;
            orderHeader.GroupNumber = groupOrder.GroupNumber;
            orderHeader.OddNumber = groupOrder.OddNumber;
            //设置订单状态
            orderHeader.GroupStatus = groupOrder.GroupStatus;
            orderHeader.GroupOrder = groupOrder;
            multiItemEntityList.add(orderHeader);

            //组装当前分组下所有商品的集合
            List<GroupOrderProduct> products = groupOrder.Products;
            if (products != null && !products.isEmpty()) {
                for (GroupOrderProduct product : products) {
                    // Changes the product in place so a product row can reach its order; running
                    // this again on the same data just sets the same link.
                    product.groupOrder = groupOrder;
                    multiItemEntityList.add(product);
                }
            }
            multiItemEntityList.add(groupOrder);
        }
        return multiItemEntityList;
    }

    /**
     * 获取支付信息
     */
    public void getGroupOrderPayData(int orderId, int type, final MyResponseListener<String> listener) {
        // Fetches payment data for orderId with the given type, without the cache option; the
        // Content string of the reply is what onResponse receives.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("OrderId", String.valueOf(orderId));
        hm.put("Type", String.valueOf(type));
        baseOkHttpRequest("vast.order.groupbuy.paydata", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    String resultData = responseData.Content;
                    if (!StringUtils.isEmpty(resultData)) {
                        // The text LimitBuy marks a reached purchase limit and becomes an error
                        // message instead of payment data; empty Content becomes a generic failure
                        // message.
                        if (resultData.equals("LimitBuy")) {
                            listener.onError("此商品已达到最大购买数量，无法继续购买");
                        } else {
                            listener.onResponse(resultData);
                        }
                    } else {
                        listener.onError("获取支付信息失败，请稍后再试");
                    }
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced by the same generic message, so the original error
                // text is not passed on.
                listener.onError("获取支付信息失败，请稍后再试");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 根据订单Id取消订单
     */
    public void cancelGroupOrder(int orderId, final MyResponseListener<String> listener) {
        // Cancels by sending orderId as Id; the Content string of the reply goes to onResponse,
        // and transport errors become a fixed cancel-failed message.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("Id", orderId + "");
        baseOkHttpRequest("vast.order.groupbuy.cancel", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /*
     * 订单详细
     * @param orderId 订单Id
     * */
    public void requestGroupDetailData(int groupFlag, int orderId, final MyResponseListener<GroupOrderDetail> listener) {
        // Loads one order's detail for the given groupFlag, using the baseOkHttpRequestByCache
        // overload that takes no isLoadCache flag.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKWay", "2");
        hm.put("FKId", String.valueOf(getStoreId()));
        hm.put("Flag", String.valueOf(groupFlag));
        hm.put("OrderId", String.valueOf(orderId));
        baseOkHttpRequestByCache("vast.order.groupbuy.getorderdetail", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<GroupOrderDetail> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<GroupOrderDetail>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData.Message);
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
     * Derives display text into groupOrder.GroupStatus and returns the status code, with -1
     * meaning cancelled. Status -1 gives cancelled and 0 gives failed, with group wording when
     * groupFlag is 1; other values depend on PayStatus, OrderId and the payment deadlines. A
     * deadline check that DateUtils.compareAfter reports true for overrides the text with
     * cancelled and the code with -1.
     */
    private int setGroupOrderStatus(int groupFlag, GroupOrder groupOrder) {
        int groupStatus = groupOrder.Status;
        if (groupOrder != null) {
            if (groupStatus == -1) {
                groupOrder.GroupStatus = "交易取消";
            } else if (groupStatus == 0) {
                if (groupFlag == 1) {
                    groupOrder.GroupStatus = "拼团失败";
                } else {
                    groupOrder.GroupStatus = "交易失败";
                }
            } else {
                // When the deposit is unpaid, the deadline is AddTime plus EarnestPayHour hours
                // and is compared with the current time; for example, 24 hours adds 86,400,000 ms.
                if (groupOrder.PayStatus == 0) {
                    if (groupFlag == 1) {
                        groupOrder.GroupStatus = "待付定金";
                    } else {
                        groupOrder.GroupStatus = "待付款";
                    }
                    boolean compare = DateUtils.compareAfter(DateUtils.getDateTimeAfterMillis(groupOrder.AddTime, groupOrder.EarnestPayHour * 3600 * 1000), DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()));
                    if (compare) {
                        groupOrder.GroupStatus = "交易取消";
                        groupStatus = -1;
                    }
                } else {
                    // With payment made and no order yet (OrderId 0 or less), the text is
                    // in-progress, worded for a group when groupFlag is 1 and for presale
                    // otherwise.
                    if (groupOrder.OrderId <= 0) {
                        if (groupFlag == 1)
                            groupOrder.GroupStatus = "拼团中";
                        else
                            groupOrder.GroupStatus = "预售中";

                        // For OrderPayStatus 0 or 3 the balance deadline is EndTime plus
                        // RetainagePayHour hours.
                        if (groupOrder.OrderPayStatus == 0 || groupOrder.OrderPayStatus == 3) {
                            boolean compare = DateUtils.compareAfter(DateUtils.getDateTimeAfterMillis(groupOrder.EndTime, groupOrder.RetainagePayHour * 3600 * 1000), DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()));
                            if (compare) {
                                groupOrder.GroupStatus = "交易取消";
                                groupStatus = -1;
                            }
                        }

                    } else {
                        // Once an order exists, groupFlag 1 always gives group success. Other
                        // flags show deposit paid for Status 1 and deal done otherwise, and then
                        // run the same balance-deadline check.
                        if (groupFlag == 1) {
                            groupOrder.GroupStatus = "拼团成功";
                        } else {
                            if (groupStatus == 1) {
                                groupOrder.GroupStatus = "已付定金";
                            } else {
                                groupOrder.GroupStatus = "交易成功";
                            }

                            if (groupOrder.OrderPayStatus == 0 || groupOrder.OrderPayStatus == 3) {
                                boolean compare = DateUtils.compareAfter(DateUtils.getDateTimeAfterMillis(groupOrder.EndTime, groupOrder.RetainagePayHour * 3600 * 1000), DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()));
                                if (compare) {
                                    groupOrder.GroupStatus = "交易取消";
                                    groupStatus = -1;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns Status unchanged unless a deadline check set -1.
        return groupStatus;
    }
}

/*
 * Builds request parameter maps for the quick-order screens and sends them through the inherited
 * OkHttp helpers. Each reply is parsed with Gson into a SuccessResponse, and either Content or an
 * error message goes to the caller's listener. Favorites and often-bought products share one
 * paging helper, while purchase records, reorder and barcode lookup each parse their own payload
 * type. handlerMultiItemEntityData flattens fetched orders into adapter rows and links each item
 * back to its order. updateGoodsNum later reads that link to pick the supplier when it adds
 * reordered quantities to the local Goods table.
 */
package com.example.ecrbtb.mvp.quick_order.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 快速订货：收藏、常购、复购（采购记录 / 再次购买）、扫码查商品
 */
public class CollectionBiz extends BaseBiz {
    /**
     * Application context captured by getInstance, and read once, when SingletonHolder first
     * builds the instance.
     */
    private static Context mContext;

    public CollectionBiz(Context context) {
        super(context);
    }

    //静态内部类持有的单例，传入的Context保存在静态变量中
    public static CollectionBiz getInstance(Context ctx) {
        // Keeping the application context avoids holding on to an Activity. A null argument leaves
        // the previous value in place.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads on first access to INSTANCE, so the instance is built once with
     * whatever mContext holds at that moment. Later calls update mContext but never rebuild the
     * instance.
     */
    private static class SingletonHolder {
        private static CollectionBiz INSTANCE = new CollectionBiz(mContext);
    }

    /**
     * 【收藏商品列表】每页20条，商品带 FavoriteId。
     * 收藏会在详情页增删（再置更新标记 3 重新加载），所以不用缓存，总是取服务器数据
     */
    public void requestCollectionData(boolean isLoadCache, int pageIndex, MyResponseListener<ProductResponse> listener) {
        requestProductPage(false, "vast.mall.favorite.list", pageIndex, "获取收藏商品失败", listener);
    }

    /**
     * 【常购商品列表】每页20条
     */
    public void requestCommodityData(boolean isLoadCache, int pageIndex, MyResponseListener<ProductResponse> listener) {
        requestProductPage(isLoadCache, "vast.mall.product.listbyoftenbuy", pageIndex, "获取常购商品失败", listener);
    }

    /**
     * Shared by both product lists. It sends the store id and token with a fixed page size of 20,
     * then reports Content on Success. Otherwise it reports the server's Message, or errorMsg when
     * the reply parsed to null or carries no message.
     */
    private void requestProductPage(boolean isLoadCache, String method, int pageIndex, final String errorMsg, final MyResponseListener<ProductResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("token", getStoreToken());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));

        baseOkHttpRequestByCache(isLoadCache, method, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<ProductResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<ProductResponse>>() {
                }.getType());
                // Success alone is checked here, so a successful reply with null Content still
                // reaches onResponse; the purchase-record request below also requires non-null
                // Content.
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? errorMsg : responseData.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Nothing happens on completion; every outcome is already delivered through
            // getResponseData or onError.
            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 【采购记录】本店作为买家的订单，新的在前，每页20条
     */
    public void requestPurchaseData(boolean isLoadCache, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        // Unlike the product pages, this request sends the store through FromFKId and sends no
        // token. SortField o.Id with DESC puts the highest order ids first.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FromFKFlag", "1");
        hm.put("FromFKId", String.valueOf(getStoreId()));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");

        baseOkHttpRequestByCache(isLoadCache, "vast.order.order.listbybuyers", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<SupplierOrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                }.getType());
                if (responseData != null && responseData.Success && responseData.Content != null) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "获取采购记录失败" : responseData.Message);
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
     * 订单拆成列表行：订单头(TradeOrder)、订单明细、订单尾(Order)
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderData) {
        // Example: an order with children A and B that both carry its Id yields four rows in this
        // order: the TradeOrder header, A, B, then the Order itself as footer. A child whose
        // OrderId and ParentId both differ from the order's Id is left out of the rows and out of
        // OrderItems.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderData != null && orderData.data != null) {
            for (Order order : orderData.data) {
                TradeOrder tradeOrder = new TradeOrder();
                tradeOrder.Order = order;
                multiItemEntityList.add(tradeOrder);
                List<OrderItem> orderItems = new ArrayList<>();
                if (order.Children != null) {
                    for (OrderItem orderItem : order.Children) {
                        if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                            // Back-link that updateGoodsNum reads to take the supplier from the
                            // order.
                            orderItem.order = order;
                            orderItems.add(orderItem);
                        }
                    }
                }
                // Replaces any earlier OrderItems with only the matched children.
                order.OrderItems = orderItems;
                multiItemEntityList.addAll(orderItems);
                multiItemEntityList.add(order);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 【再次购买】整单加入进货单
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
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                // A Content of zero or less counts as failure even when Success is true, so the
                // listener only ever receives a positive value.
                if (responseData != null && responseData.Success && responseData.Content != null && responseData.Content > 0) {
                    listener.onResponse(responseData.Content);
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
     * 【条码查商品】返回商品及其货品(Goods_2)，无匹配时回调错误
     */
    public void requestBarCodeData(String barCode, final MyResponseListener<List<Product>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", "2");
        hm.put("BarCode", barCode);
        hm.put("UserId", String.valueOf(getStoreId()));
        hm.put("token", getStoreToken());

        baseOkHttpRequest("vast.mall.product.getbybarcode", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Product>> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Product>>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    // A successful reply with a null or empty list is reported as a not-found
                    // error rather than as an empty result.
                    if (responseData.Content != null && !responseData.Content.isEmpty()) {
                        listener.onResponse(responseData.Content);
                    } else {
                        listener.onError("未找到该条码对应的商品");
                    }
                } else {
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "获取商品失败" : responseData.Message);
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
     * 再次购买后，把订单明细的数量加到本地货品数量上（赠品不计）
     */
    public void updateGoodsNum(OrderItem item) {
        // Null items and gifts (IsGift == 1) leave local quantities untouched.
        if (item == null || item.IsGift == 1) {
            return;
        }
        // Prefers the FKId of the order linked by handlerMultiItemEntityData; an item with no
        // linked order falls back to its own FKId.
        int supplierId = item.order != null ? item.order.FKId : item.FKId;
        try {
            // Matches goods, product and supplier together. When no local row matches, nothing is
            // written, so quantities are only added to goods already stored.
            Goods goods = db.selector(Goods.class).where("GoodsId", "=", item.GoodsId)
                    .and("ProductId", "=", item.ProductId).and("SupplierId", "=", supplierId).findFirst();
            if (goods != null) {
                goods.AddCartTime = System.currentTimeMillis();
                // Example: a stored GoodsNumber of 3 plus an item Quantity of 2 gives 5, and
                // AddCartTime is set to now.
                goods.GoodsNumber = goods.GoodsNumber + item.Quantity;
                // Only the two changed columns are written.
                db.update(goods, "AddCartTime", "GoodsNumber");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

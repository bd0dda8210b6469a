/*
 * Talks to the order endpoints behind the checkout page and parses the cached settlement JSON into
 * beans. Every remote call builds a parameter map with v set to 3.0 and sends it through
 * baseOkHttpRequest. It wraps the caller's MyResponseListener in getResponse, which unwraps a
 * SuccessResponse envelope into either Content or an error text. Invoices and cart goods live in
 * the local database through db and are read or written synchronously. Submitting an order takes
 * two steps: commitOrderData yields a positive id, and getOrderCreateStatus then takes that id to
 * learn whether the order was really created.
 */
package com.example.ecrbtb.mvp.order.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderCreateListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderCreateResult;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 订单确认逻辑类：订单数据解析、收货地址、支付方式、发票、运费、提交订单
 */
public class OrderBiz extends BaseBiz {

    /**
     * Application context captured by getInstance; it is static because the holder builds the
     * singleton from it.
     */
    private static Context mContext;

    public OrderBiz(Context context) {
        super(context);
    }

    /**
     * Stores the application context before touching SingletonHolder, so the holder, loaded on
     * that first access, builds the instance with it. Later calls only overwrite mContext and
     * always return the same instance.
     */
    public static OrderBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Created lazily, once, when getInstance first reaches this holder.
         */
        private static OrderBiz INSTANCE = new OrderBiz(mContext);
    }

    /**
     * 解析结算返回的订单数据（vast.order.trade.calc 的 Content）
     */
    public void handlerOrderData(String orderJson, IOrderResponse response) {
        // Parses synchronously and fires the IOrderResponse callbacks in a fixed order on the
        // calling thread: suppliers, pay types, coupons, totals, commit data, then deduction. Any
        // exception, including one thrown from a callback, is reported once through onError after
        // the callbacks that already ran, so the receiver may have seen partial data.
        try {
            JSONObject orderObject = new JSONObject(orderJson);
            List<SupplierOrder> supplierOrders = new ArrayList<>();
            // Sum of each supplier's Quantity; e.g. suppliers with Quantity 3 and 2 give 5, passed
            // to getPriceAndIntegral as totalQuantity.
            double totalQuantity = 0;
            JSONArray suppliersArray = orderObject.optJSONArray("Suppliers");
            if (suppliersArray != null) {
                for (int i = 0; i < suppliersArray.length(); i++) {
                    JSONObject supplierObject = suppliersArray.getJSONObject(i);
                    // Gson fills the supplier's flat fields. Products is then rebuilt by hand
                    // because each product's Goods and Gifts arrays go into the differently named
                    // Goods_2 and giftsList fields.
                    SupplierOrder supplierOrder = mGson.fromJson(supplierObject.toString(), SupplierOrder.class);
                    supplierOrder.Products = new ArrayList<>();
                    JSONArray productsArray = supplierObject.optJSONArray("Products");
                    if (productsArray != null) {
                        for (int j = 0; j < productsArray.length(); j++) {
                            JSONObject productObject = productsArray.getJSONObject(j);
                            Product product = mGson.fromJson(productObject.toString(), Product.class);
                            // Missing Goods or Gifts arrays become empty lists through parseList,
                            // never null.
                            product.Goods_2 = parseList(productObject.optJSONArray("Goods"), new TypeToken<List<Goods>>() {
                            }.getType());
                            product.giftsList = parseList(productObject.optJSONArray("Gifts"), new TypeToken<List<ProGift>>() {
                            }.getType());
                            supplierOrder.Products.add(product);
                        }
                    }
                    totalQuantity += supplierOrder.Quantity;
                    supplierOrders.add(supplierOrder);
                }
            }
            List<PayType> payTypes = parseList(orderObject.optJSONArray("PayTypes"), new TypeToken<List<PayType>>() {
            }.getType());
            List<Coupon> coupons = parseList(orderObject.optJSONArray("Coupons"), new TypeToken<List<Coupon>>() {
            }.getType());

            response.getSupplierOrderData(supplierOrders);
            response.getPayTypesData(payTypes);
            response.getCouponsData(coupons);
            // Absent numbers fall back to 0 and absent strings to an empty string, so a sparse
            // response still reaches the view.
            response.getPriceAndIntegral(totalQuantity, orderObject.optDouble("Amount", 0), orderObject.optDouble("DiscountAmount", 0),
                    orderObject.optInt("PayableIntegral", 0), orderObject.optDouble("Freight", 0));
            response.getCommitData(orderObject.optString("ProductIds", ""), orderObject.optString("ProductInfo", ""));
            response.getDeductionIntegral(orderObject.optInt("AccountIntegral", 0), orderObject.optInt("DeductionIntegral", 0),
                    orderObject.optDouble("DeductionMoney", 0));
        } catch (Exception e) {
            e.printStackTrace();
            response.onError("订单数据解析出错");
        }
    }

    /**
     * Returns an empty list for a missing array or a null Gson result, so callers never receive
     * null. The type token must match T, because the cast is unchecked.
     */
    private <T> List<T> parseList(JSONArray array, Type type) {
        if (array == null) {
            return new ArrayList<>();
        }
        List<T> list = mGson.fromJson(array.toString(), type);
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * 请求返回 SuccessResponse<T> 时的通用解析：成功回调 Content，失败回调 Message 或 errorMsg
     */
    private <T> IDataResponse<String> getResponse(final Type type, final String errorMsg, final MyResponseListener<T> listener) {
        // The Type passed in must describe SuccessResponse of the same T the listener expects;
        // Gson trusts it, and the Content handed on is not checked.
        return new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<T> response = mGson.fromJson(data, type);
                // Content is handed on only when Success is true. A null body or a false flag goes
                // to onError with the server's Message when it is non-empty and errorMsg
                // otherwise; e.g. Success false with an empty Message gives errorMsg.
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || StringUtils.isEmpty(response.Message) ? errorMsg : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors pass straight through, without errorMsg.
                listener.onError(error);
            }

            // Nothing happens on onComplete; only getResponseData and onError reach the listener.
            @Override
            public void onComplete(String result) {

            }
        };
    }

    /**
     * 成功时回调固定的提示文字
     */
    private IDataResponse<String> getMessageResponse(final String successMsg, final String errorMsg, final MyResponseListener<String> listener) {
        // Parses Content as Object so any shape is accepted, then drops it and reports successMsg
        // instead; only the Success flag matters.
        return getResponse(new TypeToken<SuccessResponse<Object>>() {
        }.getType(), errorMsg, new MyResponseListener<Object>() {
            @Override
            public void onResponse(Object data) {
                listener.onResponse(successMsg);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    //-------------------------------------收货地址-------------------------------------

    /**
     * 店铺的收货地址列表
     */
    public void getAddressListData(int storeId, MyResponseListener<List<Address>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        // FKFlag 1 with FKId scopes the address list to the given store; adding an address uses
        // the same pair.
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(storeId));
        baseOkHttpRequest("vast.order.address.list", hm, getResponse(new TypeToken<SuccessResponse<List<Address>>>() {
        }.getType(), "获取收货地址失败", listener));
    }

    /**
     * 单个收货地址
     */
    public void getAddressData(int addressId, MyResponseListener<Address> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("Id", String.valueOf(addressId));
        baseOkHttpRequest("vast.order.address.get", hm, getResponse(new TypeToken<SuccessResponse<Address>>() {
        }.getType(), "获取收货地址失败", listener));
    }

    /**
     * 当前店铺的默认收货地址（没有时为null）
     */
    public void getUserDefaultAddress(MyResponseListener<Address> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("FKFlag", "1");
        // Uses the current store from getStoreId rather than a parameter; per the method comment,
        // the listener may receive null when no default exists.
        hm.put("FKId", String.valueOf(getStoreId()));
        baseOkHttpRequest("vast.order.address.default", hm, getResponse(new TypeToken<SuccessResponse<Address>>() {
        }.getType(), "获取默认收货地址失败", listener));
    }

    /**
     * String concatenation turns a null field into the text null rather than an empty value. Id is
     * not set here, so add and edit supply their own keys.
     */
    private void putAddressParams(HashMap<String, String> hm, Address address) {
        hm.put("Name", "" + address.Name);
        hm.put("Mobile", "" + address.Mobile);
        hm.put("Province", "" + address.Province);
        hm.put("City", "" + address.City);
        hm.put("Area", "" + address.Area);
        hm.put("Address", "" + address.Address);
    }

    /**
     * 新增收货地址
     */
    public void commitAddAddressData(int storeId, Address address, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("FKFlag", "1");
        hm.put("FKId", String.valueOf(storeId));
        putAddressParams(hm, address);
        baseOkHttpRequest("vast.order.address.add", hm, getMessageResponse("新增收货地址成功", "新增收货地址失败", listener));
    }

    /**
     * 修改收货地址
     */
    public void commitModifyAddressData(Address address, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        // Id selects the address to overwrite. All six fields are sent again, so unchanged ones
        // must still be filled in on address.
        hm.put("Id", String.valueOf(address.Id));
        putAddressParams(hm, address);
        baseOkHttpRequest("vast.order.address.edit", hm, getMessageResponse("修改收货地址成功", "修改收货地址失败", listener));
    }

    /**
     * 删除收货地址
     */
    public void requestDeleteAddressData(int addressId, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("Id", String.valueOf(addressId));
        baseOkHttpRequest("vast.order.address.delete", hm, getMessageResponse("删除收货地址成功", "删除收货地址失败", listener));
    }

    //-------------------------------------支付方式、发票-------------------------------------

    /**
     * 支付方式列表
     */
    public void getPayTypeList(int fkId, MyResponseListener<List<PayType>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("FKId", String.valueOf(fkId));
        baseOkHttpRequest("vast.order.paytype.list", hm, getResponse(new TypeToken<SuccessResponse<List<PayType>>>() {
        }.getType(), "获取支付方式失败", listener));
    }

    /**
     * 是否可以开发票（"1" 可开）
     */
    public void getIsInvice(MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Unlike the address calls, this sends no Token; the owner is identified by getProprietor
        // and getProprietorId.
        hm.put("FKFlag", String.valueOf(getProprietor()));
        hm.put("FKId", String.valueOf(getProprietorId()));
        // Content comes back as a string; the presenter treats only exactly 1 as invoicing
        // allowed.
        baseOkHttpRequest("vast.order.invoice.isopen", hm, getResponse(new TypeToken<SuccessResponse<String>>() {
        }.getType(), "获取开票设置失败", listener));
    }

    public CommonInvoice findCommonInvoice() {
        try {
            // Returns the single stored row, or null when the table is empty or the query throws.
            return db.selector(CommonInvoice.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 本地只保留一条普通发票
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        try {
            // Deleting every row before saving keeps the table at one record. If save then throws,
            // the table is left empty and findCommonInvoice returns null.
            db.delete(CommonInvoice.class);
            db.save(commonInvoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public IncrementInvoice findIncrementInvoice() {
        try {
            return db.selector(IncrementInvoice.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 本地只保留一条增值税发票
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        try {
            // Same delete-then-save as the common invoice, so at most one row remains.
            db.delete(IncrementInvoice.class);
            db.save(incrementInvoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------运费-------------------------------------

    /**
     * 按收货地址与重量计算运费（supplierId 为0时按平台计算）
     */
    public void requestFreightData(int supplierId, int addressId, double weight, MyResponseListener<Double> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("StoreId", String.valueOf(getStoreId()));
        // SupplierId 0 selects platform freight; OrderPresenter passes the real id only when
        // SettleType is 2.
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("AddressId", String.valueOf(addressId));
        // String.valueOf on a double always keeps a decimal part, e.g. 3 becomes 3.0 and 2.5 stays
        // 2.5.
        hm.put("Weight", String.valueOf(weight));
        baseOkHttpRequest("vast.order.freight.calc", hm, getResponse(new TypeToken<SuccessResponse<Double>>() {
        }.getType(), "获取运费失败", listener));
    }

    /**
     * 按地区与订单商品计算运费（修改订单时）
     */
    public void requestCalFreightData(int settleType, int fkId, String province, String city, String area, List<OrderItem> items, MyResponseListener<Double> listener) {
        // Builds GoodsId:Quantity pairs joined by commas, e.g. items (101, 2) and (205, 1) give
        // 101:2,205:1. Null or empty items send an empty string.
        StringBuilder goods = new StringBuilder();
        if (items != null) {
            for (OrderItem item : items) {
                if (goods.length() > 0) goods.append(",");
                goods.append(item.GoodsId + ":" + item.Quantity);
            }
        }
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("SettleType", String.valueOf(settleType));
        hm.put("FKId", String.valueOf(fkId));
        // A null province, city or area is sent as the text null because of the concatenation.
        hm.put("Province", "" + province);
        hm.put("City", "" + city);
        hm.put("Area", "" + area);
        hm.put("Goods", goods.toString());
        baseOkHttpRequest("vast.order.freight.calcbyarea", hm, getResponse(new TypeToken<SuccessResponse<Double>>() {
        }.getType(), "获取运费失败", listener));
    }

    /**
     * 运费计算方式
     */
    public void requestFreightMode(MyResponseListener<FreightMode> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("FKFlag", String.valueOf(getProprietor()));
        hm.put("FKId", String.valueOf(getProprietorId()));
        baseOkHttpRequest("vast.order.freight.mode", hm, getResponse(new TypeToken<SuccessResponse<FreightMode>>() {
        }.getType(), "获取运费方式失败", listener));
    }

    /**
     * 店铺是否免运费（1 免运费）
     */
    public void requestStoreFreeFreight(int storeId, MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Sends neither Token nor owner, only the store id; per the method comment, Content 1
        // means free shipping.
        hm.put("StoreId", String.valueOf(storeId));
        baseOkHttpRequest("vast.order.freight.storefree", hm, getResponse(new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), "获取免运费设置失败", listener));
    }

    //-------------------------------------提交订单-------------------------------------

    /**
     * 提交订单XML，返回订单创建的标识
     */
    public void commitOrderData(String orderXml, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        // Submission uses getStoreToken rather than getToken, as does the status query below.
        hm.put("Token", getStoreToken());
        hm.put("Terminal", "2");
        hm.put("StoreId", String.valueOf(getStoreId()));
        hm.put("ManagerId", String.valueOf(getManagerId()));
        hm.put("OrderXml", orderXml);
        baseOkHttpRequest("vast.order.order.submit", hm, getResponse(new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), "订单提交失败", new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // Success alone is not enough: Content must be a positive id, because
                // getOrderCreateStatus queries that id next. Null or 0 ends in the generic failure
                // text.
                if (data != null && data > 0) {
                    listener.onResponse(data);
                } else {
                    listener.onError("订单提交失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        }));
    }

    /**
     * 查询订单创建结果
     */
    public void getOrderCreateStatus(Integer id, final OnOrderCreateListener listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getStoreToken());
        hm.put("Id", String.valueOf(id));
        // Success has two levels here: the outer envelope must succeed, and then the inner
        // OrderCreateResult must have Success equal to 1.
        baseOkHttpRequest("vast.order.order.createstatus", hm, getResponse(new TypeToken<SuccessResponse<OrderCreateResult<OrderResult>>>() {
        }.getType(), "订单创建失败，请稍后再试", new MyResponseListener<OrderCreateResult<OrderResult>>() {
            @Override
            public void onResponse(OrderCreateResult<OrderResult> result) {
                if (result != null && result.Success == 1) {
                    listener.onSuccess(result.Content);
                } else {
                    // On failure the inner Content.Error is shown when present, otherwise the
                    // fixed retry text; e.g. Success 0 with a null Content yields the fixed text.
                    listener.onFailed(result != null && result.Content != null && !StringUtils.isEmpty(result.Content.Error)
                            ? result.Content.Error : "订单创建失败，请稍后再试");
                }
            }

            @Override
            public void onError(String error) {
                // Envelope and transport errors are also reported through onFailed, so the caller
                // has a single failure path.
                listener.onFailed(error);
            }
        }));
    }

    /**
     * 保存订单付款凭证
     */
    public void saveOrderVoucher(int orderId, String voucherPath, MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "3.0");
        hm.put("Token", getToken());
        hm.put("OrderId", String.valueOf(orderId));
        // A null voucherPath is sent as the text null.
        hm.put("Voucher", "" + voucherPath);
        baseOkHttpRequest("vast.order.voucher.save", hm, getMessageResponse("上传凭证成功", "上传凭证失败", listener));
    }

    /**
     * 删除本地货品记录（下单后从购物车移除）
     */
    public void deleteGoods(Goods goods) {
        try {
            // Matches on supplier, product and goods id and removes every matching row. When
            // GoodsId is 0 the bean's Id stands in, e.g. GoodsId 0 with Id 88 deletes rows whose
            // GoodsId is 88. Errors are only logged.
            db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", goods.SupplierId).and("ProductId", "=", goods.ProductId)
                    .and("GoodsId", "=", goods.GoodsId != 0 ? goods.GoodsId : goods.Id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

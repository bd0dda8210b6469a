/*
 * Drives the order confirmation screen: it asks OrderBiz, UserBiz, ShoppingBiz and GenOrderBiz for
 * data and hands the results to IOrderView. Biz callbacks can arrive on any thread, so every view
 * update that follows one is queued on the main thread through runOnMain. Network checks and
 * loading indicators that come before a request run on the caller's thread. Most flows check
 * connectivity first, open a loading dialog, and close it on both success and failure, often via
 * showError. Placing an order runs in sequence: compose the XML, submit it, then query the
 * creation status with the returned id.
 */
package com.example.ecrbtb.mvp.order.presenter;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderCreateListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.biz.GenOrderBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单确认页处理类（与代下单的 GenOrderPresenter 共用 IOrderView）
 */
public class OrderPresenter implements BasePresenter {
    private IOrderView mIOrderView;
    private OrderBiz mOrderBiz;
    private ShoppingBiz mShoppingBiz;
    private UserBiz mUserBiz;
    private GenOrderBiz mGenOrderBiz;

    public OrderPresenter(IOrderView orderView) {
        this.mIOrderView = orderView;
        // All four biz objects are process-wide singletons fetched with the view's context; the
        // presenter keeps no state of its own beyond these references.
        this.mOrderBiz = OrderBiz.getInstance(mIOrderView.getOrderContext());
        this.mShoppingBiz = ShoppingBiz.getInstance(mIOrderView.getOrderContext());
        this.mUserBiz = UserBiz.getInstance(mIOrderView.getOrderContext());
        this.mGenOrderBiz = GenOrderBiz.getInstance(mIOrderView.getOrderContext());
    }

    private void runOnMain(Runnable runnable) {
        // Queues the runnable on the Android main thread through an RxJava worker, so it runs
        // later even when called from the main thread.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * 处理结算返回的订单数据
     */
    public void handlerOrderData() {
        // The loading page is replaced by the normal page only in getSupplierOrderData or onError,
        // whichever the parse reaches.
        mIOrderView.showLoadingPage();
        // Reads the settlement JSON cached in ShoppingBiz. Parsing is synchronous, but every view
        // update below is queued to the main thread.
        mOrderBiz.handlerOrderData(mShoppingBiz.getOrderJson(), new IOrderResponse() {
            @Override
            public void getSupplierOrderData(final List<SupplierOrder> supplierOrders) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showNormalPage();
                        mIOrderView.getSupplierOrderData(supplierOrders);
                    }
                });
            }

            // The parsed list is not used; initPayTypeList is called instead, and it may show the
            // network error synchronously on the thread that called handlerOrderData.
            @Override
            public void getPayTypesData(List<PayType> payTypeList) {
                // 支付方式以服务端支付方式列表为准
                initPayTypeList();
            }

            @Override
            public void getCouponsData(final List<Coupon> couponList) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getCouponsData(couponList);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the normal page before the error, so the loading page does not
                        // stay on screen when parsing fails.
                        mIOrderView.showNormalPage();
                        mIOrderView.showResponseError(error);
                    }
                });
            }

            @Override
            public void getPriceAndIntegral(final double totalQuantity, final double totalPrice, final double discountAmount, final int payableIntegral, final double totalFreight) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getPriceAndIntegral(totalQuantity, totalPrice, discountAmount, payableIntegral, totalFreight);
                    }
                });
            }

            @Override
            public void getCommitData(final String productIds, final String productInfo) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getProductIdsAndInfo(productIds, productInfo);
                    }
                });
            }

            @Override
            public void getDeductionIntegral(final int accountIntegral, final int deductionIntegral, final double deductionMoney) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getDeductionIntegral(accountIntegral, deductionIntegral, deductionMoney);
                    }
                });
            }
        });
    }

    /**
     * 获取地址列表
     */
    public void getAddressListData(final boolean isShow) {
        // Uses the current store from OrderBiz; isShow is passed back unchanged for the view to
        // decide how to use the list.
        mOrderBiz.getAddressListData(mOrderBiz.getStoreId(), new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getAddressListData(datas, isShow);
                    }
                });
            }

            // Errors are dropped: the view is not notified and nothing is shown.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 获取地址信息（编辑地址）
     */
    public void getOrderData(int addressId) {
        // Without a network connection the view shows the net error, and no request or dialog is
        // started.
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        mOrderBiz.getAddressData(addressId, new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.getAddressData(address);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    /**
     * Closes the loading dialog and shows the message on the main thread; every flow that calls it
     * has opened that dialog first.
     */
    private void showError(final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mIOrderView.dismissLoadingDialog();
                mIOrderView.showResponseError(error);
            }
        });
    }

    /**
     * 添加收货地址
     */
    public void commitAddAddress(Address address) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        // The new address is stored under the current store id, matching the list fetched in
        // getAddressListData.
        mOrderBiz.commitAddAddressData(mOrderBiz.getStoreId(), address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String msg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        // msg is the fixed success text produced by OrderBiz, not server content.
                        mIOrderView.onSuccessAddAddress(msg);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    /**
     * 修改收货地址
     */
    public void commitModifyAddress(Address address) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        mOrderBiz.commitModifyAddressData(address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String msg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.onSuccessModifyAddress(msg);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    /**
     * 删除收货地址
     */
    public void commitDeleteAddress(int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        mOrderBiz.requestDeleteAddressData(addressId, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String msg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.onSuccessDeleteAddress(msg);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    /**
     * 获取供应商订单运费（SettleType 为2时按供应商计算，否则按平台）
     */
    public void getFreightData(final SupplierOrder supplierOrder, int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // SettleType 2 sends the order's own SupplierId; any other value sends 0 for platform
        // freight. E.g. SettleType 2 with SupplierId 15 sends 15, while SettleType 1 sends 0.
        // Weight comes from the supplier order.
        mOrderBiz.requestFreightData(supplierOrder.SettleType == 2 ? supplierOrder.SupplierId : 0, addressId, supplierOrder.Weight, new MyResponseListener<Double>() {
            @Override
            public void onResponse(final Double freight) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null freight is shown as 0. The same supplierOrder object is passed
                        // back so the view knows which group to update.
                        mIOrderView.getFreightData(supplierOrder, freight != null ? freight : 0);
                    }
                });
            }

            // On error the view receives no freight call at all.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 上传附件：本地图片先上传，已上传的保留服务器路径
     */
    public void uploadGoodsPicture(List<GoodsPicture> pictures) {
        final List<String> serverPics = new ArrayList<>();
        List<String> localPics = new ArrayList<>();
        // Splits pictures by FileType. ServerFile entries are already uploaded and keep their
        // path; anything else, including a missing FileType, is uploaded. Entries without a
        // VirtualPath are skipped.
        for (GoodsPicture picture : pictures) {
            if (!TextUtils.isEmpty(picture.VirtualPath)) {
                if (StringUtils.isEmpty(picture.FileType) || !picture.FileType.equals("ServerFile")) {
                    localPics.add(picture.VirtualPath);
                } else {
                    serverPics.add(picture.VirtualPath);
                }
            }
        }
        // With nothing to upload, the server paths are returned at once, synchronously, without a
        // network check or dialog.
        if (localPics.isEmpty()) {
            mIOrderView.uploadPictureSuccess(serverPics);
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        mUserBiz.requestUploadImages(localPics, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // The upload reply is a comma-separated path list appended after the kept
                    // server paths; e.g. local a and c, server b and a reply of x,y give b, x, y.
                    serverPics.addAll(Arrays.asList(data.split(",")));
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.uploadPictureSuccess(serverPics);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // The server's error text is replaced by a fixed upload failure message.
                showError("附件上传失败");
            }
        });
    }

    /**
     * 提交订单：提交订单XML后查询订单创建结果
     */
    public void commitOrderData(OrderData orderData) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // Commit stays disabled until one of the paths below re-enables it, so it cannot be
        // pressed again while the request is in flight.
        mIOrderView.disableCommit();
        mIOrderView.showLoadingDialog();
        // GenOrderBiz turns OrderData into the XML string the submit endpoint takes; the submit
        // listener calls onResponse only for a positive id.
        mOrderBiz.commitOrderData(mGenOrderBiz.composeOrderData(orderData), new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer result) {
                // The returned id goes straight to the status query; success is reported only
                // after that query confirms creation.
                mOrderBiz.getOrderCreateStatus(result, new OnOrderCreateListener() {
                    @Override
                    public void onSuccess(final OrderResult data) {
                        // A confirmed status without an OrderResult is still treated as a failure.
                        if (data == null) {
                            onFailed("订单创建失败，请稍后再试");
                            return;
                        }
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.enableCommit();
                                mIOrderView.dismissLoadingDialog();
                                mIOrderView.showCommitSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message) {
                        // Forwards to the submit listener's onError, so a failed creation ends the
                        // same way as a failed submit: commit re-enabled, dialog dismissed and
                        // showCommitError called.
                        onError(message);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.enableCommit();
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.showCommitError(error);
                    }
                });
            }
        });
    }

    /**
     * 获取运费计算方式，仅供应商或专区可用；其它所有者按供应商订单计算运费
     */
    public void initFreightMode() {
        int proprietor = mOrderBiz.getProprietor();
        // Only Supplier and Zone owners have a freight mode; for any other owner the view is told
        // synchronously that none applies.
        if (proprietor != FkFlagEnum.Supplier.getIndex() && proprietor != FkFlagEnum.Zone.getIndex()) {
            mIOrderView.initFreightMode(false, null);
            return;
        }
        mOrderBiz.requestFreightMode(new MyResponseListener<FreightMode>() {
            @Override
            public void onResponse(final FreightMode freightMode) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.initFreightMode(true, freightMode);
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request falls back to the same no-mode state as an owner
                        // without one.
                        mIOrderView.initFreightMode(false, null);
                    }
                });
            }
        });
    }

    /**
     * 获取店铺是否免运费
     */
    public void getStoreFreeFreight() {
        mOrderBiz.requestStoreFreeFreight(mOrderBiz.getStoreId(), new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The boolean tells the view whether the request succeeded; a null value
                        // becomes 0, and an error also sends 0.
                        mIOrderView.getStoreFreeFreight(true, result != null ? result : 0);
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getStoreFreeFreight(false, 0);
                    }
                });
            }
        });
    }

    /**
     * 获取默认收货地址
     */
    public void initDefaultAddress() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // address may be null when the store has no default. Errors are dropped
                        // and the view is not called.
                        mIOrderView.initDefaultAddress(address);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 获取支付方式
     */
    public void initPayTypeList() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // Pay types are requested with the current store id as FKId.
        mOrderBiz.getPayTypeList(mOrderBiz.getStoreId(), new MyResponseListener<List<PayType>>() {
            @Override
            public void onResponse(final List<PayType> datas) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // On success the list goes to initPayMode; on error nothing is sent to the
                        // view.
                        mIOrderView.initPayMode(datas);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 获取是否能开发票
     */
    public void initIsInvice() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.getIsInvice(new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string 1 enables invoicing; null or any other value gives
                        // false.
                        mIOrderView.initIsInvice("1".equals(json));
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public CommonInvoice findCommonInvoice() {
        // Database access runs synchronously on the calling thread; returns null when no invoice
        // is stored.
        return mOrderBiz.findCommonInvoice();
    }

    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        // Replaces any stored common invoice with this one, keeping a single row.
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    public void deleteOrderGoods(Goods goods) {
        // Removes the ordered goods from the local cart table; OrderBiz.deleteGoods decides which
        // rows match.
        mOrderBiz.deleteGoods(goods);
    }

    public String getPriceRules(double price, int integral) {
        return mOrderBiz.getPriceRules(price, integral);
    }

    public String getPriceRulesByPriceDigits(double price, int integral) {
        return mOrderBiz.getPriceRulesByPriceDigits(price, integral);
    }

    /**
     * 订单列表数据：每个供应商的货品（赠品放在商品最后一个货品上），然后是该供应商的订单行
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<SupplierOrder> supplierOrderList) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        // Produces a flat list for a multi-type adapter: each supplier's goods come first, then
        // the SupplierOrder itself as its closing row, even when it has no products.
        for (SupplierOrder supplierOrder : supplierOrderList) {
            if (supplierOrder.Products != null) {
                for (Product orderProduct : supplierOrder.Products) {
                    List<ProGift> productGifts = orderProduct.giftsList;
                    List<Goods> productGoods = orderProduct.Goods_2;
                    // A product without goods is skipped, and its gifts are dropped with it.
                    if (productGoods == null) continue;
                    for (int i = 0; i < productGoods.size(); i++) {
                        Goods goods = productGoods.get(i);
                        // Goods beans are changed in place: supplier id and name are copied in and
                        // GoodsNumber is set from Quantity, so each adapter row carries its
                        // supplier.
                        goods.SupplierId = supplierOrder.SupplierId;
                        goods.SupplierName = supplierOrder.Name;
                        goods.GoodsNumber = goods.Quantity;
                        // Gifts attach only to the last goods of each product; e.g. under supplier
                        // A, product P with g1, g2 and gifts G, then Q with g3, gives g1, g2 with
                        // G, g3, A.
                        if (i == productGoods.size() - 1) {
                            goods.ProGifts = productGifts;
                        }
                        multiItemEntityList.add(goods);
                    }
                }
            }
            multiItemEntityList.add(supplierOrder);
        }
        return multiItemEntityList;
    }
}

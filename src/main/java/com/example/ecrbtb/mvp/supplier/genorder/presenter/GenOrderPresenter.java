/*
 * Drives the order-confirmation screen by connecting an IOrderView to the order, shopping, user
 * and order-XML business singletons. Most request methods first check connectivity and show a
 * network error when offline. They then call a business method with a listener, and each listener
 * posts its result to the Android main thread before touching the view, because callbacks may
 * arrive on other threads. Submitting an order composes the XML, sends it, then resolves the
 * returned id through getOrderCreateStatus. The commit button stays disabled until a success or
 * error is shown. Several listeners ignore errors, so the view simply gets no callback for those
 * failures.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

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
 * @description: 订单处理类
 */

public class GenOrderPresenter implements BasePresenter {
    /**
     * All UI updates and the Context used to obtain the business singletons come from this view.
     */
    private IOrderView mIOrderView; //获取订单页面的view
    private OrderBiz mOrderBiz;
    private ShoppingBiz mShoppingBiz;
    private UserBiz mUserBiz;
    private GenOrderBiz mGenOrderBiz;

    /**
     * The view must be non-null, since its context is read immediately to fetch each singleton.
     */
    public GenOrderPresenter(IOrderView orderView) {
        this.mIOrderView = orderView;
        this.mGenOrderBiz = GenOrderBiz.getInstance(mIOrderView.getOrderContext());
        this.mOrderBiz = OrderBiz.getInstance(mIOrderView.getOrderContext());
        this.mShoppingBiz = ShoppingBiz.getInstance(mIOrderView.getOrderContext());
        this.mUserBiz = UserBiz.getInstance(mIOrderView.getOrderContext());
    }

    /**
     * 处理订单数据
     */
    public void handlerOrderData() {
        // Scheduling on the main thread lets showLoadingPage run on the UI thread whichever thread
        // called this method.
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                mIOrderView.showLoadingPage();
                // The order JSON kept by the shopping layer is the input. The order layer reports
                // its parsed results piecemeal through the callbacks below.
                mOrderBiz.handlerOrderData(mShoppingBiz.getOrderJson(), new IOrderResponse() {
                    @Override
                    public void getSupplierOrderData(final List<SupplierOrder> supplierOrders) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The loading page ends only here or in onError. If neither
                                // callback fires, the loading page stays shown.
                                mIOrderView.showNormalPage();
                                mIOrderView.getSupplierOrderData(supplierOrders);
                            }
                        });

                    }

                    @Override
                    public void getPayTypesData(List<PayType> payTypeList) {
                        // The pay types passed in are not used. A fresh list is requested through
                        // initPayTypeList, which checks the network and later calls initPayMode on
                        // the view.
                        initPayTypeList();
                    }


                    @Override
                    public void getCouponsData(final List<Coupon> couponList) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getCouponsData(couponList);
                            }
                        });
                    }

                    // Errors here end the loading page and show the message.
                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.showNormalPage();
                                mIOrderView.showResponseError(error);
                            }
                        });
                    }

                    @Override
                    public void getPriceAndIntegral(final double totalPrice, final double beDiscountAmount, final double payablePrice, final int payableIntegral, final double hasTotalFreight) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getPriceAndIntegral(totalPrice, beDiscountAmount, payablePrice, payableIntegral, hasTotalFreight);
                            }
                        });
                    }

                    @Override
                    public void getCommitData(final String productIds, final String productInfo) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getProductIdsAndInfo(productIds, productInfo);
                            }
                        });
                    }

                    @Override
                    public void getDeductionIntegral(final int availableIntegral, final int deductionIntegral, final double deductionMoney) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getDeductionIntegral(availableIntegral, deductionIntegral, deductionMoney);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * 获取地址列表
     *
     * @param isShow
     */
    public void getAddressListData(final boolean isShow) {
        // No connectivity check is done here. Failures are ignored, so the view gets no callback
        // when the request fails.
        mOrderBiz.getAddressListData(mOrderBiz.getStoreId(), new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // isShow is passed back unchanged so the view can decide whether to
                        // display the list it requested.
                        mIOrderView.getAddressListData(datas, isShow);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 添加收货地址
     *
     * @param address
     */
    public void commitAddAddress(Address address) {
        // When offline, the address is not sent and only the network error is shown.
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.commitAddAddressData(mOrderBiz.getStoreId(), address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.onSuccessAddAddress(json);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });

    }

    /**
     * 获取运费
     *
     * @param supplierOrder
     */
    public void getFreightData(final SupplierOrder supplierOrder, int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // The supplier id is sent only when SettleType is 2, otherwise 0. For example, SettleType
        // 1 with supplier 35 requests freight for id 0. The supplierOrder is returned with the
        // freight so the view knows which supplier the amount belongs to.
        mOrderBiz.requestFreightData(supplierOrder.SettleType == 2 ? supplierOrder.SupplierId : 0, addressId, supplierOrder.Weight, new MyResponseListener<Double>() {
            @Override
            public void onResponse(final Double freight) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getFreightData(supplierOrder, freight);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /* 上传附件 */
    public void uploadGoodsPicture(final List<GoodsPicture> pictures) {
        // Pictures are split by origin. Entries with an empty VirtualPath are dropped,
        // "ServerFile" entries are already uploaded, and anything else is a local file to upload.
        List<String> serverPics = new ArrayList<>();
        List<String> localPics = new ArrayList<>();
        for (GoodsPicture picture : pictures) {
            if (!TextUtils.isEmpty(picture.VirtualPath)) {
                if (StringUtils.isEmpty(picture.FileType) || !picture.FileType.equals("ServerFile")) {
                    localPics.add(picture.VirtualPath);
                } else {
                    serverPics.add(picture.VirtualPath);
                }
            }
        }
        // With nothing local to upload, success is reported at once on the calling thread, without
        // a dialog or a network check.
        if (!localPics.isEmpty()) {
            if (MyApplication.getInstance().isNetWork()) {
                mIOrderView.showLoadingDialog();
                mUserBiz.requestUploadImages(localPics, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            // The server answers with comma-separated paths. These are appended
                            // after the existing server paths, so already-uploaded files come
                            // first in the result.
                            serverPics.addAll(Arrays.asList(data.split(",")));
                        }
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.dismissLoadingDialog();
                                mIOrderView.uploadPictureSuccess(serverPics);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.dismissLoadingDialog();
                                // A fixed failure message is shown instead of the server's error
                                // text.
                                mIOrderView.showResponseError("附件上传失败");
                            }
                        });
                    }
                });
            } else {
                mIOrderView.showNetError();
            }
        } else {
            mIOrderView.uploadPictureSuccess(serverPics);
        }
    }

    /**
     * 提交订单
     *
     * @param orderData
     */
    public void commitOrderData(OrderData orderData) {
        if (MyApplication.getInstance().isNetWork()) {
            // Disabling commit blocks a second submission while this one is pending. Both the
            // success and the error paths re-enable it.
            mIOrderView.disableCommit();
            mIOrderView.showLoadingDialog();
            // The XML is built on the calling thread before the request starts, so a missing
            // address or invoice object fails here, before any network call.
            mOrderBiz.commitOrderData(mGenOrderBiz.composeOrderData(orderData), new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    // The server's integer result is resolved into an OrderResult. Both failure
                    // and a null result end in onError with a message.
                    mOrderBiz.getOrderCreateStatus(result, new OnOrderCreateListener() {
                        @Override
                        public void onFailed(String error) {
                            onError(error);
                        }

                        @Override
                        public void onSuccess(final OrderResult data) {
                            if (data != null) {
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIOrderView.enableCommit();
                                        mIOrderView.dismissLoadingDialog();
                                        mIOrderView.showCommitSuccess(data);
                                    }
                                });
                            } else {
                                // A successful call that yields no OrderResult is treated as a
                                // failed order creation.
                                onError("订单创建失败，请稍后再试");
                            }

                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.enableCommit();
                            mIOrderView.dismissLoadingDialog();
                            mIOrderView.showCommitError(error);
                        }
                    });
                }
            });
        } else {
            mIOrderView.showNetError();
        }
    }

    /**
     * 获取运费模板，仅供应商或专区可用
     */
    public void initFreightMode() {
        // Freight templates apply only when the proprietor is a Supplier or Zone. For any other
        // proprietor nothing is requested and the view is not called.
        int proprietor = mOrderBiz.getProprietor();
        if (proprietor == FkFlagEnum.Supplier.getIndex() || proprietor == FkFlagEnum.Zone.getIndex()) {
            mOrderBiz.requestFreightMode(new MyResponseListener<FreightMode>() {
                @Override
                public void onResponse(final FreightMode freightMode) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.initFreightMode(true, freightMode);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the view is told the mode is unavailable, with no
                            // template.
                            mIOrderView.initFreightMode(false, null);
                        }
                    });
                }
            });
        }
    }

    /* 获取店铺满免运费额度 */
    public void getStoreFreeFreight() {
        mOrderBiz.requestStoreFreeFreight(mOrderBiz.getStoreId(), new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getStoreFreeFreight(true, result);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the view receives false with a zero threshold instead of an
                        // error message.
                        mIOrderView.getStoreFreeFreight(false, 0);
                    }
                });
            }
        });
    }

    /**
     * 获取用户默认收货地址
     */
    public void initDefaultAddress() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // Errors are ignored, so when the request fails the view keeps whatever address it already
        // shows.
        mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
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
        mOrderBiz.getPayTypeList(mOrderBiz.getStoreId(), new MyResponseListener<List<PayType>>() {
            @Override
            public void onResponse(final List<PayType> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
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
     * 获取店铺是否能够开票
     */
    public void initIsInvice() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.getIsInvice(new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Invoicing is treated as allowed only when the response text is exactly
                        // "1". Any other value disables it.
                        mIOrderView.initIsInvice(json.equals("1"));
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });

    }

    /**
     * 获取普通发票
     *
     * @return
     */
    public CommonInvoice findCommonInvoice() {
        return mOrderBiz.findCommonInvoice();
    }

    /**
     * 保存普通发票
     *
     * @param commonInvoice
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    /**
     * 查询增值发票
     *
     * @return
     */
    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    /**
     * 保存增值发票
     *
     * @param incrementInvoice
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    /**
     * 删除订单商品
     *
     * @param goods
     */
    public void deleteOrderGoods(Goods goods) {
        mOrderBiz.deleteGoods(goods);
    }

    /**
     * 获取价格规则
     *
     * @param price
     * @param vipRule
     * @return
     */
    public String getPriceRules(double price, int vipRule) {
        return mOrderBiz.getPriceRules(price, vipRule);
    }

    /**
     * 按价格位数获取价格规则
     *
     * @param price
     * @param vipRule
     * @return
     */
    public String getPriceRulesByPriceDigits(double price, int vipRule) {
        return mOrderBiz.getPriceRulesByPriceDigits(price, vipRule);
    }

    /**
     * 转换成带Goods格式的集合
     * @param supplierOrderList
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<SupplierOrder> supplierOrderList) {
        // Flattens supplier orders into one adapter list. Each supplier's goods come first and the
        // supplier entity follows them. For example, supplier A with product P1 (two goods) and P2
        // (one good) yields g1, g2, g3, A.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        for (SupplierOrder supplierOrder : supplierOrderList) {
            if (supplierOrder.Products != null && !supplierOrder.Products.isEmpty()){
                List<Goods> goodsList = new ArrayList<>();
                for (Product orderProduct:supplierOrder.Products){
                    List<ProGift> productGifts = orderProduct.giftsList;
                    List<Goods> productGoods = orderProduct.Goods_2;
                    if (productGoods != null && !productGoods.isEmpty()){
                       int i = 0;
                       for (Goods goods:productGoods){
                           // Mutates the goods objects in place by stamping supplier id and name
                           // and copying Quantity into GoodsNumber. The source SupplierOrder data
                           // therefore changes too.
                           goods.SupplierId = supplierOrder.SupplierId;
                           goods.SupplierName = supplierOrder.Name;
                           goods.GoodsNumber = goods.Quantity;
                           // The product's gift list is attached only to its last goods entry, so
                           // gifts appear once per product, after that product's goods.
                           if (i == productGoods.size()-1){
                               goods.ProGifts = productGifts;
                           }
                           goodsList.add(goods);
                           i++;
                       }
                    }
                }

                multiItemEntityList.addAll(goodsList);
            }
                // The supplier entity is added even when it has no products, giving an entry with
                // no goods before it.
                multiItemEntityList.add(supplierOrder);
        }
        return multiItemEntityList;
    }
}

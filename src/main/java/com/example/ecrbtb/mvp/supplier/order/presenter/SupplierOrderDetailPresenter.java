/*
 * Drives the supplier order detail screen: it loads an order by its odd number and runs the
 * follow-up actions a supplier takes on it. Each action checks connectivity, shows a loading
 * indicator, calls one biz singleton, and re-posts the listener's reply to the Android main
 * thread. There the dialog is dismissed before the view gets a success callback or an error
 * message. Order work goes through SupplierOrderListBiz, permission checks through
 * SupplierMainBiz, voucher saving through OrderBiz, and image upload through UserBiz.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

/**
 * @Desc 供应商订单详情逻辑处理类
 */

public class SupplierOrderDetailPresenter implements BasePresenter {

    private ISupplierOrderDetailView mOrderDetailView;
    /**
     * Each biz here is a singleton fetched once in the constructor and used by most actions below.
     */
    private SupplierOrderListBiz mSupplierOrderListBiz;
    /**
     * Only answers permission checks for checkAuthority.
     */
    private SupplierMainBiz supplierMainBiz;
    /**
     * Used only by uploadVoucher.
     */
    private OrderBiz mOrderBiz;
    /**
     * Used only by uploadImage for the upload request.
     */
    private UserBiz mUserBiz;

    /**
     * All four bizs are obtained from getOrderDetailContext here, so the view must be able to
     * supply its context before the presenter exists.
     */
    public SupplierOrderDetailPresenter(ISupplierOrderDetailView view) {
        this.mOrderDetailView = view;
        this.mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(this.mOrderDetailView.getOrderDetailContext());
        this.supplierMainBiz = SupplierMainBiz.getInstance(this.mOrderDetailView.getOrderDetailContext());
        this.mOrderBiz = OrderBiz.getInstance(this.mOrderDetailView.getOrderDetailContext());
        this.mUserBiz = UserBiz.getInstance(this.mOrderDetailView.getOrderDetailContext());
    }

    /**
     * Plain delegation to hasOperatAuthority; it runs synchronously with no connectivity check or
     * view updates.
     */
    public boolean checkAuthority(String modName, String authCode) {
        return supplierMainBiz.hasOperatAuthority(modName, authCode);
    }

    /**
     * Uses the full loading page for the first load. On both reply paths the page returns to
     * normal after the view gets the data or the error text.
     */
    public void requestOrderDetailData(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingPage();
            mSupplierOrderListBiz.requestDetailData(oddNumber, new MyResponseListener<OrderInfo>() {
                @Override
                public void onResponse(final OrderInfo data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The data is handed over before showNormalPage, so the view can fill
                            // in its content before the page is shown.
                            mOrderDetailView.orderDetailSuccess(data);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.showMessage(error);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 取消订单
     *  @param orderId
     * @param cause
     * @param otherCause
     */
    public void cancelOrder(int orderId, String cause, String otherCause) {
        // Cancel, adjust, receive, settle, audit and stop-delivery share one shape: the dialog
        // goes on, one biz call is made, and the dialog goes off on either path before the success
        // callback or the error text.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // cause and otherCause go to the biz unchanged; the reply string is ignored, and the
            // view only learns that the cancel succeeded.
            mSupplierOrderListBiz.cancelOrder(orderId, cause, otherCause, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 获取订单调整初始化数据
     * @param orderId
     */
    public void getAdjustInitData(int orderId) {
        // Fetches the OrderAdjust for orderId; that is the same type adjustOrder takes as its
        // first argument.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            mSupplierOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust adjust) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.adjustInitSuccess(adjust);
                        }
                    });
                }

                // The server's error text is dropped, and a fixed failed-to-get-data message is
                // shown instead, unlike most other actions, which forward the error.
                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage("获取数据失败");
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 调整订单提交
     * @param orderAdjust
     * @param adjustAmount
     * @param cause
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // adjustAmount is passed on as the raw string, with no parsing or check in this
            // presenter.
            mSupplierOrderListBiz.adjustOrder(orderAdjust, adjustAmount, cause, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 确认收货
     * @param oddNumber
     */
    public void confirmReceive(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // Keyed by odd number rather than order id. The Integer reply is not read; success
            // alone triggers confirmReceiveSuccess.
            mSupplierOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 确认结算
     * @param orderId
     */
    public void confirmAccount(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The reply string is ignored; only success or the error text reaches the view.
            mSupplierOrderListBiz.confirmAccount(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.confirmAccountSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 审核取消
     * @param orderId
     * @param isPassed
     * @param opinion
     */
    public void auditCancel(int orderId, boolean isPassed, String opinion) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The boolean becomes the int code the biz takes: passed gives 1 and rejected gives
            // -1, so 0 is never sent.
            mSupplierOrderListBiz.auditCancel(orderId, isPassed ? 1 : -1, opinion, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.auditCancelSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 发货中订单中止发货请求
     * @param orderId
     */
    public void stopDelivery(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // As with confirmReceive, the Integer reply is ignored.
            mSupplierOrderListBiz.requestOrderStopDelivery(orderId, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.stopDeliverySuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * Uploads one local image and hands the view the first path the server returns. The loading
     * dialog is shown before the path check, so the empty-path branch has to dismiss it itself.
     */
    public void uploadImage(String imagePath) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            if (!TextUtils.isEmpty(imagePath)) {
                // The upload call takes a list, so the single path is wrapped in a one-element
                // list.
                List<String> images = new ArrayList<>();
                images.add(imagePath);
                mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Computed on the listener's thread before posting. The reply is split on
                        // commas and only the first entry is kept, so "a,b" gives "a". A null or
                        // empty reply gives "", which the view still receives through
                        // uploadImageSuccess.
                        final String s = TextUtils.isEmpty(data) ? "" : data.split(",")[0];
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mOrderDetailView.dismissLoadingDialog();
                                mOrderDetailView.uploadImageSuccess(s);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mOrderDetailView.dismissLoadingDialog();
                                // Any upload error is replaced by a fixed image-upload-failed
                                // message.
                                mOrderDetailView.showMessage("图片上传失败");
                            }
                        });
                    }
                });
            } else {
                mOrderDetailView.dismissLoadingDialog();
                // A null or empty path sends no request; the view is asked to pick an image to
                // upload.
                mOrderDetailView.showMessage("请选择上传图片");
            }
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 上传水单
     * @param orderId
     * @param credentials
     */
    public void uploadVoucher(int orderId, String credentials) {
        // Saves credentials as the voucher for orderId through OrderBiz rather than the supplier
        // biz; the reply string is forwarded unchanged to uploadVoucherSuccess.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            mOrderBiz.saveOrderVoucher(orderId, credentials, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.uploadVoucherSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * Takes the same three aux values and flag as the delivery screen's price helper, but formats
     * them through getOrderPriceRulesByPriceDigits.
     */
    public String getOrderItemPrice(OrderItem item) {
        return mSupplierOrderListBiz.getOrderPriceRulesByPriceDigits(item.AuxPrice, item.AuxSalesIntegral, item.AuxDeductionIntegral, true);
    }

    /**
     * 获取签名 md5(key=value|ecplus)
     * @param order
     * @return
     */
    public String getOrderSignStr(Order order) {
        // The biz builds the plain sign string from the order; this method only appends its
        // checksum.
        String orderSignStr = mSupplierOrderListBiz.getOrderSignStr(order);
        // The result is the string, a bar, then the MD5 of the string followed by "|ecplus". For
        // "a=1" it returns "a=1|" followed by md5("a=1|ecplus").
        return orderSignStr + "|" + MD5.md5(orderSignStr + "|ecplus");
    }

}

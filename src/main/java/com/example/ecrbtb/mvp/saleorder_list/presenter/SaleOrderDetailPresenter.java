/*
 * Drives the sale-order detail screen by turning each user action into one request to a business
 * object and reporting the outcome back to the view. Each network action first checks connectivity
 * through MyApplication. If online, it shows a loading indicator and calls SaleOrderListBiz,
 * OrderBiz or UserBiz with a listener. The listener re-posts the result onto the Android main
 * thread before touching the view. No state is kept between calls apart from the four references
 * set in the constructor, so requests are independent and may overlap. Two helpers at the end
 * format an item price and build a signed order string synchronously, with no connectivity check.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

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
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class SaleOrderDetailPresenter implements BasePresenter {

    /**
     * The view is both the target of every callback and the source of the Context. It stays
     * referenced by every pending listener until that listener's Runnable has run.
     */
    private ISaleOrderDetailView mOrderDetailView;
    private SaleOrderListBiz mSaleOrderListBiz;
    private OrderBiz mOrderBiz;
    private UserBiz mUserBiz;

    public SaleOrderDetailPresenter(ISaleOrderDetailView orderDetailView) {
        mOrderDetailView = orderDetailView;
        // All three business objects come from getInstance with the view's context. The view must
        // therefore already be able to supply a context when the presenter is constructed.
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderDetailView.getOrderDetailContext());
        mOrderBiz = OrderBiz.getInstance(orderDetailView.getOrderDetailContext());
        mUserBiz = UserBiz.getInstance(orderDetailView.getOrderDetailContext());
    }

    //申请原单数据
    public void requestOrderDetailData(String oddNumbers) {
        // When offline nothing is sent and only showNetError is called, so no loading indicator is
        // shown that would need dismissing. Every method below follows this same guard.
        if (MyApplication.getInstance().isNetWork()) {
            // Unlike the other actions, this one uses the full-page loading state rather than a
            // dialog. Both outcomes end with showNormalPage, so the page never stays stuck in
            // loading.
            mOrderDetailView.showLoadingPage();
            mSaleOrderListBiz.requestDetailData(oddNumbers, new MyResponseListener<OrderInfo>() {
                @Override
                public void onResponse(final OrderInfo data) {
                    // The listener's thread is not controlled here, so each view update is
                    // scheduled on a fresh main-thread worker. The data parameter is final so the
                    // Runnable can capture it. The same pattern repeats in every callback below.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Data is delivered before showNormalPage, so the view already holds
                            // the order when it leaves the loading state.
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
                            // On failure the business layer's message is shown as given, and the
                            // page still returns to normal with whatever content it already had.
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

    //取消订单
    public void cancelOrder(int oddId, String reason, String keyWords) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The string returned on success is ignored. Success is signalled only by
            // cancelOrderSuccess, after the dialog is dismissed.
            mSaleOrderListBiz.cancelOrder(oddId, reason, keyWords, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed before the success callback in every action,
                            // so a view that opens a new dialog in its callback is not closed by
                            // this call.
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

    //获取调整单初始化数据
    public void getAdjustInitData(int oddId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();

            // The OrderAdjust result is passed to adjustInitSuccess as received. The presenter
            // does not check it for null or keep a copy.
            mSaleOrderListBiz.requestAdjustInitData(oddId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.adjustInitSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            // The business layer's errorMsg is discarded here, so the user always
                            // sees the fixed text 获取数据失败 whatever the cause.
                            mOrderDetailView.showMessage("获取数据失败");
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    //保存调整订单
    public void adjustOrder(OrderAdjust orderAdjust, String reason, String keyWords) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The OrderAdjust object is handed to the business layer as given, together with the
            // reason and keywords. The presenter neither validates nor copies it.
            mSaleOrderListBiz.adjustOrder(orderAdjust, reason, keyWords, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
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

    //确认收货
    public void confirmReceive(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The Integer result is never inspected, so any response that reaches onResponse is
            // reported as a confirmed receipt.
            mSaleOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String e) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(e);
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    //审核取消订单（通过为1，不通过为-1）
    public void auditCancel(int oddId, boolean isAgree, String opinion) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The boolean becomes the numeric code described in the method's comment. For example,
            // isAgree true sends 1 and false sends -1; no other value can be produced here.
            mSaleOrderListBiz.auditCancel(oddId, isAgree ? 1 : -1, opinion, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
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

    //提交审核
    public void auditOrder(String extractToken) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The token string is passed through unchanged. An empty or null token is not rejected
            // here and is left to the business layer.
            mSaleOrderListBiz.auditOrder(extractToken, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.auditOrderSuccess();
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

    //上传图片凭证
    public void uploadImage(String imagePaths) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // A null or empty path never reaches the upload. The dialog shown just above is
            // dismissed again and the user is asked to choose an image.
            if (!TextUtils.isEmpty(imagePaths)) {
                List<String> images = new ArrayList<>();
                // The single local path is wrapped in a list because requestUploadImages takes a
                // list. Each call therefore uploads exactly one image.
                images.add(imagePaths);
                mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String data) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mOrderDetailView.dismissLoadingDialog();

                                String paths;
                                // The reply is treated as a comma-separated list and only the
                                // first entry is kept. For example, a reply of a.jpg,b.jpg yields
                                // a.jpg. A null or empty reply yields an empty string, which is
                                // still reported through uploadImageSuccess rather than as an
                                // error.
                                if (TextUtils.isEmpty(data)) {
                                    paths = "";
                                } else {
                                    paths = data.split(",")[0];
                                }
                                mOrderDetailView.uploadImageSuccess(paths);
                            }
                        });
                    }

                    @Override
                    public void onError(String e) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mOrderDetailView.dismissLoadingDialog();
                                // As with the adjust-init request, the error text from the upload
                                // is dropped in favour of the fixed message 图片上传失败.
                                mOrderDetailView.showMessage("图片上传失败");
                            }
                        });
                    }
                });
            } else {
                mOrderDetailView.dismissLoadingDialog();
                mOrderDetailView.showMessage("请选择上传图片");
            }
        } else {
            mOrderDetailView.showNetError();
        }
    }

    //上传支付凭证
    public void uploadVoucher(int oddId, String credentials) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // Payment vouchers go through OrderBiz rather than SaleOrderListBiz. The credentials
            // string is sent as given, for example a path returned earlier by uploadImageSuccess,
            // and the response string is forwarded to the view unchanged.
            mOrderBiz.saveOrderVoucher(oddId, credentials, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.uploadVoucherSuccess(data);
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
     * 获取订单项的转换单价
     */
    public String getOrderItemPrice(OrderItem orderItem) {
        // Reads three fields straight from orderItem, so a null item throws before anything is
        // formatted. Formatting is delegated entirely, with true as the final flag, and the string
        // comes back on the calling thread.
        return mSaleOrderListBiz.getOrderPriceRulesByPriceDigits(orderItem.AuxPrice, orderItem.AuxSalesIntegral, orderItem.AuxDeductionIntegral, true);
    }

    /**
     * Builds the signature synchronously on the caller's thread, with no connectivity check and no
     * view calls.
     */
    public String getOrderSignStr(Order order) {
        String orderSignStr = mSaleOrderListBiz.getOrderSignStr(order);
        // The result is the sign string, a pipe, then an MD5 digest of that same string with
        // |ecplus appended. For example, if getOrderSignStr returns S, this returns S followed by
        // a pipe and md5 of S|ecplus. Changing either the separator or the suffix changes the
        // digest.
        return orderSignStr + "|" + MD5.md5(orderSignStr + "|ecplus");
    }
}

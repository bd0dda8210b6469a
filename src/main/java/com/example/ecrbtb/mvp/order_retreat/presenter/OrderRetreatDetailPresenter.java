/*
 * Drives the retreat detail screen. Each public action checks MyApplication's network flag, shows
 * a loading page or dialog, calls OrderRetreatBiz or OrderBiz with a MyResponseListener, and
 * passes the outcome to IOrderRetreatDetailView. Every view call made from a listener callback is
 * wrapped in a Runnable scheduled on AndroidSchedulers.mainThread(), so the view is only touched
 * on the main thread whatever thread the listener runs on. When offline, no request is sent and
 * showNetError is called instead. The last two methods only format prices through OrderRetreatBiz,
 * with no network check and no request.
 */
package com.example.ecrbtb.mvp.order_retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.biz.OrderRetreatBiz;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderRetreatDetailPresenter implements BasePresenter {

    /**
     * The two business objects and the view are set once in the constructor and shared by every
     * method; none is reassigned afterwards.
     */
    private OrderRetreatBiz mOrderRetreatBiz;
    private OrderBiz mOrderBiz;
    private IOrderRetreatDetailView mOrderRetreatDetailView;

    /**
     * Both business objects come from getInstance with the view's context, so the view must be
     * able to supply getRetreatDetailContext() while it is being constructed.
     */
    public OrderRetreatDetailPresenter(IOrderRetreatDetailView retreatDetailView) {
        mOrderRetreatDetailView = retreatDetailView;
        mOrderRetreatBiz = OrderRetreatBiz.getInstance(retreatDetailView.getRetreatDetailContext());
        mOrderBiz = OrderBiz.getInstance(retreatDetailView.getRetreatDetailContext());
    }

    /**
     * 请求退单详情
     * @param oddNumber 退单单号
     */
    public void requestRetreatDetailData(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            // The detail load uses the full loading page, while the other actions use a loading
            // dialog, so this one ends with showNormalPage rather than dismissLoadingDialog.
            mOrderRetreatDetailView.showLoadingPage();
            mOrderRetreatBiz.requestDetailData(oddNumber, new MyResponseListener<Retreat>() {
                @Override
                public void onResponse(final Retreat data) {
                    // The listener may be called off the main thread, so the view update is posted
                    // to the Android main thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null body is not an error: the user sees "暂无数据". showNormalPage
                            // runs after either branch so the loading page is always replaced once
                            // a response arrives.
                            if (data != null) {
                                mOrderRetreatDetailView.retreatDetailSuccess(data);
                            } else {
                                mOrderRetreatDetailView.showMessage("暂无数据");
                            }
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the server error text is shown and the normal page is
                            // restored, so the screen never stays on the loading page.
                            mOrderRetreatDetailView.showMessage(error);
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取收货地址列表
     */
    public void getAddressListData() {
        // No loading indicator is shown here, so neither callback has anything to dismiss.
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showNetError();
        } else {
            // The address list is scoped to the store id held by OrderBiz.
            mOrderBiz.getAddressListData(mOrderBiz.getStoreId(), new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The list is handed over unchanged, including when it is null or
                            // empty.
                            mOrderRetreatDetailView.getAddressListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 添加收货地址
     * @param address Address
     */
    public void addAddress(final Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            // Once shown, this dialog is dismissed in both the success and error callbacks; any
            // new branch must do the same or the dialog stays up.
            mOrderRetreatDetailView.showLoadingDialog();;
            mOrderBiz.commitAddAddressData(mOrderBiz.getStoreId(), address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            // The raw result string from the server is passed to the view
                            // unchanged.
                            mOrderRetreatDetailView.addAddressSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认接受退单
     * @param address 收货地址
     */
    public void commitAcceptRetreat(final Retreat retreat, String address) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();;
            // Only retreat.Id is sent, so retreat must not be null; the address string is
            // forwarded as given.
            mOrderRetreatBiz.confirmAcceptRetreat(retreat.Id, address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            // Accept, reject, receive, refund and send all report success through
                            // confirmRetreatSuccess, so the view receives only the result string
                            // and cannot tell which action finished.
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认拒绝退单
     * @param desc 原因
     */
    public void commitRejectRetreat(final Retreat retreat, String desc) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();;
            // Rejection sends the retreat Id and the reason text; both callbacks mirror the accept
            // flow.
            mOrderRetreatBiz.confirmRejectRetreat(retreat.Id, desc, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认收货
     * @param retreat Retreat
     */
    public void commitRetreatReceived(final Retreat retreat) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            // Unlike the Id-based actions, the whole Retreat object is passed to the business
            // layer here and again to the inventory-in call.
            mOrderRetreatBiz.confirmRetreatReceived(retreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result1) {
                    // The inventory-in call runs only after confirmRetreatReceived succeeds. Both
                    // of its callbacks report the receive result, result1, since the receipt is
                    // recorded; on failure its own error message is shown after it.
                    mOrderRetreatBiz.confirmRetreatIncentoryIn(retreat, new MyResponseListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The outer success callback runs on whatever thread the listener
                            // uses; only the inner callbacks post to the main thread. This keeps
                            // the loading dialog up until both calls have finished.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result1);
                                }
                            });
                        }

                        @Override
                        public void onError(final String s) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result1);
                                    mOrderRetreatDetailView.showMessage(s);
                                }
                            });
                        }
                    });
                }

                // If receiving fails, the inventory-in call is never made and only the receive
                // error is shown.
                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();;
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认退款
     * @param desc 备注
     */
    public void commitRetreatRefund(final Retreat retreat, String desc) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();;
            // A refund sends the retreat Id and the remark text; the dialog is dismissed before
            // the view is notified in both callbacks.
            mOrderRetreatBiz.confirmRetreatRefund(retreat.Id, desc, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();;
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();;
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 物流列表
     */
    public void getLogisticListData() {
            // The logistics list takes no parameters, and the loading dialog it shows is dismissed
            // in both callbacks.
            if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(final List<Logistic> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            // The list is forwarded unchanged, including when it is null or empty.
                            mOrderRetreatDetailView.getLogisticListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认发货
     * @param logistic 物流
     * @param oddNumber 物流单号
     */
    public void commitRetreatSend(final Retreat retreat, Logistic logistic, String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();;
            // The Retreat, the chosen Logistic and the tracking number are all passed through
            // unchanged to the business layer.
            mOrderRetreatBiz.confirmRetreatSendData(retreat, logistic, oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * The result is computed synchronously from the retreat's Amount and Integral by
     * OrderRetreatBiz's price rules, so it can be called from the UI thread and needs no network.
     */
    public String getRefundAmount(Retreat retreat) {
        return mOrderRetreatBiz.getPriceRules(retreat.Amount, retreat.Integral);
    }

    /**
     * The item price is Price minus QuotaDiscount plus QuotaAdjust, formatted together with the
     * sales and deduction integrals. For example, Price 100, QuotaDiscount 10 and QuotaAdjust 2
     * give 92 before formatting.
     */
    public String getRetreatItemPrice(RetreatItem retreatItem) {
        return mOrderRetreatBiz.getOrderPriceRulesByPriceDigits(retreatItem.Price - retreatItem.QuotaDiscount + retreatItem.QuotaAdjust, retreatItem.SalesIntegral, retreatItem.DeductionIntegral, true);
    }

}

/*
 * Presenter for a return detail screen that turns view requests into calls on RetreatListBiz or
 * OrderBiz and sends the results back to IRetreatDetailView. Each network action first checks
 * connectivity through MyApplication and reports showNetError without calling the biz layer when
 * offline. Otherwise it shows a loading page or dialog, passes a MyResponseListener, and posts
 * every view update to the Android main thread through an RxAndroid worker. The only state is the
 * view and the two biz singletons, set once in the constructor. The two price helpers at the end
 * run synchronously and leave formatting to RetreatListBiz.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.retreat_list.biz.RetreatListBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Holds no request state of its own, so several actions may be in flight at once and their
 * callbacks arrive in whatever order the biz layer completes them.
 */
public class RetreatDetailPresenter implements BasePresenter {
    private IRetreatDetailView mRetreatDetailView;
    private RetreatListBiz mRetreatListBiz;
    private OrderBiz mOrderBiz;

    /**
     * Both biz singletons are looked up with the view's context, so the view must already be able
     * to supply getRetreatDetailContext when the presenter is built.
     */
    public RetreatDetailPresenter(IRetreatDetailView retreatDetailView) {
        mRetreatDetailView = retreatDetailView;
        mRetreatListBiz = RetreatListBiz.getInstance(mRetreatDetailView.getRetreatDetailContext());
        mOrderBiz = OrderBiz.getInstance(mRetreatDetailView.getRetreatDetailContext());
    }

    /**
     * Loads one return by id into the full-page loading state; when offline, only showNetError is
     * called and the loading page is never shown.
     */
    public void requestRetreatDetailData(String id) {
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingPage();
            mRetreatListBiz.requestDetailData(id, new MyResponseListener<Retreat>() {
                @Override
                public void onResponse(final Retreat data) {
                    // Listener callbacks may arrive off the main thread, so the view is only
                    // touched inside a runnable scheduled on the main-thread worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A successful response with no body is treated as an empty result and
                            // reported as a message rather than a failure.
                            if (data != null) {
                                mRetreatDetailView.retreatDetailSuccess(data);
                            } else {
                                mRetreatDetailView.showMessage("暂无数据");
                            }
                            // Runs after both the null and non-null branches, and also after an
                            // error, so the loading page is always replaced once a response
                            // arrives.
                            mRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.showMessage(error);
                            mRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取物流列表
     */
    public void getLogisticListData() {
        // Uses a loading dialog rather than a page, and hides it before the list is handed to the
        // view so the dialog is gone whichever callback fires.
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(final List<Logistic> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.getLogisticListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取默认地址
     */
    public void getDefaultAddress() {
        // Runs without any loading indicator, so a slow response leaves the screen unchanged until
        // the address arrives.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.getDefaultAddress(address);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The error text is dropped and null is passed instead, so the view's
                            // getDefaultAddress must accept null as "no default address".
                            mRetreatDetailView.getDefaultAddress(null);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取地址列表
     */
    public void getAddressListData() {
        if (MyApplication.getInstance().isNetWork()) {
            // The store id comes from OrderBiz itself, so the caller only triggers the request.
            mOrderBiz.getAddressListData(mOrderBiz.getStoreId(), new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.getAddressListData(datas);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // As with the default address, an error reaches the view only as a
                            // null list, without a message.
                            mRetreatDetailView.getAddressListData(null);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 新增地址
     */
    public void addAddress(Address addressInfo) {
        // Submits a new address for the current store behind a loading dialog; the server's result
        // string is passed to addAddressSuccess unchanged.
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mOrderBiz.commitAddAddressData(mOrderBiz.getStoreId(), addressInfo, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.addAddressSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认退货
     */
    public void commitRetreatSend(Retreat data, Logistic logistic, String logisticNumber, String contact) {
        // Sends the chosen logistic, tracking number and contact together with the return record
        // in one request; checking the inputs is left to RetreatListBiz or the server.
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.confirmRetreatSendData(data, logistic, logisticNumber, contact, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            // Shares confirmRetreatSuccess with the received, collection and
                            // cancel actions, so the callback alone does not tell the view which
                            // action succeeded.
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认收货
     */
    public void commitRetreatReceived(Retreat data) {
        // Same dialog, success and error handling as commitRetreatSend, but only the return record
        // is sent.
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.confirmRetreatReceived(data, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 确认收款
     */
    public void commitRetreatCollection(Retreat data) {
        // Same flow as commitRetreatReceived, calling confirmRetreatCollection on the biz layer.
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.confirmRetreatCollection(data, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 取消申请
     */
    public void commitCancelRetreat(Retreat data) {
        // Same flow as the other confirm actions, calling cancelRetreatApply, and success also
        // ends in confirmRetreatSuccess.
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.cancelRetreatApply(data, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取退款金额
     */
    public String getRefundAmount(Retreat data) {
        // Synchronous and not gated on connectivity; the cash Amount and the Integral are combined
        // into display text by RetreatListBiz.getPriceRules.
        return mRetreatListBiz.getPriceRules(data.Amount, data.Integral);
    }

    /**
     * 获取退货商品金额
     */
    public String getRetreatItemPrice(RetreatItem data) {
        // The unit price is adjusted before formatting as Price minus QuotaDiscount plus
        // QuotaAdjust, for example 100 - 10 + 2 = 92, then passed with both integral values and a
        // true flag to the digit-aware formatter.
        return mRetreatListBiz.getOrderPriceRulesByPriceDigits(data.Price - data.QuotaDiscount + data.QuotaAdjust, data.SalesIntegral, data.DeductionIntegral, true);
    }
}

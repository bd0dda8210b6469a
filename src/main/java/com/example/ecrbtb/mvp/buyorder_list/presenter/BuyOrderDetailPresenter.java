/*
 * Presenter for a purchase-order detail screen. Each public request method first asks
 * MyApplication whether a network is available, then calls one of three business singletons (order
 * list, order, user) and hands the outcome to the IBuyOrderDetailView. Results are always
 * re-posted to the Android main thread before the view is touched, because the business listeners
 * give no guarantee of which thread they call back on. Most requests open a loading page or dialog
 * that the callback closes on both success and error. The two helpers at the end build a display
 * price and a signed order string without any network call.
 */
package com.example.ecrbtb.mvp.buyorder_list.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderDetailView;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class BuyOrderDetailPresenter implements BasePresenter {
    /**
     * Order-list business singleton: detail, pay end time, submit, immediate pay, price formatting
     * and the order sign string all go through it.
     */
    private OrderListBiz mOrderListBiz;
    /**
     * Receiver of every result; every call to it inside a callback runs on a main-thread worker.
     */
    private IBuyOrderDetailView mOrderDetailView;
    /**
     * Used here only to upload images.
     */
    private UserBiz mUserBiz;
    /**
     * Order business singleton: address list, adding an address, saving a voucher, and the store
     * id those address calls send.
     */
    private OrderBiz mOrderBiz;


    /**
     * All three singletons are fetched with the view's getOrderDetailContext(), so the view must
     * be able to supply a context while this constructor runs.
     */
    public BuyOrderDetailPresenter(IBuyOrderDetailView iBuyOrderDetailView) {
        this.mOrderDetailView = iBuyOrderDetailView;
        this.mOrderListBiz = OrderListBiz.getInstance(iBuyOrderDetailView.getOrderDetailContext());
        this.mOrderBiz = OrderBiz.getInstance(iBuyOrderDetailView.getOrderDetailContext());
        this.mUserBiz = UserBiz.getInstance(iBuyOrderDetailView.getOrderDetailContext());
    }

    //  请求订单详情
    public void requestOrderDetailData(String oddNumber) {
        // Offline, only showNetError() is called and no request is sent; online, the loading page
        // covers the screen until one of the callbacks below restores it.
        if (MyApplication.getInstance().isNetWork()) {

            mOrderDetailView.showLoadingPage();

            mOrderListBiz.requestDetailData(oddNumber, new MyResponseListener<OrderInfo>() {

                @Override
                public void onResponse(final OrderInfo data) {

                    // Each callback creates a fresh main-thread worker and schedules one runnable,
                    // so view updates never run on the thread that delivered the response.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {

                            // Data is bound before showNormalPage(), so the page becomes visible
                            // with its content already filled in.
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
                            // On error the normal page is still restored, so the screen does not
                            // stay on the loading page.
                            mOrderDetailView.showNormalPage();

                        }
                    });
                }
            });


        } else {

            mOrderDetailView.showNetError();
        }

    }

    // 2. 请求订单支付截止时间
    public void requestOrderPayEndTime(int OrderId) {
        // Unlike the other requests, this one shows no loading indicator and makes no net-error
        // call, so offline the view simply gets no callback.
        if (MyApplication.getInstance().isNetWork()){
            mOrderListBiz.requestOrderPayEndTime(OrderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String payEndTime) {
                   AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                       @Override
                       public void run() {
                           mOrderDetailView.requestPayEndTimeSuucess(payEndTime);
                       }
                   });
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    // 3. 获取收货地址列表
    public void getAddressListData(){
        if (MyApplication.getInstance().isNetWork()) {

            mOrderDetailView.showLoadingDialog();

            // The store id is read from mOrderBiz at call time, so the list returned belongs to
            // whichever store it currently holds.
            mOrderBiz.getAddressListData(mOrderBiz.getStoreId(), new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {

                            // The dialog is dismissed before the list is delivered, so the view
                            // can open its own address picker without the dialog on top.
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.getAddressListData(datas);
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

    // 4. 添加收货地址
    public void addAddress(Address address){
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();

            // Sends the same store id as the list request; the result string goes to
            // addAddressSuccess() unchanged.
            mOrderBiz.commitAddAddressData(mOrderBiz.getStoreId(), address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.addAddressSuccess(result);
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

    // 5. 提交订单
    public void commitOrderData(final int OrderId, int addressId, int payTypeId) {

        // OrderId is final because the nested callback below captures it to request immediate
        // payment for the same order.
        if (MyApplication.getInstance().isNetWork()){


            mOrderDetailView.showLoadingDialog();

            // The dialog opened above stays open through both chained requests; only the
            // immediate-pay callbacks or a submit error close it.
            mOrderListBiz.requestSubmitOrder(OrderId, addressId, payTypeId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {

                            // commitOrderSuccess() is called before the pay request starts, so the
                            // view learns of a successful submit even if the payment step fails
                            // afterwards.
                            mOrderDetailView.commitOrderSuccess(result);

                            // Started from inside the main-thread runnable; its own callbacks post
                            // back to the main thread again.
                            mOrderListBiz.requestOrderImmediatelyPay(OrderId, new MyResponseListener<String>() {
                                @Override
                                public void onResponse(final String result) {


                                    // This result is the pay response, which shadows the submit
                                    // result of the outer callback.
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            mOrderDetailView.dismissLoadingDialog();
                                            mOrderDetailView.immediatelyPaySuccess(result);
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


        }else{
            mOrderDetailView.showNetError();
        }

    }


    // 6. 上传图片
    public void uploadImage(String smallPath){
        if (MyApplication.getInstance().isNetWork()){
            mOrderDetailView.showLoadingDialog();
            // A null or empty path sends no upload; the dialog that was just opened is closed at
            // once and a prompt to pick an image is shown.
            if (!TextUtils.isEmpty(smallPath)) {
                // The single path is wrapped in a one-element list to match requestUploadImages,
                // which takes a list.
                List<String> images = new ArrayList<>();
                images.add(smallPath);
                mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String data) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                        mOrderDetailView.dismissLoadingDialog();
                        // Starts empty so the view receives "" when the server returns empty or
                        // null data.
                        String savePath = "";
                        if (!TextUtils.isEmpty(data)) {
                            // The response may be comma-separated; only the first entry is kept,
                            // e.g. "a.jpg,b.jpg" yields "a.jpg". Since exactly one image was sent,
                            // that entry is its stored path.
                            savePath = data.split(",")[0];
                        }

                        // 获取上传成功后的图片地址
                        mOrderDetailView.uploadImageSuccess(savePath);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {

                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {

                                mOrderDetailView.dismissLoadingDialog();
                                // A fixed upload-failed message is shown in place of the error
                                // text passed to this callback.
                                mOrderDetailView.showMessage("图片上传失败");
                            }
                        });

                    }
                });
            } else {
                mOrderDetailView.dismissLoadingDialog();
                mOrderDetailView.showMessage("请选择上传图片");
            }
        }else {
            mOrderDetailView.showNetError();
        }

    }

    // 7. 提交凭证
    public void uploadVoucher(int orderId, String savePath){

        // savePath is the value the view received from uploadImageSuccess(); orderId and path are
        // passed to saveOrderVoucher unchanged.
        if (MyApplication.getInstance().isNetWork()){

            mOrderDetailView.showLoadingDialog();

            mOrderBiz.saveOrderVoucher(orderId, savePath, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {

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
        }else{
            mOrderDetailView.showNetError();
        }

    }


    /**
     * Passes the item's AuxPrice, AuxSalesIntegral and AuxDeductionIntegral with the flag true to
     * the business formatter and returns its string as is.
     */
    public String getOrderItemPrice(OrderItem orderItem) {

        return mOrderListBiz.getOrderPriceRulesByPriceDigits(orderItem.AuxPrice, orderItem.AuxSalesIntegral, orderItem.AuxDeductionIntegral, true);
    }

    public String getOrderSignStr(OrderInfo orderInfo) {


        // Only these eleven fields are copied from OrderInfo into a new Order; every other Order
        // field keeps its default, so the sign string depends on these values alone.
        Order order = new Order();
        order.Id = orderInfo.Id;
        order.FKFlag = orderInfo.FKFlag;
        order.FKId = orderInfo.FKId;
        order.Proprietor = orderInfo.Proprietor;
        order.ProprietorId = orderInfo.ProprietorId;
        order.UserId = orderInfo.UserId;
        order.IsAlone = orderInfo.IsAlone;
        order.PayTypeId = orderInfo.PayTypeId;
        order.OddNumber = orderInfo.OddNumber;
        order.Payables = orderInfo.Payables;
        order.PaidMoney = orderInfo.PaidMoney;


        // The order-list business builds the base string to be signed from the copied fields.
        String orderSign = mOrderListBiz.getOrderSignStr(order);
        // The hash covers the base string with a fixed suffix appended, and the return value is
        // the base string, a "|" separator and that hash. For a base string X the result is X,
        // then "|", then the MD5 of X followed by "|ecplus".
        String sign = MD5.md5(orderSign + "|ecplus");
        return orderSign + "|" + sign;
    }
}

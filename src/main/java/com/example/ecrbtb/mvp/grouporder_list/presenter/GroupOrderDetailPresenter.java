/*
 * Drives the group order detail screen: it checks connectivity through MyApplication, asks
 * GroupOrderListBiz for the order detail or the pay data, and hands each result to
 * IGroupOrderDetailView. Each listener callback is rescheduled onto the Android main thread with a
 * new AndroidSchedulers worker before the view is touched. Each request path that shows a loading
 * state clears it again in both outcomes. Offline, nothing is requested and only a net error is
 * shown.
 */
package com.example.ecrbtb.mvp.grouporder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.biz.GroupOrderListBiz;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderDetailView;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupOrderDetailPresenter implements BasePresenter {

    private IGroupOrderDetailView mGroupOrderDetailView;
    private GroupOrderListBiz mGroupOrderListBiz;
    private OrderBiz mOrderBiz;

    /**
     * Both business objects come from getInstance with the view's context, so the view must
     * already supply that context while the presenter is being constructed.
     */
    public GroupOrderDetailPresenter(IGroupOrderDetailView groupOrderDetailView) {
        mGroupOrderDetailView = groupOrderDetailView;
        mGroupOrderListBiz = GroupOrderListBiz.getInstance(mGroupOrderDetailView.getOrderDetailContext());
        mOrderBiz = OrderBiz.getInstance(mGroupOrderDetailView.getOrderDetailContext());
    }

    /**
     * 请求销售单详情数据
     *
     * @param groupFlag 参加/成团
     * @param orderId   销售单ID
     */
    public void requestGroupOrderDetailData(int groupFlag, int orderId) {
        // The connectivity check comes first, so no loading page is shown for a request that is
        // never sent.
        if(MyApplication.getInstance().isNetWork()) {
            mGroupOrderDetailView.showLoadingPage();
            mGroupOrderListBiz.requestGroupDetailData(groupFlag, orderId, new MyResponseListener<GroupOrderDetail>() {
                @Override
                public void onResponse(final GroupOrderDetail data) {
                    // The view is updated only from a task scheduled on the main-thread worker;
                    // data is final so the Runnable can capture it.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The detail is delivered before the normal page replaces the loading
                            // page.
                            mGroupOrderDetailView.orderDetailSuccess(data);
                            mGroupOrderDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the error text is shown and the normal page is restored,
                            // not an error page, so the loading page does not stay up.
                            mGroupOrderDetailView.showMessage(error);
                            mGroupOrderDetailView.showNormalPage();
                        }
                    });
                }
            });
        }else{
            mGroupOrderDetailView.showNetError();
        }
    }

    /**
     * 获取付款渠道
     *
     * @param orderId 销售单ID
     * @param type    类型
     */
    public void getGroupOrderPayData(int orderId, int type) {
        if(MyApplication.getInstance().isNetWork()) {
            mGroupOrderDetailView.showLoadingDialog();
            mGroupOrderListBiz.getGroupOrderPayData(orderId, type, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed before the pay result is handed on, and the
                            // error path does the same.
                            mGroupOrderDetailView.dismissLoadingDialog();
                            mGroupOrderDetailView.getPayDataSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderDetailView.dismissLoadingDialog();
                            mGroupOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            // Offline, no dialog was opened, so there is none to dismiss.
            mGroupOrderDetailView.showNetError();
        }
    }
}

/*
 * Looks up products by a scanned bar code and reports the result to an IScanOrderView. The
 * constructor stores the view and gets a CollectionBiz via getInstance, using the view's context.
 * getProductByBarCode first checks the network. When a network is present, it shows a loading
 * dialog and asks CollectionBiz for the bar code's data. Whichever listener callback fires then
 * hops to the Android main thread, dismisses the dialog, and hands the view either the product
 * list or the error message.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ScanOrderPresenter implements BasePresenter {

    private IScanOrderView mScanOrderView;

    private CollectionBiz mCollectionBiz;

    public ScanOrderPresenter(IScanOrderView scanOrderView) {
        this.mScanOrderView = scanOrderView;
        // The biz object is fetched during construction, so the view must already be able to
        // return a context when the presenter is created.
        mCollectionBiz = CollectionBiz.getInstance(mScanOrderView.getScanOrderContext());
    }

    public void getProductByBarCode(String barCode) {
        // With no network, no request is made and no loading dialog appears; the view only shows a
        // network-error toast.
        if (MyApplication.getInstance().isNetWork()) {
            mScanOrderView.showLoadingDialog();
            mCollectionBiz.requestBarCodeData(barCode, new MyResponseListener<List<Product>>() {
                @Override
                public void onResponse(final List<Product> products) {
                    // Whatever thread the listener runs on, the view calls are scheduled on the
                    // main-thread scheduler because they update dialogs and widgets. The products
                    // and message parameters are final so the Runnables can capture them.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mScanOrderView.dismissLoadingDialog();
                            mScanOrderView.requestScanProductSuccess(products);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mScanOrderView.dismissLoadingDialog();
                            mScanOrderView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mScanOrderView.showNetErrorToast();
        }
    }
}

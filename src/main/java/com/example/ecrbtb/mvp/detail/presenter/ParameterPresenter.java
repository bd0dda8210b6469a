/*
 * Supplies a product's parameter data to an IParameterView. requestParamData checks connectivity,
 * asks DetailBiz for the ProductParams matching the product's supplier and product ids, and hands
 * the result to the view on the Android main thread. getParameterData builds a display list
 * locally from fields already on the Product, with no request.
 */
package com.example.ecrbtb.mvp.detail.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.detail.view.IParameterView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ParameterPresenter implements BasePresenter {

    private IParameterView mParameterView;
    private DetailBiz mDetailBiz;

    public ParameterPresenter(IParameterView view){
        mParameterView = view;
        // The view must be non-null and able to return a Context during construction, because
        // DetailBiz is obtained from it here.
        mDetailBiz = DetailBiz.getInstance(mParameterView.getParameterContext());
    }

    public void requestParamData(Product product) {
        // When offline, the view shows the network error and no request is sent.
        if (!MyApplication.getInstance().isNetWork()){
            mParameterView.showNetError();
        } else  {
            mDetailBiz.requestParamData(product.SupplierId, product.ProductId,
                    new MyResponseListener<ProductParams>() {
                        @Override
                        public void onResponse(final ProductParams data) {
                            // Scheduling on a main-thread worker lets the view be updated whatever
                            // thread invokes the listener.
                            AndroidSchedulers.mainThread().createWorker()
                                    .schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            mParameterView.getProductParams(data);
                                        }
                                    });
                        }

                        @Override
                        public void onError(String error) {  }
                    });
        }
    }

    /**
     * Returns six strings in fixed order: brand, type, category, barcode, unit, weight. A null
     * product yields an empty list. Text fields that are empty or the literal "null" become "",
     * except unit, which falls back to "件".
     */
    public List<String> getParameterData(Product product) {
        List<String> dataList = new ArrayList<>();
        if (product != null) {
            dataList.add(!TextUtils.isEmpty(product.BrandName) && !product.BrandName.equals("null") ? product.BrandName : "");
            dataList.add(!TextUtils.isEmpty(product.TypeName) && !product.TypeName.equals("null") ? product.TypeName : "");
            dataList.add(!TextUtils.isEmpty(product.CategoryName) && !product.CategoryName.equals("null") ? product.CategoryName : "");
            dataList.add(!TextUtils.isEmpty(product.BarCode) && !product.BarCode.equals("null") ? product.BarCode : "");
            dataList.add(!TextUtils.isEmpty(product.Unit) && !product.Unit.equals("null") ? product.Unit : "件");
            // Weight skips the empty and "null" checks, and its text comes entirely from
            // MoneyUtil.
            dataList.add(MoneyUtil.formatBigDecimalByRoundHalfUp(product.Weight));
        }
        return dataList;
    }
}

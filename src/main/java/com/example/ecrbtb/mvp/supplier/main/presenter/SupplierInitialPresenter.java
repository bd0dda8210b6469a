/*
 * Drives the supplier setup screen: each public method checks connectivity, then asks
 * SupplierMainBiz for template categories, template packages or one of three long-running import
 * or download jobs, and hands the outcome to ISupplierInitialView. When offline, a method shows
 * the network-error toast and returns without calling the biz layer. Every listener callback is
 * re-posted to the Android main thread through an RxAndroid worker before it touches the view. The
 * three long-running jobs share one pattern: show a message and a loading dialog first, then
 * dismiss the dialog and report success only when the returned integer is positive.
 */
package com.example.ecrbtb.mvp.supplier.main.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierInitialView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SupplierInitialPresenter implements BasePresenter {

    private ISupplierInitialView mInitialView;
    /**
     * Obtained through SupplierMainBiz.getInstance with the constructor's context; every request
     * in this class goes through it.
     */
    private SupplierMainBiz mMainBiz;

    public SupplierInitialPresenter(Context context, ISupplierInitialView initialView) {
        this.mInitialView = initialView;
        mMainBiz = SupplierMainBiz.getInstance(context);
    }

    public void getTemplateCategory() {
        // The offline guard runs before any view or biz call, so no dialog is ever left open by an
        // early return.
        if (!MyApplication.getInstance().isNetWork()) {
            mInitialView.showNetErrorToast();
            return;
        }
        mMainBiz.requestTemplateCategory(new MyResponseListener<List<TemplateCategory>>() {
            @Override
            public void onResponse(List<TemplateCategory> templates) {
                // The listener may be invoked off the main thread, so the view update is posted to
                // a main-thread worker; a fresh worker is created for each callback.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.getTemplateCategories(templates);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // Errors follow the same main-thread hop, and the biz error string is passed to
                // the view unchanged.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.requestFailed(error);
                    }
                });
            }
        });
    }

    /**
     * Same flow as getTemplateCategory, except that categoryId is passed straight through to the
     * biz request to select which packages come back.
     */
    public void getTemplatePackage(int categoryId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mInitialView.showNetErrorToast();
            return;
        }
        mMainBiz.requestTemplatePackage(categoryId, new MyResponseListener<List<TemplatePackage>>() {
            @Override
            public void onResponse(List<TemplatePackage> packages) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.getTemplatePackages(packages);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.requestFailed(error);
                    }
                });
            }
        });
    }

    public void initialProductData(int categoryId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mInitialView.showNetErrorToast();
            return;
        }
        // The same progress text goes to the inline message and to the modal dialog. The dialog is
        // opened before the request starts, so both callback paths below must dismiss it.
        mInitialView.showInitialMessage("初始商品数据导入执行中，请耐心等待...");
        mInitialView.showLoadingDialog("初始商品数据导入执行中，请耐心等待...");
        mMainBiz.requestInitialProductData(categoryId, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal comes first on both branches so the dialog never outlives the
                        // request. The Integer is the only success signal: a result of 3 calls
                        // initialProductDataSuccess, while 0 or -1 routes to
                        // initialProductDataFailed with a fixed message.
                        mInitialView.dismissLoadingDialog();
                        if (result > 0) {
                            mInitialView.initialProductDataSuccess();
                        } else {
                            mInitialView.initialProductDataFailed("初始化商品数据导入失败");
                        }

                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On error the biz message replaces the fixed failure text, but the dialog
                        // is still dismissed first.
                        mInitialView.dismissLoadingDialog();
                        mInitialView.initialProductDataFailed(error);
                    }
                });
            }
        });
    }

    public void downloadPackageData(TemplatePackage templatePackage) {
        if (!MyApplication.getInstance().isNetWork()) {
            mInitialView.showNetErrorToast();
            return;
        }
        // The message and the dialog are shown before the request and follow the same
        // dismiss-then-report order as initialProductData.
        mInitialView.showInitialMessage("正在下载模板包，请耐心等待...");
        mInitialView.showLoadingDialog("正在下载模板包，请耐心等待...");
        mMainBiz.requestDownloadPackageData(templatePackage, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        if (result > 0) {
                            // Unlike the two import jobs, the positive result itself is forwarded
                            // to the view instead of a bare success call.
                            mInitialView.downloadPackageDataSuccess(result);
                        } else {
                            mInitialView.downloadPackageDataFailed("下载模板包失败");
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        mInitialView.downloadPackageDataFailed(error);
                    }
                });
            }
        });
    }

    /**
     * Takes a template id instead of a category id. Otherwise it mirrors initialProductData: show
     * the message and dialog, then dismiss and report success only for a positive result.
     */
    public void initialPackageData(int templateId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mInitialView.showNetErrorToast();
            return;
        }
        mInitialView.showInitialMessage("模板包导入执行中，请耐心等待...");
        mInitialView.showLoadingDialog("模板包导入执行中，请耐心等待...");
        mMainBiz.requestInitialPackageData(templateId, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        if (result > 0) {
                            mInitialView.initialPackageDataSuccess();
                        } else {
                            mInitialView.initialPackageDataFailed("模板包导入失败");
                        }

                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        mInitialView.initialPackageDataFailed(error);
                    }
                });
            }
        });
    }
}

/*
 * Callbacks for the supplier initial-setup screen: control of a loading dialog, network and
 * request error reports, delivery of template category and package lists, and paired success and
 * failure reports for package-data initialization, product-data initialization and package-data
 * download, where the download success carries a count.
 */
package com.example.ecrbtb.mvp.supplier.main.view;

import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;

import java.util.List;

/**
 * 功能：初始化供应商
 */
public interface ISupplierInitialView {
    
    void showLoadingDialog(String message);
    
    void dismissLoadingDialog();
    
    void showNetErrorToast();
    
    void requestFailed(String message);
    
    void getTemplateCategories(List<TemplateCategory> categoryList);
    
    void getTemplatePackages(List<TemplatePackage> packageList);
    
    void showInitialMessage(String message);
    
    void initialPackageDataSuccess();
    
    void initialPackageDataFailed(String message);
    
    void initialProductDataSuccess();
    
    void initialProductDataFailed(String message);
    
    void downloadPackageDataSuccess(int downloadCount);
    
    void downloadPackageDataFailed(String message);
}

/*
 * Callbacks for the supplier home screen: the view exposes a Context and receives management
 * authorities, base info, the supplier record, statistics and a boolean that says whether data may
 * be shown.
 */
package com.example.ecrbtb.mvp.supplier.main.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;

import java.util.List;

/**
 * 功能：供应商功能模块主页面
 */
public interface ISupplierMainView {
    
    Context getMainContext();
    
    void getSupplierManageAuthorities(List<SupplierAuthority> authorities);
    
    void getSupplierBaseInfo(SupplierBaseInfo baseInfo);
    
    void getSupplierInfo(Supplier supplier);
    
    void getSupplierStatistics(SupplierStatistics statistics);
    
    void getSupplierDataAuthorities(boolean dataShow);
}

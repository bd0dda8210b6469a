/*
 * Pairs a success flag with the SupplierInitial data, with the flag first. Both are public fields
 * stored unchecked, so supplierInitial can be null whether or not the flag is true.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;

/**
 * 初始化供应商信息成功事件
 */

public class SupplierInitialSuccessEvent {
    public boolean isSuccess;
    public SupplierInitial supplierInitial;

    public SupplierInitialSuccessEvent(boolean isSuccess, SupplierInitial supplierInitial) {
        this.isSuccess = isSuccess;
        this.supplierInitial = supplierInitial;
    }
}

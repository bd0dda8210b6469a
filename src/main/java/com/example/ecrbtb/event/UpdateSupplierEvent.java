/*
 * Carries a Supplier object by reference in a public field, with no null check.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Supplier;

/**
 * 更新供应商信息事件
 */

public class UpdateSupplierEvent {
    public Supplier supplier;

    public UpdateSupplierEvent(Supplier supplier) {
        this.supplier = supplier;
    }
}

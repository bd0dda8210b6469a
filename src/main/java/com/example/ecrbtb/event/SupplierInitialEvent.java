/*
 * Carries one boolean, isInitial, set at construction but publicly writable.
 */
package com.example.ecrbtb.event;

/**
 * 初始化供应商信息事件
 */

public class SupplierInitialEvent {
    public boolean isInitial;

    public SupplierInitialEvent(boolean isInitial) {
        this.isInitial = isInitial;
    }
}

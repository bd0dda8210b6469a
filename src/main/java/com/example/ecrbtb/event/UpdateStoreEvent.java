/*
 * Carries a Store object by reference, so receivers see any later changes made to it.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Store;

/**
 * 更新用户信息事件
 */

public class UpdateStoreEvent {
    public Store store;

    public UpdateStoreEvent(Store store) {
        this.store = store;
    }
}

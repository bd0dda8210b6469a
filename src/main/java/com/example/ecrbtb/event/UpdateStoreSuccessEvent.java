/*
 * Carries no data, unlike UpdateStoreEvent, which carries the Store itself.
 */
package com.example.ecrbtb.event;

/**
 * 更新用户信息成功事件
 */

public class UpdateStoreSuccessEvent {
    public UpdateStoreSuccessEvent() {
    }
}

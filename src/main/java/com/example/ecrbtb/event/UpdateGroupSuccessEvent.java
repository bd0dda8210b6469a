/*
 * Carries no data; receivers respond to the class, not to any payload.
 */
package com.example.ecrbtb.event;

/**
 * 货圈状态更改事件
 */

public class UpdateGroupSuccessEvent {
    public UpdateGroupSuccessEvent() {

    }
}

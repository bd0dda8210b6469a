/*
 * Holds no fields; the type itself is the whole message.
 */
package com.example.ecrbtb.event;

/**
 * 货圈提交成功事件
 */

public class GroupOrderSubmitSuccessEvent {
    public GroupOrderSubmitSuccessEvent() {

    }
}

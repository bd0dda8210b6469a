/*
 * Empty message type with no state; receivers can tell it apart only by its class.
 */
package com.example.ecrbtb.event;

/**
 * 初始化核心配置成功
 */

public class InitCoreConfigSuccessEvent {
    public InitCoreConfigSuccessEvent() {
    }
}

/*
 * Carries a plain int message count, and the constructor applies no range check.
 */
package com.example.ecrbtb.event;

/**
 * 新消息事件
 */

public class NewMessageEvent {

    public int messageCount;

    public NewMessageEvent(int messageCount) {
        this.messageCount =messageCount;
    }
}

/*
 * Wraps one public message string, which the constructor stores without checks.
 */
package com.example.ecrbtb.event;

/**
 * 结果返回事件
 */

public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}

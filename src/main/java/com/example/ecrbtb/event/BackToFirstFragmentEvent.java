/*
 * Holds no fields, so only the object's type conveys meaning to receivers.
 */
package com.example.ecrbtb.event;

/**
 * 返回到第一页
 */

public class BackToFirstFragmentEvent {
    public BackToFirstFragmentEvent() {

    }
}

/*
 * The constructor overwrites the field's initial value, so passing null leaves tabTag null.
 */
package com.example.ecrbtb.event;

/**
 * tab选中个数变化了
 */

public class TabSelectedEvent {
    public String tabTag = "";

    public TabSelectedEvent(String tabTag) {
        this.tabTag = tabTag;
    }
}

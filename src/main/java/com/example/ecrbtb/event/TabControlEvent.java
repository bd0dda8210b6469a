/*
 * Holds a visibility as a raw int; the constructor checks no range, so any value passes.
 */
package com.example.ecrbtb.event;

/**
 * 底部导航显影状态事件
 */

public class TabControlEvent {
    public int visibility;

    public TabControlEvent(int visibility) {
        this.visibility = visibility;
    }
}

/*
 * Wraps one public msg string, which the constructor assigns without any check.
 */
package com.example.ecrbtb.event;

/**
 * 搜索返回数据
 */

public class SearchEvent {
    public String msg;

    public SearchEvent(String msg) {
        this.msg = msg;
    }
}

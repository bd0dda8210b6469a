/*
 * Field-free signal object; receivers react to its type, since it holds nothing else.
 */
package com.example.ecrbtb.event;

/**
 * 跳转搜索页
 */

public class OpenSearchPageEvent {
    public OpenSearchPageEvent() {

    }
}

/*
 * Carries one public, mutable category id, set by the constructor.
 */
package com.example.ecrbtb.event;

/**
 * 跳转到子分类
 */

public class CategorySelectedEvent {
    public int cid;

    public CategorySelectedEvent(int cid) {
        this.cid = cid;
    }
}

/*
 * Unlike CategorySelectedEvent, this carries no category id; only its type conveys meaning.
 */
package com.example.ecrbtb.event;

/**
 * 跳转到子分类
 */

public class NewCategorySelectedEvent {
    public NewCategorySelectedEvent() {

    }
}

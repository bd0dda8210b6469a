/*
 * Field-free message object; its type alone is the signal, and instances are interchangeable.
 */
package com.example.ecrbtb.event;

/***
 * 需要刷新参加直购活动的商品的事件
 */
public class FastOrderSelectedEvent {

    public FastOrderSelectedEvent(){

    }
}

/*
 * Has no constructor, so the default one leaves code at 0 and message and lists null until they
 * are assigned.
 */
package com.example.ecrbtb.event;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 请求数据返回的事件
 */
public class RequestDataEvent {
    public int code;
    public String message;
    public List<MultiItemEntity> lists;
}

package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * Order creation reply with a success flag, ids, IsBack and a payload whose type T sets.
 */
public class OrderCreateResult<T> {
    @Expose
    public int Success;//1 成功，0失败
    @Expose
    public int OrderId;
    @Expose
    public int IsBack;
    @Expose
    public T Content;

    @Expose
    public int Id;
}

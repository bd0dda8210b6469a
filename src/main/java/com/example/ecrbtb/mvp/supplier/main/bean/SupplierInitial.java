/*
 * Two integer counts that Gson fills by their exact lower-case-led names.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 初始化单品完数
 */
public class SupplierInitial {

    @Expose
    public int pCount;
    @Expose
    public int tCount;

}

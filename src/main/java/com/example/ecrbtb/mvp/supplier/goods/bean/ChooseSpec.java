/*
 * Spec group with its values, read from the spec-choose reply and the product detail and sent back
 * unchanged in form inside AddProduct.Specification.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 规格: a spec group with its values, read from vast.mall.specification.choose and the product
 * detail, and sent back in AddProduct.Specification.
 */
public class ChooseSpec {

    @Expose
    public int Id;

    @Expose
    public String Name;

    @Expose
    public String ShowType;

    @Expose
    public List<SpecValue> SpecValues;
}

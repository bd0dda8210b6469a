/*
 * Spec value within a ChooseSpec group or of one goods. SpecId links it to its group. IsChecked is
 * not exposed, so it never goes into the JSON.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 规格值 of a supplier product (distinct from mvp.goods.bean.SpecValue).
 */
public class SpecValue {

    /**
     * 规格值ID
     */
    @Expose
    public int Id;

    /**
     * 所属规格ID
     */
    @Expose
    public int SpecId;

    /**
     * 规格名称
     */
    @Expose
    public String Name;

    /**
     * 规格值
     */
    @Expose
    public String Value;

    @Expose
    public String ImagePath;

    /**
     * UI only: checked in the spec-value dialog.
     */
    public boolean IsChecked;
}

/*
 * Choice of the unit dialog, never sent; Translated converts one of it into base units.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

/**
 * 单位对话框中的可选销售单位 (UI only, not sent): Id 0 is the base unit, otherwise an auxiliary unit.
 */
public class MinUnit {

    public int Id;

    public String UnitName;

    /**
     * 换算关系: how many base units one of this unit holds (1 for the base unit).
     */
    public double Translated;
}

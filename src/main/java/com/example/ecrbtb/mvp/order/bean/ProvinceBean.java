/*
 * Holds one name for a picker entry; getName, getPickerViewText and toString all return that same
 * stored name unchanged.
 */
package com.example.ecrbtb.mvp.order.bean;

/**
 * 省市区选择器的一项（省、市或区）
 */
public class ProvinceBean {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPickerViewText() {
        return name;
    }

    /**
     * 选择器滚轮显示的文字
     */
    @Override
    public String toString() {
        return name;
    }
}

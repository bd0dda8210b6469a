package com.example.ecrbtb.listener;

/**
 * CounterView / PurchaseQuantityDialog 数量变化回调。
 */
public interface IChangeCoutCallback {

    /**
     * 数量改变
     *
     * @param unit  当前单位
     * @param count 数量（按当前单位）
     * @param radix 当前单位换算成基本单位的倍率
     */
    void changeCount(String unit, double count, double radix);

    /**
     * 是否允许修改数量
     */
    boolean checkCanChange();

    /**
     * 按数量和单位倍率取单价文字
     */
    String getUnitPrice(double count, double radix);
}

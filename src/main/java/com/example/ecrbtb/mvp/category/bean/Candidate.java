package com.example.ecrbtb.mvp.category.bean;

/**
 * 候选值
 */

public class Candidate {

    /**
     * When true the candidate takes part in brand search and multi-select.
     */
    public boolean IsBrand;
    public boolean IsChecked; // 是否选中
    public int Id; // 品牌的Id (若候选值是品牌，则为品牌的Id)
    public String Name; // 候选值属性
    public PriceScreen PriceScreen;
}

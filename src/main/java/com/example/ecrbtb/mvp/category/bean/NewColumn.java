/*
 * Category entry for a list of all categories, holding its name and a selection flag.
 */
package com.example.ecrbtb.mvp.category.bean;

/**
 * 所有分类的实体，包含一级分类
 */
public class NewColumn {
    public String name;
    public Category category;
    // 是否被选中了
    public boolean isChecked;
}

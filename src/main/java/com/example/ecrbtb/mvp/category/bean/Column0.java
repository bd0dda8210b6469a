/*
 * Top-level node of a three-level category tree. It expands into Column1 children and reports
 * level 0 with item type 0.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 一级分类的实体
 */

public class Column0 extends AbstractExpandableItem<Column1> implements MultiItemEntity {
    public int id;
    public String name;
    public Category category;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}

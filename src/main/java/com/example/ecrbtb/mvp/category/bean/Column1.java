/*
 * Second-level node of the category tree that expands into Column2 children, at level 1 with item
 * type 1.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 二级分类的实体
 */

public class Column1 extends AbstractExpandableItem<Column2> implements MultiItemEntity {
    public int id;
    public String name;
    public boolean isChild;
    public Category category;

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}

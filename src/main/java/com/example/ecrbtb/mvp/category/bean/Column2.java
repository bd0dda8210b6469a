/*
 * Third-level leaf of the category tree, with item type 2; it holds no children.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 三级分类的实体
 */

public class Column2 implements MultiItemEntity {
    public int id;
    public String name;
    public Category category;

    @Override
    public int getItemType() {
        return 2;
    }
}

/*
 * Group header entry of the category detail list, holding a group name and its category, at level
 * 1 with item type 1 in the multi-type adapter.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 分类详情的设置分组
 */
public class CategoryGp extends AbstractExpandableItem<CategoryGp>
        implements MultiItemEntity {

    public String groupName;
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

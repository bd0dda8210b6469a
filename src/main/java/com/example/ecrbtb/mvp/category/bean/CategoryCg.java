/*
 * Category-section entry of the category detail list, holding a list of categories, at level 1
 * with item type 2 in the multi-type adapter.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CategoryCg extends AbstractExpandableItem<CategoryCg> implements MultiItemEntity {

    public List<Category> categoryList;

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}

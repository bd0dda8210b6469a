/*
 * Brand-section entry of the category detail list, holding a list of brands, at level 1 with item
 * type 3 in the multi-type adapter.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CategoryBg extends AbstractExpandableItem<CategoryBg> implements MultiItemEntity {

    public List<Brand> brandList;

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}

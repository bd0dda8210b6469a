/*
 * Advertisement entry for the category detail list, holding the image and link; it reports level 0
 * and item type 0 to the multi-type expandable adapter.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 分类详情之广告
 */

public class CategoryAd extends AbstractExpandableItem<CategoryAd> implements MultiItemEntity {

    public String AdvertisingImg;
    public String AdvertisingLink;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}

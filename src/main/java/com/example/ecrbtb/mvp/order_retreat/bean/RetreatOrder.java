/*
 * Wraps a Retreat as a multi-type list row with item type 0.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RetreatOrder implements MultiItemEntity {

    public Retreat   Retreat;

    @Override
    public int getItemType() {
        return 0;
    }
}

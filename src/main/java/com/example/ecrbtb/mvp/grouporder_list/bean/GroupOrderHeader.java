/*
 * Header row, item type 0, of a group-order list entry; handlerMultiItemEntityData copies its text
 * fields from a GroupOrder and keeps that order in GroupOrder.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 拼团订单列表头部分（用于RecyclerView多布局显示）
 */
public class GroupOrderHeader implements MultiItemEntity {

    public String SellerName;
    public String GroupNumber;
    public String OddNumber;
    public String GroupStatus;
    public GroupOrder GroupOrder;

    @Override
    public int getItemType() {
        return 0;
    }
}

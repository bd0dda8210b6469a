/*
 * Callbacks fired by GroupOrderListAdapter row and button clicks, each given the clicked
 * GroupOrder; immediatelyPay also gets the payment tag.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;

public interface IGroupOrderListListener {
    void startGroupDetail(GroupOrder groupOrder);
    void cancelGroupOrder(GroupOrder groupOrder);
    void startOrderDetail(GroupOrder groupOrder);
    void immediatelyPay(GroupOrder groupOrder, int payFlag);
}

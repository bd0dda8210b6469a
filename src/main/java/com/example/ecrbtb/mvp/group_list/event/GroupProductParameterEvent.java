/*
 * Carries one GroupProduct as a plain event object, held in a public field that can be changed.
 */
package com.example.ecrbtb.mvp.group_list.event;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

public class GroupProductParameterEvent {
    public GroupProduct mGroupProduct;
    public GroupProductParameterEvent(GroupProduct mGroupProduct) {
        super();
        this.mGroupProduct = mGroupProduct;
    }


}

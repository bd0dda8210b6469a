/*
 * A header entry in the parameter list; its fixed item type makes ParameterAdapter use the group
 * layout and cast it back here.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;

public class ParamGroup implements MultiItemEntity {
    public String GroupName;

    @Override
    public int getItemType() {
        return ParameterAdapter.TYPE_PARAM_GROUP;
    }
}

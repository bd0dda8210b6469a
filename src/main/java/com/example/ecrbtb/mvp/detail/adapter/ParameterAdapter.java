/*
 * Shows a product's parameters as one flat list of group headers and name/value rows, each
 * inflated from its own layout. Each entry's getItemType picks the layout, and convert casts the
 * entry back to the class tied to that type. ParamGroup entries must therefore report
 * TYPE_PARAM_GROUP and ParamValue entries TYPE_PARAM_VALUE.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;

import java.util.List;

public class ParameterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context mContext;
    /**
     * These values link entries to layouts through addItemType, and both bean classes return them
     * from getItemType.
     */
    public static final int TYPE_PARAM_GROUP = 0;
    public static final int TYPE_PARAM_VALUE = 1;

    public ParameterAdapter(Context context, List<MultiItemEntity> data) {
        super(data);

        mContext = context;
        addItemType(TYPE_PARAM_GROUP, R.layout.item_paramgroup);
        addItemType(TYPE_PARAM_VALUE, R.layout.item_parameter);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // A view type outside these two cases is left unbound.
        switch (helper.getItemViewType()) {
            case TYPE_PARAM_GROUP:
                ParamGroup group = (ParamGroup) item;
                helper.setText(R.id.tv_group, group.GroupName);
                break;
            case TYPE_PARAM_VALUE:
                ParamValue param = (ParamValue) item;
                helper.setText(R.id.tv_type, param.Name);
                helper.setText(R.id.tv_value, param.Value);
                break;
        }
    }
}

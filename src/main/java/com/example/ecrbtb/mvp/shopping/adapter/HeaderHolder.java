/*
 * Holds a category header row and looks up its seller checkbox once, at construction, so binding
 * code can use the field directly.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    public CheckBox categoryCheckBox;

    public HeaderHolder(View headerView) {
        super(headerView);
        initView();
    }

    private void initView() {
        categoryCheckBox = (CheckBox) itemView.findViewById(R.id.seller_check);
    }
}

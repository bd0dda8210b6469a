/*
 * Callbacks the arrears adapter uses for row taps, checkbox changes and each row's price text.
 */
package com.example.ecrbtb.mvp.arrears.adapter;

import android.view.View;

import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;

public interface IArrearsListener {
    void onItemClick(View view, int position);

    void checkAllSelected(boolean isAll);

    String getOrderItemPrice(ArrearsOrder bean);

}

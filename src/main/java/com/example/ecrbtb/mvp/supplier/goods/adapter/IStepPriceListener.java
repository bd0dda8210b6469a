/*
 * Declares callbacks to show a message string and return a RecyclerView.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.support.v7.widget.RecyclerView;

public interface IStepPriceListener {
    void showMessage(String msg);

    RecyclerView getRecyclerView();
}

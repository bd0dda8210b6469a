/*
 * Callback contract that receives a clicked view and its position in a list.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View view, int pos);
}

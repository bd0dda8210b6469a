/*
 * Binds StoreListActivity's view fields to views found in a given source, and later releases them.
 * inject looks up each required view by id, casts it to the field's widget type and stores it on
 * the target. Three of the views also get click listeners that pass the clicked view to the
 * target's one onClick method. reset nulls every field that inject set.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class StoreListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.store.StoreListActivity target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent from source; the
        // quoted text names the field in that failure message.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (android.support.v7.widget.Toolbar) view;
        view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
        target.mEdtSearch = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (android.widget.ImageView) view;
        // The listener passes the clicked view along, so onClick can tell the clear icon, the
        // search button and the add row apart by their ids.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (android.widget.ImageButton) view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.stores_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_add, "field 'mLayoutBottomAdd' and method 'onClick'");
        target.mLayoutBottomAdd = (android.widget.LinearLayout) view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }
    /**
     * Only the field references are cleared here; the click listeners that inject attached stay on
     * the views.
     */
    public static void reset(com.example.ecrbtb.mvp.supplier.store.StoreListActivity target) {
        target.mToolbar = null;
        target.mEdtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mLayoutBottomAdd = null;
    }
}

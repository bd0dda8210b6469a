/*
 * Looks up each required view of FirstShoppingFragment by id and casts it into the matching field.
 * It also attaches click handlers to the check-all box, the delete button and the settlement text.
 * All three handlers forward to the fragment's single onClick, which branches on the view id.
 * reset clears the same fields so the fragment drops its view references; the fragment calls it
 * from onDestroyView through ButterKnife.reset.
 */
package com.example.ecrbtb.mvp.shopping;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * Binds the views and click handlers of FirstShoppingFragment.
 */
public class FirstShoppingFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final FirstShoppingFragment target, Object source) {
        // findRequiredView fails with the given field description when the id is absent from the
        // source, so a layout missing any of these ids stops injection.
        View view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRvShoppingCart'");
        target.mRvShoppingCart = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbCheckAll' and method 'onClick'");
        target.mCbCheckAll = (CheckBox) view;
        // DebouncingOnClickListener drops rapid repeat clicks and forwards the rest to
        // target.onClick, which tells the three views apart by id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_totup, "field 'mTvTotup'");
        target.mTvTotup = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
        target.mBtnDelete = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_settlement, "field 'mTvSettlement' and method 'onClick'");
        target.mTvSettlement = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Nulls every field that inject sets, so no view reference outlives the fragment's view; any
     * field added to inject needs a matching line here.
     */
    public static void reset(FirstShoppingFragment target) {
        target.mToolbar = null;
        target.mRefreshLayout = null;
        target.mRvShoppingCart = null;
        target.mCbCheckAll = null;
        target.mTvTotup = null;
        target.mBtnDelete = null;
        target.mTvSettlement = null;
    }
}

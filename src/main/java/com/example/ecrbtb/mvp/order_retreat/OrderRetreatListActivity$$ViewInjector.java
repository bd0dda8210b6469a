/*
 * Binds the return-list screen's views to the activity's fields and wires its three clickable
 * views to the activity's onClick. reset clears those fields again. inject looks up each id in
 * source through the finder, casts the view to the field's type and stores it. reset nulls the
 * same nine fields so the activity stops holding references to its views.
 */
package com.example.ecrbtb.mvp.order_retreat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class OrderRetreatListActivity$$ViewInjector {

    /**
     * Each lookup goes through findRequiredView, so a missing id fails at once with the quoted
     * field description instead of leaving a null field. A view of a different type under one of
     * these ids makes the cast throw a ClassCastException.
     */
    public static void inject(
            final ButterKnife.Finder finder,
            final OrderRetreatListActivity target,
            Object source
    ) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
        target.mLayoutAllorder = (LinearLayout) view;
        // DebouncingOnClickListener drops repeat clicks that arrive too quickly. All three click
        // handlers forward to the same onClick, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
        target.mTvAllOrder = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
        target.mIvArrow = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
        target.mEdtSearch = (EditText) view;
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
    }

    /**
     * Nulls exactly the fields that inject set. The click listeners set in inject stay attached to
     * the views themselves.
     */
    public static void reset(OrderRetreatListActivity target) {
        target.mToolbar = null;
        target.mLayoutAllorder = null;
        target.mTvAllOrder = null;
        target.mIvArrow = null;
        target.mEdtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
    }

}

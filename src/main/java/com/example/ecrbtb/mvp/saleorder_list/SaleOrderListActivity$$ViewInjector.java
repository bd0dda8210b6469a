/*
 * Binds the sale order list screen's views into SaleOrderListActivity. inject looks up each
 * required view by id from source through the ButterKnife finder, casts it to the field's widget
 * type and stores it on the target; reset later sets the same nine fields back to null. The three
 * clickable views (the all-orders layout, the search-clear icon and the search button) each get a
 * debouncing listener that forwards to the activity's single onClick, which tells them apart by
 * view id.
 */
package com.example.ecrbtb.mvp.saleorder_list;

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

public class SaleOrderListActivity$$ViewInjector
{
    /**
     * The text passed with each id names the target field and, where one is bound, the method, so
     * a missing view can be reported by name. target is final so the anonymous listeners below can
     * call back into it.
     */
    public static void inject(ButterKnife.Finder finder, final SaleOrderListActivity target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;

        view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
        target.mLayoutAllorder = (LinearLayout) view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so a quick double
        // tap runs onClick once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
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
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
    }
    
    /**
     * Clears only the field references; the click listeners set in inject stay attached to the
     * views.
     */
    public static void reset(SaleOrderListActivity target)
    {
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

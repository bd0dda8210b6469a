package com.example.ecrbtb.mvp.retreat_list;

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

/**
 * Binds the activity's annotated views and click handlers; each view is required, so a layout
 * missing one fails at inject time.
 */
public class RetreatListActivity$$ViewInjector {

    /**
     * Every clickable view is routed to the one onClick method, which switches on the view id.
     */
    public static void inject(ButterKnife.Finder finder, final RetreatListActivity target, Object source) {
        View view;
        // Lookup view for mToolbar
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // Assign view to field
        target.mToolbar = (Toolbar) view;

        // Lookup view for mLayoutAllorder
        view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
        // Assign view to field
        target.mLayoutAllorder = (LinearLayout) view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not open the
        // dialog or send the search twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Lookup view for mTvAllOrder
        view = finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
        // Assign view to field
        target.mTvAllOrder = (TextView) view;

        // Lookup view for mIvArrow
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
        // Assign view to field
        target.mIvArrow = (ImageView) view;

        // Lookup view for mEdtSearch
        view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
        // Assign view to field
        target.mEdtSearch = (EditText) view;

        // Lookup view for mSearchClear
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        // Assign view to field
        target.mSearchClear = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Lookup view for mBtnSearch
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        // Assign view to field
        target.mBtnSearch = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Lookup view for mRvContent
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        // Assign view to field
        target.mRvContent = (RecyclerView) view;

        // Lookup view for mRefreshLayout
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        // Assign view to field
        target.mRefreshLayout = (SwipeRefreshLayout) view;
    }

    /**
     * Clears every bound view so the activity no longer holds them; views used after reset are
     * null.
     */
    public static void reset(RetreatListActivity target) {
        // Reset mToolbar
        target.mToolbar = null;

        // Reset mLayoutAllorder
        target.mLayoutAllorder = null;

        // Reset mTvAllOrder
        target.mTvAllOrder = null;

        // Reset mIvArrow
        target.mIvArrow = null;

        // Reset mEdtSearch
        target.mEdtSearch = null;

        // Reset mSearchClear
        target.mSearchClear = null;

        // Reset mBtnSearch
        target.mBtnSearch = null;

        // Reset mRvContent
        target.mRvContent = null;

        // Reset mRefreshLayout
        target.mRefreshLayout = null;
    }
}

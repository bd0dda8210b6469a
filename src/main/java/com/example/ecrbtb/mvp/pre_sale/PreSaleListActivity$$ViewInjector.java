/*
 * Looks up the four widgets of PreSaleListActivity by resource id from the given source, casts
 * each one to its field type, and clears the same four fields again in reset.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.BottomBar;

public class PreSaleListActivity$$ViewInjector {
    /**
     * Each lookup is required, so a layout without one of these ids fails here and the quoted
     * field name appears in the message, rather than leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
        target.mBottomBar = (BottomBar) view;
    }

    /**
     * Nulls exactly the fields that inject set, so the activity holds no references to these views
     * afterwards.
     */
    public static void reset(com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity target) {
        target.mToolbar = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mBottomBar = null;
    }
}

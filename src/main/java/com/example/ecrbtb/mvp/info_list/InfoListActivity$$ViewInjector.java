/*
 * Binds InfoListActivity's view fields and click handlers by looking up each id in the source
 * through a ButterKnife Finder and casting the view to the field's type. The read-all and
 * delete-all buttons are both wired to the activity's single onClick through debouncing listeners,
 * and reset clears the bound fields again.
 */
package com.example.ecrbtb.mvp.info_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class InfoListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final InfoListActivity target, Object source) {
        View view;
        // findRequiredView throws if the id is not found, and the quoted text names the field in
        // that error.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
        target.mLayoutBottom = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_readAll, "method 'onClick'");
        // Both buttons forward to the same onClick, which tells them apart by view id; the
        // debouncing wrapper suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_deleteAll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the four view fields are nulled; the click listeners stay attached to their views.
     */
    public static void reset(InfoListActivity target) {
        target.mToolbar = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mLayoutBottom = null;
    }
}

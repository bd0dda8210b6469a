/*
 * Binds CouponListActivity's views with ButterKnife. inject finds the toolbar, recycler view and
 * refresh layout by id in source, stores them in the activity's fields, and routes clicks on the
 * my-coupons layout to the activity's onClick. reset clears the three view fields, while the click
 * listener stays on its view.
 */
package com.example.ecrbtb.mvp.coupon_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CouponListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.coupon_list.CouponListActivity target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source; the description string is used
        // only in that error message.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_mycoupons, "method 'onClick'");
        // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a
        // fast double tap opens one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    public static void reset(com.example.ecrbtb.mvp.coupon_list.CouponListActivity target) {
        target.mToolbar = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
    }
}

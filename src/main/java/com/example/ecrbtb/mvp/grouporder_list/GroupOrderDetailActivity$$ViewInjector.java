/*
 * Binds GroupOrderDetailActivity's view fields and its payment click handler to the inflated
 * layout. inject looks up each required id in source through the Finder, casts it to the field's
 * widget type and stores it on the target. The text passed with each lookup names the field, so a
 * missing id fails with a message saying which binding broke. reset undoes the field half of
 * inject by nulling every field it set. inject must run after the layout exists and before any
 * field is read, and reset is the point after which those fields are unusable.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class GroupOrderDetailActivity$$ViewInjector {
    /**
     * Each cast assumes the id maps to the declared widget class. A layout that uses a different
     * view type for one of these ids fails here with a ClassCastException rather than later.
     */
    public static void inject(ButterKnife.Finder finder, final GroupOrderDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;

        view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
        target.mTvOrderStatus = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_remaining_time, "field 'mTvRemainingTime'");
        target.mTvRemainingTime = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
        target.mTvSelfExtraction = (TextView) view;

        view = finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
        target.mLayoutAddressee = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
        target.mTvRecipient = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
        target.mTvAddressee = (TextView) view;

        view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
        target.mRvProduct = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
        target.mLayoutOrder = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
        target.mTabOrder = (TabLayout) view;

        view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
        target.mViewPagerOrder = (CustomViewPager) view;

        view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvPayables'");
        target.mTvPayables = (TextView) view;

        // This single view is both stored as mTvPayment and given the click handler, and the
        // lookup text names both uses.
        view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment' and method 'onClick'");
        target.mTvPayment = (TextView) view;
        // The debouncing listener suppresses rapid repeat clicks, so a fast double tap on the
        // payment button reaches target.onClick, and so the presenter's pay request, once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
        target.mLayoutBottom = (LinearLayout) view;

    }

    /**
     * All 15 fields set in inject are nulled, so the activity holds no reference to the old view
     * tree. The click listener still attached to the payment view itself is left in place.
     */
    public static void reset(GroupOrderDetailActivity target) {
        target.mToolbar = null;
        target.mTvOrderStatus = null;
        target.mTvRemainingTime = null;
        target.mTvSelfExtraction = null;
        target.mLayoutAddressee = null;
        target.mTvRecipient = null;
        target.mTvPhone = null;
        target.mTvAddressee = null;
        target.mRvProduct = null;
        target.mLayoutOrder = null;
        target.mTabOrder = null;
        target.mViewPagerOrder = null;
        target.mTvPayables = null;
        target.mTvPayment = null;
        target.mLayoutBottom = null;
    }
}

/*
 * Looks up each required view of the dealings detail screen through the ButterKnife finder and
 * stores it in the matching activity field. It also routes clicks on the payment view to the
 * activity's onClick. inject must run before the activity touches those fields. reset later nulls
 * the same seven fields but leaves the payment view's click listener in place.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class DealingsDetailActivity$$ViewInjector
{
    public DealingsDetailActivity$$ViewInjector()
    {
    }

    public static void inject(ButterKnife.Finder finder, final DealingsDetailActivity target, Object source)
    {
        target.mToolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'"));
        target.mLayoutHeader = ((LinearLayout)finder.findRequiredView(source, R.id.layout_hearder, "field \'mLayoutHeader\'"));
        target.mTvName = ((TextView)finder.findRequiredView(source, R.id.tv_name, "field \'mTvName\'"));
        target.mTvTime = ((TextView)finder.findRequiredView(source, R.id.tv_time, "field \'mTvTime\'"));
        target.mTvBalance = ((TextView)finder.findRequiredView(source, R.id.tv_balance, "field \'mTvBalance\'"));
        target.mRefreshLayout = ((SwipeRefreshLayout)finder.findRequiredView(source, R.id.swipe_refresh, "field \'mRefreshLayout\'"));
        target.mRecyclerView = ((RecyclerView)finder.findRequiredView(source, R.id.recycler, "field \'mRecyclerView\'"));
        // The description names the method rather than a field, so a missing tv_payment view is
        // reported as a missing binding for onClick.
        View view = finder.findRequiredView(source, R.id.tv_payment, "method \'onClick\'");
        // The debouncing listener guards against rapid repeated taps, so a burst of clicks reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
    }

    public static void reset(DealingsDetailActivity target)
    {
        target.mToolbar = null;
        target.mLayoutHeader = null;
        target.mTvName = null;
        target.mTvTime = null;
        target.mTvBalance = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}

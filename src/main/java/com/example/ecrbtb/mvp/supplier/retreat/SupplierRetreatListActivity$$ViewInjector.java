/*
 * Binds the views of SupplierRetreatListActivity to its fields and unbinds them. inject looks up
 * each view by id through the finder, casts it to the field's type and assigns it to the target.
 * The search button, the clear icon and the status header also get click listeners that forward to
 * target.onClick. reset nulls the same nine fields, so the activity holds no view references after
 * unbinding.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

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

public class SupplierRetreatListActivity$$ViewInjector
{

    /**
     * findRequiredView fails when an id is missing from source, and its string argument names the
     * field (and any method) for that error. A layout that lacks any of these ids therefore stops
     * binding entirely.
     */
    public static void inject(ButterKnife.Finder finder, final SupplierRetreatListActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
        target.mLayoutAllorder = (LinearLayout)view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot start two
        // searches or open the dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        target.mTvAllOrder = (TextView)finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
        target.mIvArrow = (ImageView)finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
        target.mEdtSearch = (EditText)finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        target.mRvContent = (RecyclerView)finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout)view;
    }

    /**
     * Nulls every field assigned in inject. A new injected view field must be added here as well.
     */
    public static void reset(SupplierRetreatListActivity target)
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

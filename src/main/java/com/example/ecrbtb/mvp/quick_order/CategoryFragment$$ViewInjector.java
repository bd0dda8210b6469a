/*
 * Binds the views of CategoryFragment's layout to its fields and connects its click handlers.
 * inject looks up each required view by id through the ButterKnife Finder and casts it into the
 * matching fragment field. The search, clear, screen, reset and confirm views also get a
 * debouncing listener that forwards to CategoryFragment.onClick, so every one of those clicks
 * lands in one switch. reset nulls the same twelve fields, and the fragment reaches it through
 * ButterKnife.reset in onDestroyView, so no view references outlive the view.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CategoryFragment$$ViewInjector
{
    public CategoryFragment$$ViewInjector()
    {
    }

    /**
     * obj is the root the Finder searches. findRequiredView throws if an id is absent, and its
     * third argument names the field or method in that error. The casts assume the layout declares
     * each id with the matching widget type.
     */
    public static void inject(ButterKnife.Finder finder, final CategoryFragment categoryFragment, Object obj)
    {
        View view = finder.findRequiredView(obj, R.id.drawer_layout, "field 'mDrawerLayout'");
        categoryFragment.mDrawerLayout = (DrawerLayout)view;
        view = finder.findRequiredView(obj, R.id.rv_type, "field 'mRvType'");
        categoryFragment.mRvType = (RecyclerView)view;
        view = finder.findRequiredView(obj, R.id.rv_content, "field 'mRvContent'");
        categoryFragment.mRvContent = (RecyclerView)view;
        view = finder.findRequiredView(obj, R.id.swipe_refresh, "field 'mRefreshLayout'");
        categoryFragment.mRefreshLayout = (SwipeRefreshLayout)view;
        view = finder.findRequiredView(obj, R.id.et_search, "field 'mEtSearch'");
        categoryFragment.mEtSearch = (EditText)view;
        view = finder.findRequiredView(obj, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        categoryFragment.mSearchClear = (ImageView)view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a double tap on the clear
        // icon does not run the handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                categoryFragment.onClick(view1);
            }
        });
        view = finder.findRequiredView(obj, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        categoryFragment.mBtnSearch = (ImageButton)view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                categoryFragment.onClick(view1);
            }
        });
        // The sort tabs are only stored here; their click handling is set up by the fragment's
        // initTabLayout.
        categoryFragment.mTabLayout = (TabLayout)finder.findRequiredView(obj, R.id.sort_tab, "field 'mTabLayout'");
        view = finder.findRequiredView(obj, R.id.screen_layout, "field 'mScreenLayout' and method 'onClick'");
        categoryFragment.mScreenLayout = (LinearLayout)view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                categoryFragment.onClick(view1);
            }
        });
        categoryFragment.mTvScreen = (TextView)finder.findRequiredView(obj, R.id.tv_screen, "field 'mTvScreen'");
        view = finder.findRequiredView(obj, R.id.iv_screen, "field 'mIvScreen'");
        categoryFragment.mIvScreen = (ImageView)view;
        view = finder.findRequiredView(obj, R.id.rv_screen, "field 'mRvScreen'");
        categoryFragment.mRvScreen = (RecyclerView)view;
        // The reset and confirm buttons in the filter drawer have no field, only a click handler,
        // so they are never touched by reset.
        finder.findRequiredView(obj, R.id.tv_reset, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                categoryFragment.onClick(view1);
            }
        });
        finder.findRequiredView(obj, R.id.tv_confirm, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                categoryFragment.onClick(view1);
            }
        });
    }

    /**
     * Only the fields are cleared; listeners stay attached to the old views, which are discarded
     * together with the fragment's view.
     */
    public static void reset(CategoryFragment categoryFragment)
    {
        categoryFragment.mDrawerLayout = null;
        categoryFragment.mRvType = null;
        categoryFragment.mRvContent = null;
        categoryFragment.mRefreshLayout = null;
        categoryFragment.mEtSearch = null;
        categoryFragment.mSearchClear = null;
        categoryFragment.mBtnSearch = null;
        categoryFragment.mTabLayout = null;
        categoryFragment.mScreenLayout = null;
        categoryFragment.mTvScreen = null;
        categoryFragment.mIvScreen = null;
        categoryFragment.mRvScreen = null;
    }
}

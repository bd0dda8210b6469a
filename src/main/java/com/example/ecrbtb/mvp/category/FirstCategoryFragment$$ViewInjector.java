package com.example.ecrbtb.mvp.category;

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

/**
 * Binds the views and click handlers of FirstCategoryFragment. Its fields must stay non-private for
 * these direct assignments to compile.
 */
public class FirstCategoryFragment$$ViewInjector
{
    public FirstCategoryFragment$$ViewInjector()
    {
    }

    public static void inject(ButterKnife.Finder finder, final FirstCategoryFragment firstCategoryFragment, Object obj)
    {
        // findRequiredView fails at once if any of these ids is missing from the inflated layout,
        // so renaming a layout id breaks binding here and not later.
        View view = finder.findRequiredView(obj, R.id.drawer_layout, "field 'mDrawerLayout'");
        firstCategoryFragment.mDrawerLayout = (DrawerLayout)view;
        view = finder.findRequiredView(obj, R.id.rv_type, "field 'mRvType'");
        firstCategoryFragment.mRvType = (RecyclerView)view;
        view = finder.findRequiredView(obj, R.id.rv_content, "field 'mRvContent'");
        firstCategoryFragment.mRvContent = (RecyclerView)view;
        view = finder.findRequiredView(obj, R.id.swipe_refresh, "field 'mRefreshLayout'");
        firstCategoryFragment.mRefreshLayout = (SwipeRefreshLayout)view;
        view = finder.findRequiredView(obj, R.id.et_search, "field 'mEtSearch'");
        firstCategoryFragment.mEtSearch = (EditText)view;
        view = finder.findRequiredView(obj, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        firstCategoryFragment.mSearchClear = (ImageView)view;
        // Every click goes through DebouncingOnClickListener, so a fast second tap is dropped and
        // a double tap does not run the same search or filter twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                firstCategoryFragment.onClick(view1);
            }
        });
        view = finder.findRequiredView(obj, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        firstCategoryFragment.mBtnSearch = (ImageButton)view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                firstCategoryFragment.onClick(view1);
            }
        });
        firstCategoryFragment.mTabLayout = (TabLayout)finder.findRequiredView(obj, R.id.sort_tab, "field 'mTabLayout'");
        view = finder.findRequiredView(obj, R.id.screen_layout, "field 'mScreenLayout' and method 'onClick'");
        firstCategoryFragment.mScreenLayout = (LinearLayout)view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                firstCategoryFragment.onClick(view1);
            }
        });
        firstCategoryFragment.mTvScreen = (TextView)finder.findRequiredView(obj, R.id.tv_screen, "field 'mTvScreen'");
        view = finder.findRequiredView(obj, R.id.iv_screen, "field 'mIvScreen'");
        firstCategoryFragment.mIvScreen = (ImageView)view;
        view = finder.findRequiredView(obj, R.id.rv_screen, "field 'mRvScreen'");
        firstCategoryFragment.mRvScreen = (RecyclerView)view;
        // The reset and confirm views are bound only for clicks; no field holds them, so reset
        // does not need to clear them.
        finder.findRequiredView(obj, R.id.tv_reset, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                firstCategoryFragment.onClick(view1);
            }
        });
        finder.findRequiredView(obj, R.id.tv_confirm, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                firstCategoryFragment.onClick(view1);
            }
        });
    }

    /**
     * Clears every bound view field so the fragment does not hold on to the destroyed view tree. A
     * field added to inject must be cleared here too.
     */
    public static void reset(FirstCategoryFragment firstCategoryFragment)
    {
        firstCategoryFragment.mDrawerLayout = null;
        firstCategoryFragment.mRvType = null;
        firstCategoryFragment.mRvContent = null;
        firstCategoryFragment.mRefreshLayout = null;
        firstCategoryFragment.mEtSearch = null;
        firstCategoryFragment.mSearchClear = null;
        firstCategoryFragment.mBtnSearch = null;
        firstCategoryFragment.mTabLayout = null;
        firstCategoryFragment.mScreenLayout = null;
        firstCategoryFragment.mTvScreen = null;
        firstCategoryFragment.mIvScreen = null;
        firstCategoryFragment.mRvScreen = null;
    }
}

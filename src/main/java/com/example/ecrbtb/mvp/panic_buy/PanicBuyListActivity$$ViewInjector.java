/*
 * Fills eight view fields of a PanicBuyListActivity from the given source by resource id, and
 * makes the search button's clicks call the activity's onClick. inject must run after the layout
 * holding these ids is in place. reset undoes the field half by nulling the same eight fields.
 * Each lookup uses findRequiredView, so a missing id fails the binding and reports the description
 * string naming the field.
 */
package com.example.ecrbtb.mvp.panic_buy;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.BottomBar;

public class PanicBuyListActivity$$ViewInjector {
    /**
     * Each view is looked up, held in the one reused local, and cast to the field's declared type;
     * the cast fails if the layout puts a different widget type under that id.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mEtSearch = (EditText) view;
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
        target.mSearchClear = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        // The debouncing listener collapses rapid repeated taps, so a double tap on the search
        // button doesn't start two identical searches.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
        target.mTabLayout = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
        target.mBottomBar = (BottomBar) view;
    }

    /**
     * Clears every field that inject assigned, so the activity keeps no view references after
     * unbinding; the listener set on the search button is not removed here.
     */
    public static void reset(com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity target) {
        target.mToolbar = null;
        target.mEtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mTabLayout = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mBottomBar = null;
    }
}

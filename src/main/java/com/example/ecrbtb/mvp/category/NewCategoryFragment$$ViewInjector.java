/*
 * Binds the category fragment's four view fields to the views found by id in the given source, and
 * clears them again. inject looks up each required view and casts it to the field's type. reset
 * nulls the same four fields, so the fragment keeps no views after they are released.
 */
package com.example.ecrbtb.mvp.category;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class NewCategoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.category.NewCategoryFragment target, Object source) {
    View view;
    // The description string names the field, so the finder's error message can point to it if the
    // id has no view.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_category, "field 'mRvCategory'");
    target.mRvCategory = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.category.NewCategoryFragment target) {
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mRvCategory = null;
    target.mRvContent = null;
  }
}

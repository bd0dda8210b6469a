/*
 * Binds four views of the promotions layout to PromotionsActivity's fields by resource id and
 * casts each to its widget type; reset clears those same fields, so it pairs with an earlier
 * inject.
 */
package com.example.ecrbtb.mvp.promotions;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

// Generated code from Butter Knife. Do not modify!
public class PromotionsActivity$$ViewInjector {
  /**
   * findRequiredView fails, naming the quoted field, when the id is absent from source, so inject
   * either sets every field or throws.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.promotions.PromotionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.status_tab, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
  }

  /**
   * Nulls every injected field so the activity keeps no view references after reset.
   */
  public static void reset(com.example.ecrbtb.mvp.promotions.PromotionsActivity target) {
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mRefreshLayout = null;
    target.mRvContent = null;
  }
}

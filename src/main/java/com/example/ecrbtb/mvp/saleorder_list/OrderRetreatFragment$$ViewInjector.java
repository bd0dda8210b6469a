/*
 * Binds OrderRetreatFragment's RecyclerView (id retrea_delivery) and its empty-state TextView (id
 * tv_no_retreat) through required, casting lookups. reset nulls both fields so that no view is
 * held after the view tree goes away.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderRetreatFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrderRetreatFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.retrea_delivery, "field 'mRvRetreat'");
    target.mRvRetreat = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_no_retreat, "field 'mTvNoTvRetreat'");
    target.mTvNoTvRetreat = (TextView) view;
  }

  public static void reset(OrderRetreatFragment target) {
    target.mRvRetreat = null;
    target.mTvNoTvRetreat = null;
  }
}

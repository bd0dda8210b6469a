/*
 * Binds the two views of OrderDeliveryFragment: inject finds the no-delivery text and the delivery
 * list in the source by id and casts them into the fragment's fields, and reset sets both fields
 * back to null.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderDeliveryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrderDeliveryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_no_delivery, "field 'mTvNoDelivery'");
    target.mTvNoDelivery = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_delivery, "field 'mRvDelivery'");
    target.mRvDelivery = (RecyclerView) view;
  }

  public static void reset(OrderDeliveryFragment target) {
    target.mTvNoDelivery = null;
    target.mRvDelivery = null;
  }
}

/*
 * Binds the purchase fragment's grid field to the view with id gridview when inject runs, failing
 * if that view is absent, and sets the field back to null when reset runs.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MerchantPurchaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.fragment.MerchantPurchaseFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (GridView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.merchant.fragment.MerchantPurchaseFragment target) {
    target.mGridView = null;
  }
}

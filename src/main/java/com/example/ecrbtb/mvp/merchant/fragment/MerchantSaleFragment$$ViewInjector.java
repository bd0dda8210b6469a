/*
 * Binds the sale fragment's grid field to the view with id gridview when inject runs, failing if
 * that view is missing, and sets the field back to null on reset.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MerchantSaleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.fragment.MerchantSaleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (GridView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.merchant.fragment.MerchantSaleFragment target) {
    target.mGridView = null;
  }
}

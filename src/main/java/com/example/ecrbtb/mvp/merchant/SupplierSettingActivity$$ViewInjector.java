/*
 * Binds the supplier-settings screen's toolbar, logo image, name text, address and intro fields
 * and two buttons from the inflated layout onto the activity's fields. inject looks up each view
 * by id through the finder from the given source and casts it to the field's type. For example,
 * the et_supplier_name view is stored as a TextView. reset nulls all seven fields so the activity
 * stops referencing the views.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class SupplierSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.SupplierSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    // A view whose class is not SquareDraweeView would fail at this cast during injection.
    view = finder.findRequiredView(source, R.id.simple_view, "field 'mSimpleView'");
    target.mSimpleView = (SquareDraweeView) view;
    view = finder.findRequiredView(source, R.id.et_supplier_name, "field 'mTvSupplierName'");
    target.mTvSupplierName = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_supplier_address, "field 'mEtSupplierAddress'");
    target.mEtSupplierAddress = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_supplier_intro, "field 'mEtSupplierIntro'");
    target.mEtSupplierIntro = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
    target.mBtnSave = (Button) view;
  }

  public static void reset(com.example.ecrbtb.mvp.merchant.SupplierSettingActivity target) {
    target.mToolbar = null;
    target.mSimpleView = null;
    target.mTvSupplierName = null;
    target.mEtSupplierAddress = null;
    target.mEtSupplierIntro = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
  }
}

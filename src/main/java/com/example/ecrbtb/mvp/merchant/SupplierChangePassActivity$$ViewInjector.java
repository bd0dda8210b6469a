/*
 * Binds the change-password screen's toolbar, three password fields and two buttons from the
 * inflated layout onto the activity's fields, and clears them again. inject looks up each view by
 * id through the finder from the given source and casts it to the field's declared type. reset
 * nulls the same six fields so the activity stops referencing those views.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class SupplierChangePassActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.SupplierChangePassActivity target, Object source) {
    View view;
    // The description string names the target field, and ButterKnife puts it in the error it
    // raises when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.et_old_pass, "field 'mEtOldPaSS'");
    target.mEtOldPaSS = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_new_pass, "field 'mEtNewPass'");
    target.mEtNewPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_confirm_pass, "field 'mEtConfirmPass'");
    target.mEtConfirmPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
    target.mBtnSave = (Button) view;
  }

  public static void reset(com.example.ecrbtb.mvp.merchant.SupplierChangePassActivity target) {
    target.mToolbar = null;
    target.mEtOldPaSS = null;
    target.mEtNewPass = null;
    target.mEtConfirmPass = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
  }
}

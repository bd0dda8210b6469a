/*
 * Binds the seven injected view fields of ChangePayPassActivity: inject looks up each view by id
 * in source through the finder and casts it to the field's type, passing a description that names
 * the field. reset sets the same seven fields back to null. Each lookup is required, so a layout
 * missing any of these ids fails inside inject instead of leaving a null field.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ChangePayPassActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePayPassActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.et_login_pass, "field 'mEtLoginPass'");
    target.mEtLoginPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_old_paypass, "field 'mEtOldPayPass'");
    target.mEtOldPayPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_new_paypass, "field 'mEtNewPayPass'");
    target.mEtNewPayPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_confirm_paypass, "field 'mEtConfirmPayPass'");
    target.mEtConfirmPayPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
    target.mBtnSave = (Button) view;
  }

  public static void reset(ChangePayPassActivity target) {
    target.mToolbar = null;
    target.mEtLoginPass = null;
    target.mEtOldPayPass = null;
    target.mEtNewPayPass = null;
    target.mEtConfirmPayPass = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
  }
}

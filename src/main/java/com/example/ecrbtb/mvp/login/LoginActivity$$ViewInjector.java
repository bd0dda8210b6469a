/*
 * Wires LoginActivity's view fields to the inflated layout. inject looks up each view id through
 * the ButterKnife finder, casts it into the matching field, and attaches one shared click listener
 * to the four clickable views. reset sets the same nine fields back to null. inject must run after
 * the layout exists and before any of these fields is read, and reset has to cover every field
 * that inject assigns.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * Binds the annotated views of LoginActivity (butterknife's processor does not run in this build).
 */
public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.login.LoginActivity target, Object source) {
    View view;
    // All four clickable views share this one listener, which forwards to target.onClick; the
    // activity tells the views apart by their id.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    };
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field and the method so the message points at this binding.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = (ImageView) view;
    view.setOnClickListener(onClick);
    view = finder.findRequiredView(source, R.id.rg_login_flag, "field 'mRgLoginFlag'");
    target.mRgLoginFlag = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rb_store_login, "field 'mRbStoreLogin'");
    target.mRbStoreLogin = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_supplier_login, "field 'mRbSupplierLogin'");
    target.mRbSupplierLogin = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.et_user_name, "field 'mEtUserName'");
    target.mEtUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = (Button) view;
    view.setOnClickListener(onClick);
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = (TextView) view;
    view.setOnClickListener(onClick);
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPassword' and method 'onClick'");
    target.mTvForgetPassword = (TextView) view;
    view.setOnClickListener(onClick);
  }

  /**
   * Every field assigned in inject needs a matching line here; a field without one keeps its view
   * referenced after reset.
   */
  public static void reset(com.example.ecrbtb.mvp.login.LoginActivity target) {
    target.mIvClose = null;
    target.mRgLoginFlag = null;
    target.mRbStoreLogin = null;
    target.mRbSupplierLogin = null;
    target.mEtUserName = null;
    target.mEtPassword = null;
    target.mBtnLogin = null;
    target.mTvRegister = null;
    target.mTvForgetPassword = null;
  }
}

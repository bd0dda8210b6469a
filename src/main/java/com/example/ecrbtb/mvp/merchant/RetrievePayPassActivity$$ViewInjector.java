/*
 * Binds every view of the retrieve-pay-password layout to the matching field of a
 * RetrievePayPassActivity and routes three clickable views to its single onClick method. inject
 * looks each id up through the ButterKnife Finder in the given source and casts the result to the
 * field's declared type. reset nulls the same 21 fields, so the two methods must stay in step
 * whenever a field is added or removed.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class RetrievePayPassActivity$$ViewInjector {
  /**
   * Assignments run in a fixed order, and each clickable view gets its field set before its
   * listener is attached. findRequiredView reports failure for an id missing from the source
   * instead of returning null, and the quoted description names the field for that message.
   */
  public static void inject(ButterKnife.Finder finder, final RetrievePayPassActivity target, Object source) {
    View view;
    // The local view is reused for every lookup, so each assignment must read it before the next
    // findRequiredView overwrites it.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.bar_first, "field 'mFirstBar'");
    target.mFirstBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_second, "field 'mSecondBar'");
    target.mSecondBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_third, "field 'mThirdBar'");
    target.mThirdBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.divide_first_second, "field 'mDivideFirst'");
    // The divider fields are typed as plain View, so no cast is needed here.
    target.mDivideFirst = view;
    view = finder.findRequiredView(source, R.id.divide_second_third, "field 'mDivideSecond'");
    target.mDivideSecond = view;
    view = finder.findRequiredView(source, R.id.tv_bar_first, "field 'mTvFirstBar'");
    target.mTvFirstBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bar_second, "field 'mTvSecondBar'");
    target.mTvSecondBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bar_third, "field 'mTvThirdBar'");
    target.mTvThirdBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_first_step, "field 'mLayoutFirstStep'");
    target.mLayoutFirstStep = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_mobile_phone, "field 'mTvMobilePhone'");
    target.mTvMobilePhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_verfiycode, "field 'mEtVerfiyCode'");
    target.mEtVerfiyCode = (EditText) view;
    // The description names both the field and the method, because this view also gets a click
    // binding.
    view = finder.findRequiredView(source, R.id.tv_verfiycode, "field 'mTvVerfiyCode' and method 'onClick'");
    target.mTvVerfiyCode = (TextView) view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // target is final so the anonymous listener can capture it. All three listeners go into
          // the same onClick, which tells the views apart by id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_validate, "field 'mBtnValidate' and method 'onClick'");
    target.mBtnValidate = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_second_step, "field 'mLayoutSecondStep'");
    target.mLayoutSecondStep = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'mEtNewPassword'");
    target.mEtNewPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'");
    target.mEtConfirmPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.new_toggle_check, "field 'mCbNewToggle'");
    target.mCbNewToggle = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.confirm_toggle_check, "field 'mCbConfirmToggle'");
    target.mCbConfirmToggle = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_third_step, "field 'mLayoutThirdStep'");
    target.mLayoutThirdStep = (LinearLayout) view;
  }

  /**
   * Clears the view references only. The listeners attached in inject stay on the views
   * themselves.
   */
  public static void reset(RetrievePayPassActivity target) {
    target.mToolbar = null;
    target.mFirstBar = null;
    target.mSecondBar = null;
    target.mThirdBar = null;
    target.mDivideFirst = null;
    target.mDivideSecond = null;
    target.mTvFirstBar = null;
    target.mTvSecondBar = null;
    target.mTvThirdBar = null;
    target.mLayoutFirstStep = null;
    target.mTvMobilePhone = null;
    target.mEtVerfiyCode = null;
    target.mTvVerfiyCode = null;
    target.mBtnValidate = null;
    target.mLayoutSecondStep = null;
    target.mEtNewPassword = null;
    target.mEtConfirmPassword = null;
    target.mCbNewToggle = null;
    target.mCbConfirmToggle = null;
    target.mBtnSubmit = null;
    target.mLayoutThirdStep = null;
  }
}

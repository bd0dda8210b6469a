/*
 * Binds the retrieve-password screen's views to the activity's fields, attaches its click
 * handling, and can clear those fields again. inject looks up each view by resource id within
 * source, casts it to the field's widget type and assigns it. Five views also get a listener that
 * forwards to target.onClick, so every step button shares one dispatcher in the activity. reset
 * nulls the same eighteen fields that inject fills.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class RetrievePasswordActivity$$ViewInjector {
    /**
     * source is the object the views are searched in, as passed to finder. target is final because
     * the anonymous listeners below capture it. One view variable is reused for every lookup.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.login.RetrievePasswordActivity target, Object source) {
        View view;
        // findRequiredView fails with an error containing the quoted description when the id is
        // absent. A layout missing any of these ids therefore stops injection at that point
        // instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.bar_first, "field 'mTvFirstBar'");
        target.mTvFirstBar = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.bar_second, "field 'mTvSecondBar'");
        target.mTvSecondBar = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.bar_third, "field 'mTvThirdBar'");
        target.mTvThirdBar = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.divide_first_second, "field 'mDivideFirst'");
        // The dividers are stored as plain Views, so no cast is needed.
        target.mDivideFirst = view;
        view = finder.findRequiredView(source, R.id.divide_second_third, "field 'mDivideSecond'");
        target.mDivideSecond = view;
        view = finder.findRequiredView(source, R.id.layout_first_step, "field 'mLayoutFirstStep'");
        target.mLayoutFirstStep = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.et_mobile_phone, "field 'mEtMobilePhone'");
        target.mEtMobilePhone = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.et_verfiycode, "field 'mEtVerfiyCode'");
        target.mEtVerfiyCode = (android.widget.EditText) view;
        // This view both fills a field and gets a click listener, which is why its description
        // names the field and the method.
        view = finder.findRequiredView(source, R.id.tv_verfiycode, "field 'mTvVerfiyCode' and method 'onClick'");
        target.mTvVerfiyCode = (android.widget.TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_validate, "field 'mBtnValidate' and method 'onClick'");
        target.mBtnValidate = (android.widget.Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_second_step, "field 'mLayoutSecondStep'");
        target.mLayoutSecondStep = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.et_new_password, "field 'mEtNewPassword'");
        target.mEtNewPassword = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'");
        target.mEtConfirmPassword = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.new_toggle_check, "field 'mCbNewToggle'");
        target.mCbNewToggle = (android.widget.CheckBox) view;
        view = finder.findRequiredView(source, R.id.confirm_toggle_check, "field 'mCbConfirmToggle'");
        target.mCbConfirmToggle = (android.widget.CheckBox) view;
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
        target.mBtnSubmit = (android.widget.Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_third_step, "field 'mLayoutThirdStep'");
        target.mLayoutThirdStep = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_reset_password_success, "field 'mTvResetSuccess' and method 'onClick'");
        target.mTvResetSuccess = (android.widget.TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // tv_account_login has no field, only a listener, so reset below has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.tv_account_login, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears only the field references. The click listeners that inject set stay attached to the
     * views.
     */
    public static void reset(com.example.ecrbtb.mvp.login.RetrievePasswordActivity target) {
        target.mTvFirstBar = null;
        target.mTvSecondBar = null;
        target.mTvThirdBar = null;
        target.mDivideFirst = null;
        target.mDivideSecond = null;
        target.mLayoutFirstStep = null;
        target.mEtMobilePhone = null;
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
        target.mTvResetSuccess = null;
    }
}

/*
 * Binds RegisterActivity's widget fields to views found by id in a ButterKnife source, and sends
 * clicks on five views to the activity's single onClick(View) handler. inject must run after the
 * layout exists, because every lookup is required. reset is its counterpart and clears the twelve
 * field references. The activity then reads those fields and branches on the clicked view's id.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class RegisterActivity$$ViewInjector {
    /**
     * Reuses one view variable for every lookup. Each step finds the view, casts it to the field's
     * widget type and stores it on target, so an id that maps to a different widget type fails at
     * the cast. The quoted text names the field or method and is what the finder reports if the id
     * is missing.
     */
    public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_invite_code, "field 'mLayoutInviteCode'");
        target.mLayoutInviteCode = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.et_invite_code, "field 'mEtInviteCode'");
        target.mEtInviteCode = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_company_name, "field 'mEtCompanyName'");
        target.mEtCompanyName = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_mobile_phone, "field 'mEtMobilePhone'");
        target.mEtMobilePhone = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_verfiycode, "field 'mEtVerfiyCode'");
        target.mEtVerfiyCode = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
        target.mEtPassword = (EditText) view;
        view = finder.findRequiredView(source, R.id.tv_verfiycode, "field 'mTvVerfiyCode' and method 'onClick'");
        target.mTvVerfiyCode = (TextView) view;
        // Clicks go through a DebouncingOnClickListener, which drops a repeat click that arrives
        // before the previous one has been handled. It then calls target.onClick with the view so
        // the activity can switch on its id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.agree_check, "field 'mCbArgee'");
        target.mCbArgee = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.tv_terms_service, "field 'mTvTerms' and method 'onClick'");
        target.mTvTerms = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.toggle_check, "field 'mCbToggle'");
        target.mCbToggle = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClick'");
        target.mBtnRegister = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_account_login, "field 'mTvAccountLogin' and method 'onClick'");
        target.mTvAccountLogin = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        // The privacy-policy view gets only a click listener and no field, which is why reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.tv_privacy_policy, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Nulls the field references so the activity no longer holds the views; the listeners attached
     * in inject stay on the views.
     */
    public static void reset(RegisterActivity target) {
        target.mLayoutInviteCode = null;
        target.mEtInviteCode = null;
        target.mEtCompanyName = null;
        target.mEtMobilePhone = null;
        target.mEtVerfiyCode = null;
        target.mEtPassword = null;
        target.mTvVerfiyCode = null;
        target.mCbArgee = null;
        target.mTvTerms = null;
        target.mCbToggle = null;
        target.mBtnRegister = null;
        target.mTvAccountLogin = null;
    }
}

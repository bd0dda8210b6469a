/*
 * Binds the password-change screen's toolbar, three password fields and two buttons to the
 * matching fields of StoreChangePassActivity, and clears them again; inject looks each one up by
 * resource id in the given source and casts it, and reset nulls the same six fields.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class StoreChangePassActivity$$ViewInjector {
    /**
     * Every lookup uses findRequiredView, which fails with the quoted field description when an id
     * is absent, so all six ids must exist in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final StoreChangePassActivity target, Object source) {
        View view;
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

    /**
     * Drops the six view references so the activity no longer holds them; meant to follow inject.
     */
    public static void reset(StoreChangePassActivity target) {
        target.mToolbar = null;
        target.mEtOldPaSS = null;
        target.mEtNewPass = null;
        target.mEtConfirmPass = null;
        target.mBtnCancel = null;
        target.mBtnSave = null;
    }
}

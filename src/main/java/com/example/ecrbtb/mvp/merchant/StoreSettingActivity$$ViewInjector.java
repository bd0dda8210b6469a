/*
 * Binds the store-settings screen's toolbar, logo image, name row, four text fields and two
 * buttons to the fields of StoreSettingActivity, and clears them again. inject finds each view by
 * resource id in the given source and casts it to the field's type, and reset sets those same nine
 * fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class StoreSettingActivity$$ViewInjector {
    /**
     * findRequiredView fails with the quoted description if an id is absent, so the layout must
     * hold all nine ids. The casts also require each view to be of the declared type, for example
     * simple_view must be a SquareDraweeView.
     */
    public static void inject(ButterKnife.Finder finder, final StoreSettingActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.simple_view, "field 'mSimpleView'");
        target.mSimpleView = (SquareDraweeView) view;
        view = finder.findRequiredView(source, R.id.layout_store_name, "field 'mLayoutStoreName'");
        target.mLayoutStoreName = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.et_store_name, "field 'mEtStoreName'");
        target.mEtStoreName = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_store_mobile, "field 'mEtStoreMobile'");
        target.mEtStoreMobile = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_store_area, "field 'mEtStoreArea'");
        target.mEtStoreArea = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_store_address, "field 'mEtStoreSddress'");
        target.mEtStoreSddress = (EditText) view;
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
        target.mBtnCancel = (Button) view;
        view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
        target.mBtnSave = (Button) view;
    }

    /**
     * Releases the nine view references; the fields stay null until inject runs again.
     */
    public static void reset(StoreSettingActivity target) {
        target.mToolbar = null;
        target.mSimpleView = null;
        target.mLayoutStoreName = null;
        target.mEtStoreName = null;
        target.mEtStoreMobile = null;
        target.mEtStoreArea = null;
        target.mEtStoreSddress = null;
        target.mBtnCancel = null;
        target.mBtnSave = null;
    }
}

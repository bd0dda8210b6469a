/*
 * Binds the eleven view fields of AddStoreActivity to views looked up by id in the given source,
 * and sends clicks from the OK button and the store area, type and level rows to the activity's
 * single onClick method. Those fields must be bound before the activity reads them, because the
 * activity uses them without null checks. reset clears the field references again.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class AddStoreActivity$$ViewInjector
{
    /**
     * Each findRequiredView looks up the id in source and casts it to the field's type. The quoted
     * text names the field or method in the error ButterKnife raises when the id is absent, so
     * every id listed here must exist in the layout that source holds.
     */
    public static void inject(ButterKnife.Finder finder, final AddStoreActivity target, Object source)
    {
        target.mToolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"));
        target.mToolbar_title = ((TextView)finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'"));
        target.mEdtStoreName = ((EditText)finder.findRequiredView(source, R.id.et_store_name, "field 'mEdtStoreName'"));
        target.mEdtMobilePhone = ((EditText)finder.findRequiredView(source, R.id.et_store_mobile, "field 'mEdtMobilePhone'"));
        target.mEdtPassword = ((EditText)finder.findRequiredView(source, R.id.et_store_password, "field 'mEdtPassword'"));
        target.mTvStoreType = ((TextView)finder.findRequiredView(source, R.id.tv_store_type, "field 'mTvStoreType'"));
        target.mTvStoreLevel = ((TextView)finder.findRequiredView(source, R.id.tv_store_level, "field 'mTvStoreLevel'"));
        target.mTvStoreArea = ((TextView)finder.findRequiredView(source, R.id.tv_store_area, "field 'mTvStoreArea'"));
        target.mEdtStoreAddress = ((EditText)finder.findRequiredView(source, R.id.et_store_address, "field 'mEdtStoreAddress'"));
        target.mCbStoreStatus = ((CheckBox)finder.findRequiredView(source, R.id.cb_store_status, "field 'mCbStoreStatus'"));
        target.mCbInvoiceStatus = ((CheckBox)finder.findRequiredView(source, R.id.cb_invoice_status, "field 'mCbInvoiceStatus'"));
        // All four listeners forward to the same target.onClick, which tells the views apart by
        // id. DebouncingOnClickListener ignores a rapid repeat click, so a quick double tap on OK
        // does not reach onClick twice.
        finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.layout_store_area, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.layout_store_type, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.layout_store_level, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
    }

    /**
     * Only the field references are nulled here; the click listeners attached in inject stay on
     * their views.
     */
    public static void reset(AddStoreActivity target)
    {
        target.mToolbar = null;
        target.mToolbar_title = null;
        target.mEdtStoreName = null;
        target.mEdtMobilePhone = null;
        target.mEdtPassword = null;
        target.mTvStoreType = null;
        target.mTvStoreLevel = null;
        target.mTvStoreArea = null;
        target.mEdtStoreAddress = null;
        target.mCbStoreStatus = null;
        target.mCbInvoiceStatus = null;
    }
}

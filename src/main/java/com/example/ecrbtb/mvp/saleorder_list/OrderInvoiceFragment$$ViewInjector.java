/*
 * Binds the seventeen views of OrderInvoiceFragment by id. inject finds each one in the source,
 * casts it to a LinearLayout or TextView and stores it in the matching field, and reset sets every
 * one of those fields back to null. The views cover the whole invoice panel, its common and VAT
 * sub-panels, the code row, the text fields of both invoice kinds and the no-invoice text.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderInvoiceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrderInvoiceFragment target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field given in its third argument when the
    // id is absent, so each of these ids must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.invoice_info, "field 'mLayoutInvoiceInfo'");
    target.mLayoutInvoiceInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invoice_type, "field 'mTvInvoiceType'");
    target.mTvInvoiceType = (TextView) view;
    view = finder.findRequiredView(source, R.id.common_invoice, "field 'mLayoutCommonInvoice'");
    target.mLayoutCommonInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.increment_invoice, "field 'mLayoutIncrementInvoice'");
    target.mLayoutIncrementInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_invoice_code, "field 'mLayoutInvoiceCode'");
    target.mLayoutInvoiceCode = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title_type, "field 'mTvTitleType'");
    target.mTvTitleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.invoice_title, "field 'mTvInvoiceTitle'");
    target.mTvInvoiceTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.invoice_code, "field 'mTvInvoiceCode'");
    target.mTvInvoiceCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.invoice_content, "field 'mTvInvoiceContent'");
    target.mTvInvoiceContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.company_name, "field 'mTvCompanyName'");
    target.mTvCompanyName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tax_code, "field 'mTvTaxCode'");
    target.mTvTaxCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_address, "field 'mTvRegisterAddress'");
    target.mTvRegisterAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_phone, "field 'mTvRegisterPhone'");
    target.mTvRegisterPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.open_bank, "field 'mTvOpenBank'");
    target.mTvOpenBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.bank_account, "field 'mTvBankAccount'");
    target.mTvBankAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_address, "field 'mTvPostAddress'");
    target.mTvPostAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_no_invoice, "field 'mTvNoInvoice'");
    target.mTvNoInvoice = (TextView) view;
  }

  /**
   * After reset, any access to these fields from the fragment meets null until inject runs again.
   */
  public static void reset(OrderInvoiceFragment target) {
    target.mLayoutInvoiceInfo = null;
    target.mTvInvoiceType = null;
    target.mLayoutCommonInvoice = null;
    target.mLayoutIncrementInvoice = null;
    target.mLayoutInvoiceCode = null;
    target.mTvTitleType = null;
    target.mTvInvoiceTitle = null;
    target.mTvInvoiceCode = null;
    target.mTvInvoiceContent = null;
    target.mTvCompanyName = null;
    target.mTvTaxCode = null;
    target.mTvRegisterAddress = null;
    target.mTvRegisterPhone = null;
    target.mTvOpenBank = null;
    target.mTvBankAccount = null;
    target.mTvPostAddress = null;
    target.mTvNoInvoice = null;
  }
}

/*
 * Binds the views of GroupOrderInvoiceFragment's layout to its package-private fields, and clears
 * them again. inject finds each required view by id in the source, casts it to the declared type
 * and assigns it to the target. reset sets the same fields back to null. Ids and field names must
 * stay in step with the @InjectView annotations on the fragment.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

/**
 * Static helpers only; it keeps no state, so the same methods serve every fragment instance.
 */
public class GroupOrderInvoiceFragment$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail with an error quoting the field description, and a
   * view of the wrong class fails at the cast. Layout changes therefore surface at injection time
   * rather than later, on setText or setVisibility.
   */
  public static void inject(ButterKnife.Finder finder, final GroupOrderInvoiceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.invoice_info, "field 'mLayoutInvoiceInfo'");
    target.mLayoutInvoiceInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invoice_type, "field 'mTvInvoiceType'");
    target.mTvInvoiceType = (TextView) view;
    view = finder.findRequiredView(source, R.id.common_invoice, "field 'mLayoutCommonInvoice'");
    target.mLayoutCommonInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.increment_invoice, "field 'mLayoutIncrementInvoice'");
    target.mLayoutIncrementInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title_type, "field 'mTvTitleType'");
    target.mTvTitleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.invoice_title, "field 'mTvInvoiceTitle'");
    target.mTvInvoiceTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_invoice_code, "field 'mLayoutInvoiceCode'");
    target.mLayoutInvoiceCode = (LinearLayout) view;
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
    // The placeholder text view is bound like the rest, because the fragment shows it in place of
    // mLayoutInvoiceInfo when there is no invoice to display.
    view = finder.findRequiredView(source, R.id.tv_no_invoice, "field 'mTvNoInvoice'");
    target.mTvNoInvoice = (TextView) view;
  }

  /**
   * Nulls all seventeen fields that inject assigned, leaving the fragment with no references to
   * the old view hierarchy.
   */
  public static void reset(GroupOrderInvoiceFragment target) {
    target.mLayoutInvoiceInfo = null;
    target.mTvInvoiceType = null;
    target.mLayoutCommonInvoice = null;
    target.mLayoutIncrementInvoice = null;
    target.mTvTitleType = null;
    target.mTvInvoiceTitle = null;
    target.mLayoutInvoiceCode = null;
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

/*
 * Binds the views of GenOrderActivity's layout to the activity's fields by id and routes clicks on
 * nine ids to its single onClick method. inject must run after the layout is set, because every
 * lookup goes through the finder on source. reset clears the same fields again. The five ids that
 * carry only a click handler (add address, no invoice, and the three discount buttons) get no
 * field, so reset does not touch them.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class GenOrderActivity$$ViewInjector {
    /**
     * target is final because each anonymous click listener below captures it and calls
     * target.onClick long after inject has returned. source is the object the finder searches for
     * each id.
     */
    public static void inject(ButterKnife.Finder finder, final GenOrderActivity target, Object source) {
        // One local is reused for every lookup. Each step overwrites it, so it only ever refers to
        // the view found last.
        View view;
        // findRequiredView fails when the layout has no view with this id. The quoted text names
        // the field or method in that error, so a layout missing an id stops injection before the
        // later fields are set.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // Each cast must match the widget type declared in the layout. A mismatch raises
        // ClassCastException during injection rather than later when the field is used.
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
        target.mBtnOtherAddress = (Button) view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click
        // is still pending. A quick double tap therefore runs onClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        // Every bound view calls the same target.onClick, which branches on the
                        // clicked view's id. The listener passes p0 through unchanged so that
                        // branch can tell the buttons apart.
                        target.onClick(p0);
                    }
                });
        // The pay-mode grid gets only a field here. Its item buttons get their own listeners
        // later, in the activity's initPayMode adapter.
        view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
        target.mGridPayMode = (NonScrollGridView) view;
        view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
        target.mBtnCommon = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
        target.mBtnIncrement = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.linear_discounttype, "field 'mLinearDiscountType'");
        target.mLinearDiscountType = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.linear_discount_rate, "field 'mLinearDiscountRate'");
        target.mLinearDiscountRate = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_discount_rate, "field 'mTvDiscountRate'");
        target.mTvDiscountRate = (TextView) view;
        view = finder.findRequiredView(source, R.id.et_discount_rate, "field 'mEtDiscountRate'");
        target.mEtDiscountRate = (EditText) view;
        view = finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
        target.mLinearInvoice = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.linear_invoicetype, "field 'mLinearInvoiceType'");
        target.mLinearInvoiceType = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.recycler_order, "field 'mRecyclerOrder'");
        target.mRecyclerOrder = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.radioGroup_logistics, "field 'mRadioGroupLogistics'");
        target.mRadioGroupLogistics = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.radio_selfExtraction, "field 'mRadioSelfExtraction'");
        target.mRadioSelfExtraction = (RadioButton) view;
        view = finder.findRequiredView(source, R.id.radio_address, "field 'mRadioAddress'");
        target.mRadioAddress = (RadioButton) view;
        view = finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'");
        target.mTvInvoice = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_coupons, "field 'mCouponLayout'");
        target.mCouponLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.linear_coupons_amount, "field 'mCouponAmountLayout'");
        target.mCouponAmountLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_coupons, "field 'mTvCoupons'");
        target.mTvCoupons = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_coupons_amount, "field 'mTvCouponAmount'");
        target.mTvCouponAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.et_remarks, "field 'mEtRemark'");
        target.mEtRemark = (EditText) view;
        view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
        target.mTvTotalPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_total_freight, "field 'mLayoutTotalFreight'");
        target.mLayoutTotalFreight = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_total_freight, "field 'mTvTotalFreight'");
        target.mTvTotalFreight = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'");
        target.mTvDiscountPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_discount_tax, "field 'mTvDiscountTax'");
        target.mTvDiscountTax = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
        target.mLayoutIntegral = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.tv_integral, "field 'mTvIntegral'");
        target.mTvIntegral = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_integralPrice, "field 'mTvIntegralPrice'");
        target.mTvIntegralPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.cb_integral, "field 'mCbIntegral'");
        target.mCbIntegral = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.layout_useIntegral, "field 'mLayoutUseIntegral'");
        target.mLayoutUseIntegral = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.et_integral, "field 'mEtUseIntegral'");
        target.mEtUseIntegral = (EditText) view;
        view = finder.findRequiredView(source, R.id.tv_accountIntegral, "field 'mTvAccountIntegral'");
        target.mTvAccountIntegral = (TextView) view;
        view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
        target.mRvPhoto = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
        target.mTvPayment = (TextView) view;
        // The commit view is bound both as a field and as a click target. The field lets
        // disableCommit and enableCommit change its text and clickability while an order is being
        // sent.
        view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
        target.mTvCommit = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        // From here on, ids bind only the click method and no field. That is why none of them
        // appears in reset.
        view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_no_need, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_no_discount, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_discount, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_sale, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Sets every field that inject assigned back to null, so the activity no longer refers to its
     * views after destruction. Listeners already attached to the views are not removed here.
     */
    public static void reset(GenOrderActivity target) {
        // The fields are cleared in the same order inject set them, which makes it easy to check
        // that none is missed when a binding is added.
        target.mToolbar = null;
        target.mBtnOtherAddress = null;
        target.mGridPayMode = null;
        target.mBtnCommon = null;
        target.mBtnIncrement = null;
        target.mLinearDiscountType = null;
        target.mLinearDiscountRate = null;
        target.mTvDiscountRate = null;
        target.mEtDiscountRate = null;
        target.mLinearInvoice = null;
        target.mLinearInvoiceType = null;
        target.mRecyclerOrder = null;
        target.mRadioGroupLogistics = null;
        target.mRadioSelfExtraction = null;
        target.mRadioAddress = null;
        target.mTvInvoice = null;
        target.mCouponLayout = null;
        target.mCouponAmountLayout = null;
        target.mTvCoupons = null;
        target.mTvCouponAmount = null;
        target.mEtRemark = null;
        target.mTvTotalPrice = null;
        target.mLayoutTotalFreight = null;
        target.mTvTotalFreight = null;
        target.mTvDiscountPrice = null;
        target.mTvDiscountTax = null;
        target.mLayoutIntegral = null;
        target.mTvIntegral = null;
        target.mTvIntegralPrice = null;
        target.mCbIntegral = null;
        target.mLayoutUseIntegral = null;
        target.mEtUseIntegral = null;
        target.mTvAccountIntegral = null;
        target.mRvPhoto = null;
        target.mTvPayment = null;
        target.mTvCommit = null;
    }
}

/*
 * Binds the views in OrderInfoFragment's layout to its fields and wires its two click handlers;
 * reset undoes the field binding. inject looks up each id through the given ButterKnife finder
 * within source, casts the result to the field's type and assigns it. The voucher text and the
 * pay-mode button also get a debouncing listener that forwards to target.onClick. inject must run
 * after the layout exists and before the fragment touches any of these fields. reset sets every
 * field back to null once the views are discarded.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class OrderInfoFragment$$ViewInjector {
    /**
     * source is whatever the finder searches, such as a view or an activity. The description
     * string passed with each id is what findRequiredView reports when the id is absent, so a
     * missing view fails here with an exception instead of leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final OrderInfoFragment target, Object source) {
        View view;
        // Every lookup is followed by a cast to the field's type. If the layout gives one of these
        // ids to a view of another class, this fails with ClassCastException, so each id must
        // exist in the layout with a matching view class.
        view = finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'");
        target.mTvOrderNo = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_member, "field 'mTvMember'");
        target.mTvMember = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_member, "field 'mTvOrderMember'");
        target.mTvOrderMember = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'");
        target.mTvOrderType = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_source, "field 'mTvOrderSource'");
        target.mTvOrderSource = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'");
        target.mTvOrderPaystatus = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'");
        target.mTvOrderPaymode = (TextView) view;
        // Both clickable views share target.onClick, which switches on the view id. The debouncing
        // listener drops extra taps that arrive before it re-enables itself on the main thread, so
        // a fast double tap reaches onClick once.
        view = finder.findRequiredView(source, R.id.tv_upload_voucher, "field 'mTvUploadVoucher' and method 'onClick'");
        target.mTvUploadVoucher = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // Same wiring as the voucher view. The fragment later shows or hides this button, but the
        // listener stays attached either way.
        view = finder.findRequiredView(source, R.id.btn_edit_paymode, "field 'mBtnEditPaymode' and method 'onClick'");
        target.mBtnEditPaymode = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'");
        target.mTvOrderTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutPayTime'");
        target.mLayoutPayTime = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'");
        target.mTvOrderPaytime = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_remark, "field 'mTvOrderRemark'");
        target.mTvOrderRemark = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_promotion, "field 'mTvOrderPromotion'");
        target.mTvOrderPromotion = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_product_amount, "field 'mTvOrderProductAmount'");
        target.mTvOrderProductAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_coupons, "field 'mTvOrderCoupons'");
        target.mTvOrderCoupons = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_discount, "field 'mTvOrderDiscount'");
        target.mTvOrderDiscount = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_freight, "field 'mTvOrderFreight'");
        target.mTvOrderFreight = (TextView) view;
        view = finder.findRequiredView(source, R.id.tax_info, "field 'mLayoutTaxInfo'");
        target.mLayoutTaxInfo = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'");
        target.mTvTaxAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.adjust_info, "field 'mLayoutAdjustInfo'");
        target.mLayoutAdjustInfo = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.original_amount, "field 'mTvOriginalAmount'");
        target.mTvOriginalAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.adjust_amount, "field 'mTvAdjustAmount'");
        target.mTvAdjustAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.adjust_cause, "field 'mTvAdjustCause'");
        target.mTvAdjustCause = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'");
        target.mTvOrderAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.payables_info, "field 'mLayoutPayables'");
        target.mLayoutPayables = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.order_paidMoney, "field 'mTvOrderPaidMoney'");
        target.mTvOrderPaidMoney = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_payables, "field 'mTvOrderPayables'");
        target.mTvOrderPayables = (TextView) view;
        view = finder.findRequiredView(source, R.id.attachments_info, "field 'mLayoutAttachmentsInfo'");
        target.mLayoutAttachmentsInfo = (LinearLayout) view;
        // The RecyclerView is only bound here. The fragment's initView sets its layout manager and
        // adapter on this field, so it relies on inject having run first.
        view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvAttachmentsPhoto'");
        target.mRvAttachmentsPhoto = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.credentials_info, "field 'mLayoutCredentialsInfo'");
        target.mLayoutCredentialsInfo = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.simple_credentials, "field 'mCredDraweeView'");
        target.mCredDraweeView = (SquareDraweeView) view;
    }

    /**
     * Clears every field that inject assigned, so the fragment no longer holds views after they
     * are discarded. The click listeners set by inject stay on the views and are not removed here.
     * Any fragment code that reads these fields after reset gets null.
     */
    public static void reset(OrderInfoFragment target) {
        target.mTvOrderNo = null;
        target.mTvMember = null;
        target.mTvOrderMember = null;
        target.mTvOrderType = null;
        target.mTvOrderSource = null;
        target.mTvOrderPaystatus = null;
        target.mTvOrderPaymode = null;
        target.mTvUploadVoucher = null;
        target.mBtnEditPaymode = null;
        target.mTvOrderTime = null;
        target.mLayoutPayTime = null;
        target.mTvOrderPaytime = null;
        target.mTvOrderRemark = null;
        target.mTvOrderPromotion = null;
        target.mTvOrderProductAmount = null;
        target.mTvOrderCoupons = null;
        target.mTvOrderDiscount = null;
        target.mTvOrderFreight = null;
        target.mLayoutTaxInfo = null;
        target.mTvTaxAmount = null;
        target.mLayoutAdjustInfo = null;
        target.mTvOriginalAmount = null;
        target.mTvAdjustAmount = null;
        target.mTvAdjustCause = null;
        target.mTvOrderAmount = null;
        target.mLayoutPayables = null;
        target.mTvOrderPaidMoney = null;
        target.mTvOrderPayables = null;
        target.mLayoutAttachmentsInfo = null;
        target.mRvAttachmentsPhoto = null;
        target.mLayoutCredentialsInfo = null;
        target.mCredDraweeView = null;
    }
}

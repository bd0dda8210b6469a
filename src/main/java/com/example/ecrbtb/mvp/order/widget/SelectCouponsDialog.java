/*
 * Lists coupons with at most one selected, tracked by the IsChecked flag on the Coupon objects
 * themselves. Tapping an unchecked coupon first asks the host through checkCanUsed. Tapping the
 * checked one clears it and reports a cancel. The list is held by reference, so the selection
 * stays visible to the caller and persists across shows.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择订单优惠券：点选一张（先由宿主判断能否使用），再点已选中的一张则取消
 */
public class SelectCouponsDialog extends BottomBaseDialog<SelectCouponsDialog> {

    private TextView mTvTitle;
    private BaseQuickAdapter<Coupon, BaseViewHolder> mAdapter;
    private String mTitle;
    /**
     * Shared with the caller after setCoupons, so IsChecked changes land on the caller's Coupon
     * objects.
     */
    private List<Coupon> mCoupons = new ArrayList<>();
    private OnSelectedListener mListener;

    public interface OnSelectedListener {
        boolean checkCanUsed(Coupon coupon);

        void onSelectedListener(Coupon coupon);

        void onCanceledListener();
    }

    public SelectCouponsDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * @param title   商家名称（可为空）
     * @param coupons 可用优惠券
     */
    public void setCoupons(String title, List<Coupon> coupons) {
        mTitle = title;
        // Null becomes an empty list. If the view already exists the adapter is rebound; otherwise
        // onCreateView picks up mCoupons.
        mCoupons = coupons != null ? coupons : new ArrayList<Coupon>();
        if (mAdapter != null) {
            mAdapter.setNewData(mCoupons);
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_coupons, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_select_coupon, mCoupons) {
            @Override
            protected void convert(final BaseViewHolder helper, final Coupon item) {
                helper.setText(R.id.tv_amount, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.DiscountAmount));
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.Name) ? "" : item.Name);
                // A positive MinimumValue shows the spend threshold as "满…元可用"; zero or less shows
                // "无门槛".
                helper.setText(R.id.tv_condition, item.MinimumValue > 0 ? "满" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.MinimumValue) + "元可用" : "无门槛");
                // Missing times become empty, so the row still shows " - ".
                helper.setText(R.id.tv_time, (TextUtils.isEmpty(item.StartTime) ? "" : item.StartTime) + " - " + (TextUtils.isEmpty(item.EndTime) ? "" : item.EndTime));
                helper.setChecked(R.id.cb_check, item.IsChecked);
                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCoupon(item);
                    }
                });
            }
        });
        inflate.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // A title "某店" becomes "某店优惠券"; an empty title shows "选择优惠券".
        mTvTitle.setText(TextUtils.isEmpty(mTitle) ? "选择优惠券" : mTitle + "优惠券");
        // Rebinds on each show so that a list set before the view was created is displayed.
        mAdapter.setNewData(mCoupons);
    }

    private void selectCoupon(Coupon coupon) {
        // Deselecting needs no host approval and also leaves no coupon checked.
        if (coupon.IsChecked) {
            coupon.IsChecked = false;
            mAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onCanceledListener();
            }
        } else {
            // When the host refuses, nothing changes and the dialog stays open. Without a listener
            // every coupon is accepted.
            if (mListener != null && !mListener.checkCanUsed(coupon)) {
                return;
            }
            // Compares by reference, so exactly the tapped object ends up checked even if another
            // coupon holds equal values.
            for (Coupon item : mCoupons) {
                item.IsChecked = (item == coupon);
            }
            mAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onSelectedListener(coupon);
            }
        }
        // Reached after both a selection and a cancel, closing the dialog either way.
        dismiss();
    }
}

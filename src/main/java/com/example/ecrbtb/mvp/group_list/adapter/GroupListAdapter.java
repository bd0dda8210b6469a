/*
 * Binds group-buy product list rows: image, group and crossed-out prices, a status button, a
 * progress or start-time line, and a live countdown. The status decides the row's look and its
 * countdown target: 2 counts down to EndTime, 1 to BeginTime, and any other value has no
 * countdown. Timers are kept in a map keyed by the row's start-time TextView. A recycled view
 * therefore cancels its old timer before it gets a new one, and setNewGroupProductList cancels
 * every timer before the data is replaced. When a timer ends, the item's status moves forward and
 * the row is rebound, which picks the next target.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {

    /**
     * One timer per bound start-time view. Entries are replaced on rebind and removed only by
     * cancelAllTimers.
     */
    private Map<TextView, CountDownView> leftTimeMap;
    private MyItemClickListener mListener;

    public GroupListAdapter(Context context, int layoutId, @Nullable List<GroupProduct> data) {
        super(layoutId, data);
        this.mContext = context;
        leftTimeMap = new HashMap<>();
    }

    public void setNewGroupProductList(List<GroupProduct> groupProducts) {
        cancelAllTimers();          // 清空的时候，先要释放定时器
        setNewData(groupProducts);  // 重置列表
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupProduct item) {
        SquareDraweeView dv = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(dv, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.MinPrice));

        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.convertMoneyFormat(item.SalesPrice));
        TextView oldPriceTxt = helper.getView(R.id.tv_old_price);
        // setFlags replaces all paint flags with strike-through and anti-aliasing, so any other
        // flags on that paint are dropped.
        oldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线

        TextView startTimeTxt = helper.getView(R.id.tv_start_time);

        SpannableString actualQuantity;
        long distanceMillis = 0;
        if (item.GroupStatus == 2) { // 进行中
            // A sold-out row keeps distanceMillis at 0, so its timer is created but never started.
            if (item.ActualQuantity >= item.TotalQuantity) {
                helper.setText(R.id.tv_group_buy, "已抢光...");
                helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
                actualQuantity = new SpannableString("");
                actualQuantity.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, actualQuantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                helper.setText(R.id.tv_group_buy, "去拼团");
                helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);
                actualQuantity = new SpannableString("已拼" + MoneyUtil.convertQuantityFormat(item.ActualQuantity) + (!StringUtils.isEmpty(item.Unit) ? item.Unit : "件"));
                actualQuantity.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, actualQuantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The red span runs from index 2, just after the two-character prefix "已拼", to one
                // character before the end. For "已拼12件" (length 5) that colors "12". A unit name
                // longer than one character would be partly colored.
                actualQuantity.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 2, actualQuantity.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                distanceMillis = DateUtils.getDateTimeDistance(
                        DateUtils.getCurrentDateAndTime(),
                        DateUtils.dateToString4(item.EndTime));
            }
        } else if (item.GroupStatus == 1) { // 未开始
            helper.setText(R.id.tv_group_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.green_btn_bg);
            actualQuantity = new SpannableString(DateUtils.dateToString5(item.BeginTime) + "开团");
            actualQuantity.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")), 0, actualQuantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            distanceMillis = DateUtils.getDateTimeDistance(
                    DateUtils.getCurrentDateAndTime(),
                    DateUtils.dateToString4(item.BeginTime));
        } else { // 已过期
            helper.setText(R.id.tv_group_buy, "已抢光");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
            actualQuantity = new SpannableString("");
            actualQuantity.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, actualQuantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_actual_quantity, actualQuantity);

        // Without this cancel, a recycled view would still be updated by the timer of the row it
        // showed before.
        CountDownView oldCdv = leftTimeMap.get(startTimeTxt); // 停止之前的定时器
        if (oldCdv != null) {
            oldCdv.cancel();
        }
        // Ticks once per second. Each tick formats the remaining milliseconds with
        // DateUtils.getTimeExpend.
        CountDownView newCdv = new CountDownView(distanceMillis, 1 * 1000, startTimeTxt);
        newCdv.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @NonNull
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                return new SpannableString(DateUtils.getTimeExpend(millisTime));
            }

            @Override
            public void onTimerFinishe() {
                // Not-started becomes in-progress, and every other status becomes 0, which is
                // shown as over. The status is changed on the item even when the row is no longer
                // bound.
                if (item.GroupStatus == 1) {
                    item.GroupStatus = 2;
                } else {
                    item.GroupStatus = 0;
                }
                int position = helper.getAdapterPosition();
                // A negative position means the holder is not bound to a row any more, so there is
                // nothing to rebind.
                if (position < 0) {
                    return;
                }
                mData.set(position, item);
                notifyItemChanged(position);
            }
        });
        // Timers with no remaining time are still stored, so cancelAllTimers and later rebinds
        // find and cancel them.
        if (distanceMillis > 0) {
            newCdv.start();
        }
        leftTimeMap.put(startTimeTxt, newCdv);

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is read on click rather than at bind time, so it stays correct
                    // after insertions or removals.
                    mListener.onItemClick(view, helper.getAdapterPosition());
                }
            }
        });
    }

    public void cancelAllTimers() {
        Set<Map.Entry<TextView, CountDownView>> set = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownView>> it = set.iterator();
        while (it.hasNext()) {
            // Each cancel is wrapped separately, so one failing timer does not stop the others
            // from being cancelled before the map is cleared.
            try {
                Map.Entry<TextView, CountDownView> pairs = it.next();
                CountDownView cdv = pairs.getValue();
                cdv.cancel();
            } catch (Exception e) {

            }
        }
        leftTimeMap.clear();
    }

    public void setOnItemClickListener(final MyItemClickListener listener) {
        this.mListener = listener;
    }

}

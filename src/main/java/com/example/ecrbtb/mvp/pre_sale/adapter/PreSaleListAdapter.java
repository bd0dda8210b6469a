/*
 * Binds pre-sale products to list rows showing an image, the price, the struck-through sales
 * price, a status button, a caption that depends on status, and a countdown. Each bind cancels the
 * CountDownView last attached to the same time TextView, which is tracked in leftTimeMap, so a
 * recycled row never runs two timers. setNewPreSaleList and cancelAllTimers stop every tracked
 * timer. When a countdown finishes, the item's GroupStatus advances and the row is rebound to show
 * its new state.
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

public class PreSaleListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {

    /**
     * Keyed by the row's time TextView, which is reused along with its holder, so each view has at
     * most one tracked timer.
     */
    private Map<TextView, CountDownView> leftTimeMap;
    private MyItemClickListener mListener;

    public PreSaleListAdapter(Context context, int layoutResId, List<GroupProduct> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.leftTimeMap = new HashMap<>();
    }

    /**
     * Timers are cancelled before the data changes so that old countdowns stop updating views
     * bound to new items.
     */
    public void setNewPreSaleList(List<GroupProduct> data) {
        cancelAllTimers();
        setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupProduct item) {
        SquareDraweeView imageView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(imageView,item.DefaultPic, CommonUtils.dip2px(mContext, 70),CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name,item.ProductName);
        helper.setText(R.id.tv_price,"¥"+ MoneyUtil.convertMoneyFormat(item.MinPrice));
        helper.setText(R.id.tv_old_price,"¥"+ MoneyUtil.convertMoneyFormat(item.SalesPrice));
        TextView oldPrice = helper.getView(R.id.tv_old_price);
        oldPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);

        SpannableString spannableString = new SpannableString("");
        long millSeconds = 0;
        TextView tvStartTime = helper.getView(R.id.tv_start_time);
        // Status 2 is on sale and counts down to EndTime; status 1 is upcoming and counts down to
        // BeginTime; any other status is sold out, has an empty caption and still counts down to
        // EndTime.
        if (item.GroupStatus == 2) {
            helper.setText(R.id.tv_group_buy,"去抢购");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);
            spannableString = new SpannableString("已售"+ MoneyUtil.convertQuantityFormat(item.ActualQuantity)+(!StringUtils.isEmpty(item.Unit) ? item.Unit : "件"));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colors only the quantity red. For "已售12件" (length 5), the span runs from 2 to 4 and
            // covers "12", leaving the prefix and the one-character unit gray.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 2, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            millSeconds = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),DateUtils.dateToString4(item.EndTime));

        } else if (item.GroupStatus == 1) {
            helper.setText(R.id.tv_group_buy,"即将开始");
            helper.setBackgroundRes(R.id.tv_group_buy,R.drawable.green_btn_bg);
            spannableString = new SpannableString(DateUtils.dateToString5(item.BeginTime)+"开售");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            millSeconds = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),DateUtils.dateToString4(item.BeginTime));

        } else {
            helper.setText(R.id.tv_group_buy,"已抢光");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            millSeconds = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),DateUtils.dateToString4(item.EndTime));

        }

        helper.setText(R.id.tv_actual_quantity,spannableString);

        // Stops the timer left over from this view's previous bind before a new one replaces it.
        CountDownView cdv = leftTimeMap.get(tvStartTime);
        if(cdv != null){
            cdv.cancel();
        }

        // Ticks every 1000 ms; the listener formats the remaining milliseconds with
        // DateUtils.getTimeExpend.
        CountDownView cdView = new CountDownView(millSeconds,1000, tvStartTime);
        cdView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                return new SpannableString(DateUtils.getTimeExpend(millisTime));
            }

            @Override
            public void onTimerFinishe() {
                // Status 1 becomes 2 when the sale opens; any other status becomes 0. The row is
                // redrawn only while the holder still has an adapter position.
                if (item.GroupStatus == 1) {
                    item.GroupStatus = 2;
                } else {
                    item.GroupStatus = 0;
                }
                int position = helper.getAdapterPosition();
                if (position >= 0) {
                    mData.set(position, item);
                    notifyItemChanged(position);
                }
            }
        });

        // A zero or negative distance leaves the timer unstarted, but it is still stored so a
        // later bind can cancel it.
        if(millSeconds > 0){
            cdView.start();
        }

        leftTimeMap.put(tvStartTime,cdView);

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onItemClick(view, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Cancels every tracked timer, ignoring any exception from a single entry, then empties the
     * map.
     */
    public void cancelAllTimers() {

        Set set = leftTimeMap.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()){
            try {
                Map.Entry<TextView, CountDownView> pairs = (Map.Entry) iterator.next();
                CountDownView cdv = pairs.getValue();
                cdv.cancel();
            }catch (Exception e){}
        }

        leftTimeMap.clear();

    }

    /**
     * Receives clicks on fl_item along with the holder's current position; while it is null,
     * clicks are ignored.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }


}

/*
 * Binds panic-buy products to list rows, showing the image, prices, sold and available quantities,
 * a status button and a live countdown. Each row's countdown is a CountDownView stored in
 * leftTimeMap under the row's time TextView, so rebinding a recycled row first cancels the timer
 * left on that view. When a countdown ends, the item's status fields move forward and the row is
 * rebound, which picks the next state and may start a new countdown. setNewPanicBuyList and
 * cancelAllTimers stop every stored timer, and taps on the status button go to the listener set by
 * setOnItemClickListener.
 */
package com.example.ecrbtb.mvp.panic_buy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PanicBuyListAdapter extends BaseQuickAdapter<PanicBuyProduct, BaseViewHolder> {
    /**
     * Keyed by the time TextView rather than by position because RecyclerView reuses views, so it
     * holds at most one timer per bound view.
     */
    private Map<TextView, CountDownView> leftTimeMap;
    private MyItemClickListener mListener;

    public void setNewPanicBuyList(List<PanicBuyProduct> lists) {
        // Timers are stopped before the data is swapped so that countdowns from the old list
        // cannot keep writing into reused views or call back with stale items.
        cancelAllTimers();
        setNewData(lists);
    }
    public PanicBuyListAdapter(Context context, int layoutResId, List<PanicBuyProduct> lists) {
        super(layoutResId, lists);
        mContext = context;
        leftTimeMap = new HashMap<>();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PanicBuyProduct item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.ImgSrc, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        helper.setText(R.id.tv_name, item.Title);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.Price));
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.convertMoneyFormat(item.CostPrice));
        TextView oldPriceTxt = helper.getView(R.id.tv_old_price);
        // setFlags replaces the paint's flags with exactly these two, which draws the original
        // price crossed out.
        oldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        helper.setText(R.id.tv_buy_quantity, "已售" + MoneyUtil.convertQuantityFormat(item.BuyQuantity) + item.Unit + "/可销" + MoneyUtil.convertQuantityFormat(item.Quantity) + item.Unit);

        TextView startTimeTxt = helper.getView(R.id.tv_start_time);
        // Stays 0 for ended and sold-out items, which hides the time label and leaves the timer
        // unstarted.
        long distancemMillis  = 0;

        // The order of checks matters: IsStart is tested first, so an item that has not started
        // shows as upcoming whatever its PanicStatus is; for example, IsStart 0 with PanicStatus
        // -1 still reads 即将开始.
        if (item.IsStart != 1) {
            //即将开始状态
            helper.setText(R.id.tv_panic_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.green_btn_bg);
            // Milliseconds from now until the start time. A start time already passed gives zero
            // or less, so no countdown runs.
            distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),  DateUtils.dateToString4(item.StartTime));
        } else if (item.PanicStatus == 0) {
            //已结束
            helper.setText(R.id.tv_panic_buy, "已结束");
            helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.gray_btn_bg3);

        } else if (item.PanicStatus == -1) {
            //已抢光
            helper.setText(R.id.tv_panic_buy, "已抢光");
            helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.gray_btn_bg3);
        } else {
            //马上抢
            helper.setText(R.id.tv_panic_buy, "马上抢");
            helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.red_pay_btn_bg);
            // Counts down to the end time while the sale is running.
            distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),  DateUtils.dateToString4(item.EndTime));
        }

        helper.setVisible(R.id.tv_start_time, (distancemMillis > 0));


        CountDownView cdv = leftTimeMap.get(startTimeTxt);
        // The recycled view may still carry the previous item's timer, and cancelling it keeps two
        // timers from writing to the same label.
        if (cdv != null) {
            cdv.cancel();
        }
        // Ticks every 1000 ms and writes the remaining time into startTimeTxt.
        CountDownView cdv2 = new CountDownView(distancemMillis, 1000, startTimeTxt);
        cdv2.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long currentTime) {
                SpannableString ss;
                ss = new SpannableString(DateUtils.getTimeExpend(currentTime));
                return ss;
            }

            @Override
            public void onTimerFinishe() {
                //更新UI
                if (item.IsStart == 1) {
                    item.PanicStatus = 0;
                } else {
                    item.IsStart = 1;
                }
                int position = helper.getAdapterPosition();
                // A negative position means the holder is no longer bound to a row, so there is
                // nothing to refresh.
                if (position < 0) {
                    return;
                }
                mData.set(position, item);
                notifyItemChanged(position);
            }
        });
        if (distancemMillis > 0) {
            cdv2.start();
        }
        // Stored even when it was not started, so a later rebind or cancelAllTimers still finds
        // and cancels it.
        leftTimeMap.put(startTimeTxt, cdv2);


        helper.setOnClickListener(R.id.tv_panic_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, so it reflects any inserts and removals
                    // made since binding.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });


    }
    /**
     * Cancels every stored timer and empties the map. An exception from one entry is caught, so
     * the loop goes on to the remaining timers.
     */
    public void cancelAllTimers() {
        Map<TextView, CountDownView> leftTimeTempMap = leftTimeMap;

        Set<HashMap.Entry<TextView, CountDownView>> set = leftTimeTempMap.entrySet();
        Iterator<HashMap.Entry<TextView, CountDownView>> iterator = set.iterator();
        while (iterator.hasNext()) {
            try {
                HashMap.Entry<TextView, CountDownView> pairs = iterator.next();
                CountDownView cdv = pairs.getValue();
                if (cdv != null) {
                    cdv.cancel();
                }
            } catch (Exception ex) {
            }
        }
        leftTimeTempMap.clear();
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

}

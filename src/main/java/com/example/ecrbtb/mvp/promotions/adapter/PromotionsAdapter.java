/*
 * Renders each Discount as one list row, filling the promotion name and rule lines from
 * MyPromotionsListener and the status label from DataType. Taps are forwarded to the listener only
 * for promotions that are in progress. setMyPromotionsListener must be called before any row is
 * bound, because convert calls the listener without a null check.
 */
package com.example.ecrbtb.mvp.promotions.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.labelview.LabelTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionsAdapter extends BaseQuickAdapter<Discount, BaseViewHolder> {

    private MyPromotionsListener mListener;
    private Map<TextView, CountDownView> leftTimeMap;

    public PromotionsAdapter(Context context, int layoutResId, List<Discount> lists) {
        super(layoutResId, lists);
        mContext = context;
        leftTimeMap = new HashMap<>();
    }

    public void setNewDiscountList(List<Discount> lists) {
        setNewData(lists);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Discount item) {
        helper.setText(R.id.ic_promotion,mListener.getPromotionName(item.DiscountMode));
        helper.setText(R.id.tv_discount_name, item.Name);
        helper.setText(R.id.tv_discount_time, item.StartTime + "-" + item.EndTime);

        LinearLayout discountRuleslayout = helper.getView(R.id.layout_discount_content);

        List<String> discountRules = mListener.getPromotionRules(item);
        // Recycled rows still hold the previous item's rule TextViews; without clearing, rules
        // from earlier items would pile up.
        discountRuleslayout.removeAllViews();
        if (discountRules != null && discountRules.size() > 0) {
            for (String discountRule : discountRules) {
                TextView discountView = new TextView(mContext);
                discountView.setText(discountRule);
                // The single-argument setTextSize takes scaled pixels, so this is 14sp.
                discountView.setTextSize(14);
                discountView.setTextColor(mContext.getResources().getColor(R.color.follow_text_color));

                LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 5 is a raw pixel bottom margin, not dp, so the gap between rules varies with
                // screen density.
                discountParams.setMargins(0, 0, 0, 5);
                discountRuleslayout.addView(discountView, discountParams);
            }
        }
        LabelTextView labelStatus = (LabelTextView) helper.getView(R.id.label_status);
        // DataType 1 shows "in progress" in green and 2 shows "not started" in yellow. Any other
        // value, such as 3 or 0, falls through to "ended" in red.
        if (item.DataType == 1) {
            labelStatus.setLabelText("进行中");
            labelStatus.setLabelBackgroundColor(mContext.getResources().getColor(R.color.text_green));
        } else if (item.DataType == 2) {
            labelStatus.setLabelText("未开始");
            labelStatus.setLabelBackgroundColor(mContext.getResources().getColor(R.color.text_yellow));
        } else {
            labelStatus.setLabelText("已结束");
            labelStatus.setLabelBackgroundColor(mContext.getResources().getColor(R.color.text_red));
        }
        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that are not started or ended ignore taps, as does any row while no
                // listener is set.
                if (mListener != null && item.DataType == 1) {
                    mListener.onSelectDiscount(item);
                }
            }
        });
    }


    public void setMyPromotionsListener(MyPromotionsListener listener) {
        mListener = listener;
    }

    /**
     * The host supplies these, so the adapter itself holds no rule or naming logic.
     */
    public interface MyPromotionsListener {
        void onSelectDiscount(Discount discount);
        String getPromotionName(int discountMode);
        List<String> getPromotionRules(Discount discount);
    }

}

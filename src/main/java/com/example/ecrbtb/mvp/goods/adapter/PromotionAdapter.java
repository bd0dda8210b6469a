/*
 * Lists promotions, each with a short type badge and its name. The badge comes from the discount
 * mode, and the name is followed by a lighter "详情>>" link. Tapping the name opens promotion
 * details through IPromotionListener, except when the user is a supplier login; then the plain
 * name is shown and taps do nothing. The badge mapping is the same as in BaseGoodsAdapter.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public class PromotionAdapter extends BaseQuickAdapter<Promotion, BaseViewHolder> {
    private IPromotionListener mListener;

    public interface IPromotionListener{
        void startPromotionDetail(Promotion item);
    }

    public PromotionAdapter(Context context, int layoutResId, List<Promotion> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setPromotionListener(IPromotionListener listener){
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Promotion item) {
        // The badge text is derived from DiscountMode by getPromotionName below.
        helper.setText(R.id.ic_promotion, getPromotionName(item));

        SpannableString ss = new SpannableString(item.Name + "  详情>>");
        ss.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否则为像素
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last 4 characters are exactly "详情>>", so only that link text gets the lighter grey.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ss.length()-4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Supplier logins see the bare name without the styled link, matching the click handler
        // that ignores them.
        helper.setText(R.id.tv_promotion, Constants.IS_SUPPLIER_LOGIN ? item.Name : ss);

        helper.setOnClickListener(R.id.tv_promotion, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener is set or the user is a supplier login.
                if (mListener!= null && !Constants.IS_SUPPLIER_LOGIN){
                    mListener.startPromotionDetail(item);
                }
            }
        });
    }

    /**
     * Modes 2 and 5 map to 打折 and modes 1 and 4 to 满减; any other mode falls back to 优惠.
     */
    private String getPromotionName(Promotion promotion){
        String name = "优惠";
        switch (promotion.DiscountMode){
            case 2:
            case 5:
                name = "打折";
                break;
            case 4:
            case 1:
                name = "满减";
                break;
        }
        return name;
    }

}

/*
 * Shows one coupon gift package in a dialog 90 percent of the screen wide that touching outside
 * does not close: its name as title, its coupons in a list, and a bottom button labelled by the
 * gift type. onCreateView finds the views and attaches an empty adapter; setUiBeforShow then fills
 * them from the gift passed at construction and wires both buttons. The bottom button reports one
 * of three outcomes to the listener before closing, the close button only closes, and every
 * dismissal also closes the soft keyboard.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponGift;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class CouponGiftDialog extends BaseDialog<CouponGiftDialog> {
    private RecyclerView mRecyclerView;
    private Button mBtnBottom;
    private ImageButton mBtnClose;
    private TextView mTvTitle;

    /**
     * Given once at construction; a null gift leaves the title, button label and list as the
     * layout has them.
     */
    private CouponGift couponGift;

    private CouponGiftListAdapter mAdapter;
    private OnCouponGiftListener listener;

    public CouponGiftDialog(Context context, CouponGift gift) {
        super(context,false);
        this.couponGift = gift;
        init();
    }

    private void init() {
        widthScale(0.9f);
        setCanceledOnTouchOutside(false);
    }

    public void setOnCustomConfirmListener(OnCouponGiftListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_coupon_gifts, null);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.dialog_recycler);
        mBtnBottom = (Button) inflate.findViewById(R.id.btn_bottom);
        mTvTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the coupons arrive through setNewData in setUiBeforShow.
        mAdapter = new CouponGiftListAdapter(R.layout.item_coupongift_list,new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 20, mContext.getResources().getColor(R.color.semicircle_color)));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        if(couponGift != null){
            mTvTitle.setText(couponGift.GiftPackageName);
            // Type 1 labels the button for registering, any other type for receiving the gift.
            mBtnBottom.setText(couponGift.Type == 1 ? "立即注册" : "立即领取");
            mAdapter.setNewData(couponGift.Coupons);
        }

        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null && couponGift != null){
                    // Type 1 means a registration offer; otherwise logged-in users receive the
                    // gift and others are sent to log in. A null gift skips the listener.
                    if(couponGift.Type == 1){
                        listener.onImmediateRegister();
                    }else{
                        if(couponGift.IsLogin==1){
                            listener.onReceiveCouponGift();
                        }else{
                            listener.onImmediateLogin();
                        }
                    }
                }
                // The dialog closes after any click, even with no listener or gift.
                dismiss();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs for both buttons, since each click ends in dismiss.
        KeyBoardUtil.closeKeyboard(this);
    }

    class CouponGiftListAdapter extends BaseQuickAdapter<Coupon,BaseViewHolder> {

        public CouponGiftListAdapter(int layoutResId, List<Coupon> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coupon item) {
            // Modes 1 and 4 show the value as an amount in 元; other modes multiply it by 10 and
            // show it with 折, so 0.85 is formatted from 8.5. Values of zero or less print as 0.
            helper.setText(R.id.tv_price,item.DiscountMode ==1 || item.DiscountMode ==4 ? (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(item.DiscountValue)) : 0)+"元" : (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(item.DiscountValue*10)) : 0)+"折" );
            // Modes 1 to 3 state the threshold as money, others as an item count cut to an
            // integer, e.g. 3.9 shows 3. A non-positive threshold prints 0.0 for money, as the
            // double is concatenated, and 0 for counts.
            helper.setText(R.id.tv_name,"满"+(item.DiscountMode==1 || item.DiscountMode == 2 || item.DiscountMode ==3 ? (item.MinimumValue > 0 ? MoneyUtil.doubleTrans(item.MinimumValue) : 0.00) +"元" : (item.MinimumValue > 0 ? (int)item.MinimumValue : 0) +"个")+"可"+"使用");
        }
    }

    /**
     * One method per bottom-button outcome; which one is called depends on the gift's Type and
     * IsLogin.
     */
    public interface OnCouponGiftListener{
        void onImmediateRegister();

        void onImmediateLogin();

        void onReceiveCouponGift();
    }

}

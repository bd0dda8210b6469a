/*
 * Shows a seller's coupons in a list and lets the user claim them. The seller arrives as the
 * "seller_data" intent extra. CouponsPresenter supplies the list and handles each claim, and
 * results come back through the ICouponsView methods, where receiveSuccess updates the claimed
 * coupon and redraws its row. The list-or-empty choice is made once, at view setup.
 */
package com.example.ecrbtb.mvp.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.adapter.CouponsAdapter;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.presenter.CouponsPresenter;
import com.example.ecrbtb.mvp.shopping.view.ICouponsView;

import java.util.List;

public class CouponsActivity extends BaseActivity implements ICouponsView {
    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    @InjectView(R.id.tv_close)
    TextView mTvClose;
    @InjectView(R.id.fl_page)
    FrameLayout mFlPage;

    private CouponsPresenter mPresenter;
    /**
     * Read from the intent; it stays null when the extra is missing and is passed to the presenter
     * as is.
     */
    private Seller seller;
    private List<Coupon> mCoupons;
    private CouponsAdapter mAdapter;

    @SuppressLint("WrongConstant")
    @Override
    protected void initView(ViewDataBinding bind) {
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Uses mPresenter and seller, so initPresenter and initIntent must already have run; the
        // list is returned directly, not through a callback.
        mCoupons = mPresenter.getCouponsBySellerId(seller);
        mAdapter = new CouponsAdapter(this, R.layout.item_coupon, mCoupons);
        // The row position travels with each claim so receiveSuccess can redraw just that row.
        mAdapter.setCouponListener(new ICouponListener() {
            @Override
            public void receivedCoupon(Coupon coupon, int position) {
                mPresenter.receiveCoupon(coupon, position);
            }

            @Override
            public void immediateUse(Coupon coupon, int position) {
            }
        });
        mRecycler.setAdapter(mAdapter);
        // A null or empty list shows the empty page; otherwise mFlPage is hidden and the list
        // shown.
        if (mCoupons != null && !mCoupons.isEmpty()) {
            mFlPage.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("seller_data")) {
            seller = intent.getParcelableExtra("seller_data");
        }
    }

    @Override
    protected void getParcelableExtras(Parcelable parcelable) {
        super.getParcelableExtras(parcelable);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new CouponsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupons;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_page;
    }

    @Override
    public void showLoadingPage() {
        // Each page method passes its own fixed state code to BaseActivity's showPageState.
        showPageState(1);
    }

    @Override
    public void showNetErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showNetErrorToast() {
        showToast("客官,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
    }

    @Override
    public void receiveSuccess(Coupon coupon, int position, String json) {
        // Both counters rise by one before the response code adjusts them.
        coupon.DrawCount = coupon.DrawCount + 1;
        coupon.PullCount = coupon.PullCount + 1;
        // With EveryDayNum 0, a "100" response sets PullCount to RestrictNum, first raising a
        // RestrictNum of 0 to 1, while any other response sets it to RestrictNum - 1 when
        // RestrictNum is above 0; a non-zero EveryDayNum clears IsAgainPull instead. Example:
        // RestrictNum 3 and PullCount 1 (raised to 2 above) end at 3 on "100" and at 2 otherwise.
        if (json.equals("100")) {
            if (coupon.EveryDayNum == 0) {
                if (coupon.RestrictNum == 0)
                    coupon.RestrictNum = 1;
                coupon.PullCount = coupon.RestrictNum;
            } else {
                coupon.IsAgainPull = 0;
            }
        } else {
            if (coupon.EveryDayNum == 0) {
                if (coupon.RestrictNum > 0) {
                    coupon.PullCount = coupon.RestrictNum - 1;
                }
            } else {
                coupon.IsAgainPull = 0;
            }
        }
        // Redraws only the claimed row so the adapter shows the new counts.
        mAdapter.notifyItemChanged(position);
        showToast("领取成功");
    }

    @Override
    public void showResponseError(String msg) {
        showToast(msg);
    }

    @OnClick({R.id.tv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                // Closing goes through the overridden finish, so it also gets the exit animation.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish, so the closing screen leaves with bottom_exit and no enter
        // animation plays.
        overridePendingTransition(0, R.anim.bottom_exit);
    }
}

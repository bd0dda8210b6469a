/*
 * Presenter that lets a coupon view claim a coupon over the network and look up the coupons that
 * apply to a seller. Claiming checks connectivity first, shows a loading dialog and hands the
 * request to the shared business object. Success and error replies are both moved onto the Android
 * main thread before the dialog is dismissed and the view is told the result. The seller lookup
 * makes no request; it filters the coupon list held by the application object.
 */
package com.example.ecrbtb.mvp.shopping.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.view.ICouponsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CouponsPresenter implements BasePresenter {

	private ShoppingBiz mShoppingBiz;
	
	private ICouponsView mICouponsView;

	public CouponsPresenter(ICouponsView mICouponsView) {
		super();
		this.mICouponsView = mICouponsView;
		// The business object comes from the view's context, so the view must already supply a
		// context while this presenter is being constructed.
		this.mShoppingBiz = ShoppingBiz.getInstance(this.mICouponsView.getContext());
	}
	
	/**
	 * 领取优惠券
	 * @param coupon
	 * @param position
	 */
	public void receiveCoupon(final Coupon coupon, final int position){
		if(MyApplication.getInstance().isNetWork()){
			mICouponsView.showLoadingDialog();
			mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
				
				@Override
				public void onResponse(final String json) {
					// The reply may arrive off the main thread, so the view calls are scheduled
					// onto it.
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						
						@Override
						public void run() {
							mICouponsView.dismissLoadingDialog();
							mICouponsView.receiveSuccess(coupon, position, json);
						}
					});
				}
				
				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						
						@Override
						public void run() {
							mICouponsView.dismissLoadingDialog();
							mICouponsView.showResponseError(error);
						}
					});
				}
			});
		}else{
			mICouponsView.showNetErrorToast();
		}
	}
	
	/**
	 * 根据商家ID获取适用的优惠券
	 * @param seller
	 * @return
	 */
	public List<Coupon> getCouponsBySellerId(Seller seller){
		// This list is set only when ShoppingPresenter's coupon request succeeds; nothing here
		// refreshes it.
		List<Coupon> couponList = MyApplication.getInstance().getCouponsList();
		return mShoppingBiz.getSellerCoupons(seller, couponList);
	}

}

/*
 * Presenter for the shopping cart screen. It loads the cart, then fetches gifts, discounts and
 * coupons for those sellers and keeps the three lists as shared state that later price, gift,
 * coupon and promotion lookups read. Network calls run only when the application reports
 * connectivity, and each view update from a reply is rescheduled onto the Android main thread. The
 * load listener keeps three completion flags, so the view hears that the extras are ready only
 * after all three requests finish, whether they succeed or fail. Quantity, selection and deletion
 * changes go to the server, and quantity and delete changes are also applied to the local category
 * store.
 */
package com.example.ecrbtb.mvp.shopping.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.CartPromotion;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotionRule;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPresenter implements BasePresenter {

	private CategoryBiz mCategoryBiz;

	private ShoppingBiz mShoppingBiz;
	
	private IShoppingView mIShoppingView;
	
	/**
	 * Null until the first load's gift request replies, and an empty list after a gift error;
	 * getProductGifts reads it.
	 */
	private List<Gift> giftList;
	
	/**
	 * Set by the discount request and passed to the cart price and promotion lookups, so those get
	 * null before the first load finishes.
	 */
	private List<Discount> discountList;
	
	/**
	 * Set by the coupon request; on success the same list is also stored in the application object
	 * for CouponsPresenter.
	 */
	private List<Coupon> couponList;
	
	public ShoppingPresenter(IShoppingView mIShoppingView){
		this.mIShoppingView = mIShoppingView;
		this.mShoppingBiz = ShoppingBiz.getInstance(this.mIShoppingView.getShoppingContext());
		this.mCategoryBiz = CategoryBiz.getInstance(this.mIShoppingView.getShoppingContext());
	}

	public void saveOrderJson(String orderJson){
		mShoppingBiz.saveOrderJson(orderJson);
	}
	
	/**
	 * 获取购物车数据信息（切换页面是否显示等待框，下拉刷新时不需要等待框）
	 * @param isLoadCache（是否为缓存数据）
	 * @param isPull（是否为下拉刷新）
	 */
	public void loadShoppingData(final boolean isLoadCache, final boolean isPull){
		if(MyApplication.getInstance().isNetWork()){
			// A pull-to-refresh has its own indicator, so the full loading page appears only for
			// non-pull loads.
			if(!isPull){
				mIShoppingView.showLoadingPage();
			}
			// isLoadCache is passed through unchanged, while the three follow-up requests receive
			// !isPull instead.
			mShoppingBiz.requstShoppingCartData(isLoadCache, new MyResponseListener<List<Seller>>() {

				// These flags belong to this listener instance, so each call to loadShoppingData
				// counts its own three replies. They are never reset.
				boolean isGetGiftOk = false;
				boolean isGetDiscountOk = false;
				boolean isGetCouponsOk = false;

				@Override
				public void onResponse(final List<Seller> data) {
					if(data != null && !data.isEmpty()){
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								if(mIShoppingView != null){
									mIShoppingView.completeRefresh();
								}
								mIShoppingView.getShoppingData(data);
							}
						});
						// The three requests start together without waiting for the cart to be
						// shown, and their replies may come back in any order.
						mShoppingBiz.requestGiftData(!isPull, data, new MyResponseListener<List<Gift>>() {
							
							@Override
							public void onResponse(List<Gift> mData) {
								giftList = mData;
								isGetGiftOk = true;
								checkGetDiscountStatus();
							}
							
							@Override
							public void onError(String error) {
								// A failed request counts as finished with an empty list, so one
								// failure still lets the ready notice fire.
								giftList = new ArrayList<Gift>();
								isGetGiftOk = true;
								checkGetDiscountStatus();
							}
						});
						
						mShoppingBiz.requestDiscountData(!isPull, data, new MyResponseListener<List<Discount>>() {
							
							@Override
							public void onResponse(List<Discount> mData) {
								discountList = mData;
								isGetDiscountOk = true;
								checkGetDiscountStatus();
							}
							
							@Override
							public void onError(String error) {
								discountList = new ArrayList<Discount>();
								isGetDiscountOk = true;
								checkGetDiscountStatus();
							}
						});
						
						mShoppingBiz.requestCouponsData(!isPull, data, new MyResponseListener<List<Coupon>>() {
							
							@Override
							public void onResponse(List<Coupon> mData) {
								// Only a successful reply updates the application-wide list. On
								// error the old list stays there, while this presenter's copy
								// becomes empty.
								MyApplication.getInstance().setCouponsList(mData);
								couponList = mData;
								isGetCouponsOk = true;
								checkGetDiscountStatus();
							}
							
							@Override
							public void onError(String error) {
								couponList = new ArrayList<Coupon>();
								isGetCouponsOk = true;
								checkGetDiscountStatus();
							}
						});
					}else{
						// A null or empty cart skips the follow-up requests, so
						// getGiftAndDiscountSuccess is not called for this load.
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							
							@Override
							public void run() {
								if(isPull){
									mIShoppingView.completeRefresh();
								}
								mIShoppingView.showEmptyPage();
							}
						});
					}
				}

				@Override
				public void onError(String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						
						@Override
						public void run() {
							if(isPull){
								mIShoppingView.completeRefresh();
							}
							mIShoppingView.showErrorPage();
						}
					});
				}

				// Called after each of the three replies, and notifies the view once all flags are
				// true. Example: the gift and coupon replies arrive and nothing fires; the
				// discount reply then completes the set and the view is told.
				private void checkGetDiscountStatus(){
					if(isGetGiftOk
							&& isGetDiscountOk
							&& isGetCouponsOk){
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							
							@Override
							public void run() {
								mIShoppingView.getGiftAndDiscountSuccess();
							}
						});
					}
				}
			});
		}else{
			// Offline, no request is made: the pull indicator is stopped, then a toast and the
			// error page are shown.
			if(isPull){
				mIShoppingView.completeRefresh();
			}
			mIShoppingView.showNetErrorToast();
			mIShoppingView.showErrorPage();
		}
	}

	/**
	 * 生成购物车multiItem布局数据
	 * @param data
	 * @return
	 */
	public List<MultiItemEntity> getMultiItemEntityData(List<Seller> data){
		return mShoppingBiz.handlerMultiItemEntityData(data);
	}
	
	public String getCartTotalPrice(List<Product> data){
		// Sums price and integral over the per-product entries the business object computes with
		// the current discount list, then formats both through getPriceRules. Example: entries
		// (10.5, 0) and (4.5, 20) pass 15.0 and 20. A null list passes 0.0 and 0.
		double cartPrice = 0.0;
		int cartIgral = 0;
		List<CartPrice> priceList = mShoppingBiz.getCartPriceByProducts(data, discountList);
		if(priceList != null){
			for (CartPrice cartPrice2 : priceList) {
				cartPrice += cartPrice2.price;
				cartIgral += cartPrice2.integral;
			}
		}
		return mShoppingBiz.getPriceRules(cartPrice, cartIgral);
	}
	
	/**
	 * 删除购物车列表商品数据
	 * @param SupplierId
	 * @param ProductId
	 * @param GoodsId
	 */
	public void deleteProduct(int SupplierId, int ProductId, int GoodsId){
		// Works only on local stores: it removes the goods entry, then refreshes the product's
		// count, and makes no network request.
		mShoppingBiz.deleteGoods(SupplierId, ProductId, GoodsId);
		mCategoryBiz.updateProductNum(SupplierId, ProductId);
	}
	
	/**
	 * 修改购物车商品选择状态
	 * @param data
	 * @param isChecked
	 */
	public void updateCartIsChecked(List<Product> data, boolean isChecked){
		if(MyApplication.getInstance().isNetWork()){
			// The reply is ignored either way, so the view keeps whatever checked state it already
			// shows.
			mShoppingBiz.updateCartIsChecked(data, isChecked, new MyResponseListener<String>() {
				
				@Override
				public void onResponse(String data) {
					
				}
				
				@Override
				public void onError(String error) {
					
				}
			});
		}else{
			mIShoppingView.showNetErrorToast();
		}
	}
	
	/**
	 * 删除购物车商品（单个删除，回调结果）
	 * @param product
	 */
	public void deleteProduct(final Product product){
		if(MyApplication.getInstance().isNetWork()){
			// The cart log id identifies the row to delete. A null product sends an empty id list.
			List<Integer> cartIds = new ArrayList<Integer>();
			if(product != null){
				cartIds.add(product.logId);
			}
			mShoppingBiz.deleteCartProduct(cartIds, new MyResponseListener<String>() {
				
				@Override
				public void onResponse(String json) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mIShoppingView.deleteProdudtResult(product);
						}
					});
				}
				
				// The error path reports to the view exactly as success does, and the error text
				// is dropped.
				@Override
				public void onError(String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mIShoppingView.deleteProdudtResult(product);
						}
					});
				}
			});
		}else{
			mIShoppingView.showNetErrorToast();
		}
	}
	
	/**
	 * 删除购物车商品（批量删除，回调结果）
	 * @param products
	 */
	public void deleteProducts(final List<Product> products){
		if(MyApplication.getInstance().isNetWork()){
			List<Integer> cartIds = new ArrayList<Integer>();
			// Ids are collected in list order; a null or empty list sends an empty id list.
			if(products != null && !products.isEmpty()){
				for (Product product : products) {
					cartIds.add(product.logId);
				}
			}
			mShoppingBiz.deleteCartProduct(cartIds, new MyResponseListener<String>() {
				
				@Override
				public void onResponse(String json) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mIShoppingView.deleteProdudtResult(products);
						}
					});
				}
				
				@Override
				public void onError(String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mIShoppingView.deleteProdudtResult(products);
						}
					});
				}
			});
		}else{
			mIShoppingView.showNetErrorToast();
		}
	}
	
	/**
	 * 提交结算，
	 * @param productList
	 * @param BuyType
	 */
	public void commitSettlement(List<Product> productList, String BuyType){
		if(MyApplication.getInstance().isNetWork()){
			mIShoppingView.showLoadingDialog("提交中……");
			mShoppingBiz.commitSettlement(productList, BuyType, new MyResponseListener<String>() {

				@Override
				public void onResponse(final String json) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mIShoppingView.dismissLoadingDialog();
							// The server's reply string goes to the order screen unchanged.
							mIShoppingView.startOrderActivity(json);
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

						@Override
						public void run() {
							mIShoppingView.dismissLoadingDialog();
							mIShoppingView.showErrorToast(error);
						}
					});
				}
			});
		}else{
			mIShoppingView.showNetErrorToast();
		}
	}
	
	/**
	 * 获取商品单价
	 * @param product
	 * @return
	 */
	public String getProductPrice(Product product){
		return mShoppingBiz.getProductPrice(product);
	}
	
	/**
	 * 根据商品计算商品总价||积分
	 * @param product
	 * @return
	 */
	public String getProductTotalPrice(Product product){
		List<Product> data = new ArrayList<Product>();
		data.add(product);
		// Reuses the cart total on a one-item list, so the same discount list and formatting
		// apply.
		return getCartTotalPrice(data);
	}
	
	/**
	 * 获取商品单个购物车满减规则
	 * @param product
	 * @return
	 */
	public String getProductPriceRules(Product product){
		return mShoppingBiz.getPriceRulesData(product);
	}
	
	/**
	 * 获取商品是否可以领取赠品
	 * @param product
	 * @return
	 */
	public List<Gift> getProductGifts(Product product){
		return mShoppingBiz.getProductGifts(product, giftList);
	}
	
	/**
	 * 获取适用当前商家的优惠券
	 * @param seller
	 * @return
	 */
	public List<Coupon> getSellerCoupons(Seller seller){
		return mShoppingBiz.getSellerCoupons(seller, couponList);
	}
	
	/**
	 * 根据满减活动获取活动集合
	 * @param promotion
	 * @return
	 */
	public CartPromotion getCartPromotion(PromotionRule promotion){
		return mShoppingBiz.getCartPromotion(promotion, discountList);
	}
	
	/**
	 * 获取商品是否含有活动
	 * @param product
	 * @return
	 */
	public CartPromotion getCartPromotion(Product product){
		// Returns no promotion for discount type 2, when Shelved is 0, when there is no purchase
		// power, or when stock is at or below zero or under the minimum quantity, unless
		// ZeroStockBuy is 1. Example: Stock 5, MinQuantity 10, ZeroStockBuy 0 gives null; with
		// ZeroStockBuy 1 the business lookup runs.
		if(product.DiscountType == 2 || product.Shelved == 0 || product.PurchasePower == false ||
			((product.Stock <= 0 || product.Stock < product.MinQuantity) && product.ZeroStockBuy != 1)){
			return null;
		}else{
			return mShoppingBiz.getCartPromotion(product, discountList);
		}
	}
	
	/**
	 * 修改商品购物车数量
	 * @param product
	 */
	public void changeProductNum(final Product product){
		// Builds the change request from the product, with FKFlag fixed at 2, FKId set to the
		// supplier and the new quantity taken from ProductNum.
		Cart cart = new Cart();
		cart.FKFlag = 2;
		cart.FKId = product.SupplierId;
		cart.UserId = mShoppingBiz.getStoreId();
		cart.ProductId = product.ProductId;
		// Falls back to ProductGoodsId when GoodsId is 0. Example: GoodsId 0 and ProductGoodsId 77
		// send 77.
		cart.GoodsId = (product.GoodsId != 0) ? product.GoodsId : product.ProductGoodsId;
		cart.SpecValue = product.SpecValue;
		cart.Quantity = product.ProductNum;
		cart.DiscountId = product.DiscountId;	//促销计划ID
		cart.DiscountType = product.DiscountType;	//促销类型
		cart.AuxUnit = product.AuxUnit;	//辅单位
		cart.AuxQty = product.AuxQty;	//辅单位数量
		cart.AuxRate = product.AuxRate;	//辅转主换算率
		mShoppingBiz.changeCartProduct(cart, new MyResponseListener<Integer>() {
			
			@Override
			public void onResponse(Integer data) {
				// Local counts are updated only after the server accepts the change, for the same
				// goods id the request used.
				mCategoryBiz.updateGoodsNumById(product.SupplierId, product.ProductId, cart.GoodsId, product.ProductNum);
				// The product total is refreshed after the goods count. Only then is the view
				// notified on the main thread.
				mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId);
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					
					@Override
					public void run() {
						mIShoppingView.changeProductNumSuccess(product);
					}
				});
			}
			
			@Override
			public void onError(final String error) {
				// Both steps run on the main thread. The reload is a pull-style load with no
				// cache, so no loading page covers the screen.
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					
					@Override
					public void run() {
						mIShoppingView.showErrorToast(error);
						// The row already shows the rejected quantity: reload the cart from the server.
						loadShoppingData(false, true);
					}
				});
			}
		});
		
	}
}

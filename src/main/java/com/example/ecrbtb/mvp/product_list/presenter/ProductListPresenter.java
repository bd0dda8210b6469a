/*
 * Mediates between a product list screen and the category and shopping business layers: it loads
 * the category tree, filter attributes and paged products, adds items to the cart, and handles
 * out-of-stock registration. Every result from a business-layer listener is reposted to the
 * Android main thread through an AndroidSchedulers worker before any view method runs. A product
 * page is handed to the view first. If the page has items, six tag requests for its suppliers and
 * products then run at once, and the page listener joins them and reports all tags together. Cart
 * quantities are read from and written back to CategoryBiz.
 */
package com.example.ecrbtb.mvp.product_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductListPresenter implements BasePresenter{

	private Context mContext;
	private CategoryBiz mCategoryBiz;
	private ShoppingBiz mShoppingBiz;
	private IProductListView mProductListView;

	public ProductListPresenter(Context mContext, IProductListView iProductListView){
		this.mContext = mContext;
		this.mProductListView = iProductListView;
		this.mCategoryBiz = CategoryBiz.getInstance(mContext);
		this.mShoppingBiz = ShoppingBiz.getInstance(mContext);
	}

	/**
	 * 请求商品分类数据，优先使用已有数据
	 */
	public void requestCategoryData(){
		// A non-empty tree already held by CategoryBiz is delivered synchronously on the calling
		// thread with no request; only a null or empty tree triggers the network request below.
		List<Category> tree = mCategoryBiz.getCategoryTreeData(null);
		if(tree != null && !tree.isEmpty()){
			mProductListView.requestCategoryDate(tree);
		}else{
			mCategoryBiz.requestCategoryTree(true, new MyResponseListener<List<Category>>() {
				@Override
				public void onResponse(final List<Category> datas) {
					// The listener may run off the UI thread, so the view call is posted to the
					// Android main thread; the same pattern guards every view call made from a
					// callback in this class.
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mProductListView.requestCategoryDate(datas);
						}
					});
				}

				@Override
				public void onError(String faild) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// Failure is reported as a null list, so the view's
							// requestCategoryDate must accept null.
							mProductListView.requestCategoryDate(null);
						}
					});
				}
			});
		}
	}

	/**
	 * 请求当前分类的品牌和属性数据
	 *
	 * @param brandId
	 * @param categoryId
	 */
	public void requestScreentDate(final int brandId, final int categoryId){
		// If the id is unknown the category is null, so the request uses type id 0 and
		// conertAttributes receives a null price range; the brand id is passed through unchanged.
		final Category category = mCategoryBiz.findByCategoryId(categoryId);

		mCategoryBiz.requestScreentDate(true, category != null ? category.TypeId : 0, new MyResponseListener<ScreentResponse>() {
			@Override
			public void onResponse(final ScreentResponse data) {

				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mProductListView.requestScreentDate(mCategoryBiz.conertAttributes(brandId, category != null ? category.PriceRange : null, data));
					}
				});
			}

			@Override
			public void onError(String faild) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						mProductListView.requestScreentDate(null);
					}
				});
			}
		});
	}

	/**
	 * 请求商品数据，同时请求当前分页的商品标签信息（赠品、团购、预售、抢购、促销、优惠券）
	 *
	 * @param isLoadCache
	 * @param supplierId
	 * @param categoryId
	 * @param promotionId
	 * @param tagId
	 * @param pageIndex
	 * @param isLoadMore
	 * @param keywords
	 * @param isPull
	 * @param attributes
	 * @param attrValues
	 * @param isShowNoStock
	 * @param orderBy
	 * @param isOrderAsc
	 */
	public void requestProductListData(boolean isLoadCache, int supplierId, final int categoryId,
									   int promotionId, int tagId, final int pageIndex, final boolean isLoadMore,
									   String keywords, boolean isPull, PriceScreen priceScreen, List<Candidate> attributes, List<Attribute> attrValues,
									   boolean isShowNoStock, String orderBy, boolean isOrderAsc) {
		// Connectivity is checked first; when offline no request is made and only the offline
		// branch at the end updates the view.
		if (MyApplication.getInstance().isNetWork()) {

			// The full-page loader is shown only for a first load, since load-more and
			// pull-to-refresh end through loadMoreComplete/loadMoreEnd and completRefreshing
			// instead.
			if (!isLoadMore && !isPull) {
				//显示加载页面
				mProductListView.showLoadingPage();
			}
			//请求促销信息
			if(promotionId > 0)
				mCategoryBiz.requestDiscountData(supplierId, promotionId, new MyResponseListener<Discount>() {
					@Override
					public void onResponse(final Discount discount) {
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								mProductListView.requestDiscountData(discount);
							}
						});
					}

					// A failed discount request leaves the view untouched; the product list
					// request below runs regardless of this one.
					@Override
					public void onError(String faild) {

					}
				});
			//商品列表加载，依次处理商品标签信息
			mCategoryBiz.requestProductData(isLoadCache, getStoreId(), supplierId, categoryId, promotionId, tagId, pageIndex, keywords, priceScreen != null ? priceScreen.MinPrice : null, priceScreen != null ? priceScreen.MaxPrice : null, attributes, attrValues, isShowNoStock, orderBy, isOrderAsc, new MyResponseListener<PageData<Product>>() {

				//临时保存商品各种标签信息
				List<Gift> mGiftList;
				// State for one page request: these lists and the flags below live in this
				// listener instance, so separate page requests never share them; each tag callback
				// stores its list, using an empty list on error, then sets its flag.
				List<GroupProduct> mGroupProductList;
				List<GroupProduct> mPreSaleProductList;
				List<PanicBuyProduct> mPanicBuyProductList;
				List<Promotion> mPromotionList;
				List<Coupons> mCouponList;

				//各种标签回调状态，用于判断是否加载完成
				boolean isGetGiftOk = false;
				boolean isGetGroupOk = false;
				boolean isGetPreSaleOk = false;
				boolean isGetPanicBuyOk = false;
				boolean isGetPromotionOk = false;
				boolean isGetCouponsOk = false;

				@Override
				public void onResponse(final PageData<Product> data) {
					// A null page or a null Data list goes to the else branch, so inside this
					// branch data is non-null.
					final List<Product> productList = data != null ? data.Data : null;
					if (productList != null) {
						//赠品，团购，预售，抢购，促销，优惠券一一请求
						List<Integer> supplierIdList = new ArrayList<>();
						List<Integer> productIdList = new ArrayList<>();
						//遍历临时保存商品购物车中数量信息
						for (Product product : productList) {
							//设置商品购物车数量
							double productNum = getProductNum(product.SupplierId, product.ProductId);
							product.ProductNum = productNum;
							product.CId = categoryId;

							//收集当前页商品的供应商ID->supplierIds,商品ID->productIds
							if (!supplierIdList.contains(product.SupplierId)) {
								supplierIdList.add(product.SupplierId);
							}
							if (!productIdList.contains(product.ProductId)) {
								productIdList.add(product.ProductId);
							}
						}

						// The page is shown before any tag request is made, so products appear
						// without tags and the tags arrive later through
						// requestProductTagsSuucess.
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								if (isPull) {
									//停止下拉刷新
									mProductListView.completRefreshing();
								}

								//停止上拉刷新
								if (isLoadMore && data.PageIndex < data.TotalPage) {
									mProductListView.loadMoreComplete();
								} else {
									mProductListView.loadMoreEnd();
								}
								//回调数据接口
								mProductListView.requestDataSuucess(productList, isLoadMore);
							}
						});

						// An empty page stops here after being delivered, so no tag requests are
						// sent and requestProductTagsSuucess is not called for it.
						final int itemCount = productList.size();
						if(itemCount == 0)
							return;

						//供应商IDs
						String supplierIds = StringUtils.listToString(supplierIdList , ',');
						//商品IDs
						String productIds = StringUtils.listToString(productIdList, ',');
						//请求商品赠品信息
						mCategoryBiz.requestProductGiftData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Gift>>() {
							@Override
							public void onResponse(final List<Gift> data) {
								isGetGiftOk = true;
								// Success stores the response list as received; the error path
								// substitutes an empty list so a failure still counts toward the
								// join.
								mGiftList = data;

								checkGetDiscountStatus(itemCount);
							}

							@Override
							public void onError(String faild) {
								isGetGiftOk = true;
								mGiftList = new ArrayList<>();

								checkGetDiscountStatus(itemCount);
							}
						});
						//请求商品团购信息
						mCategoryBiz.requestProductGroupBuyData(isLoadCache, 1, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
							@Override
							public void onResponse(final List<GroupProduct> data) {
								isGetGroupOk = true;
								mGroupProductList = data;

								checkGetDiscountStatus(itemCount);
							}

							@Override
							public void onError(String faild) {
								isGetGroupOk = true;
								mGroupProductList = new ArrayList<>();

								checkGetDiscountStatus(itemCount);
							}
						});
						//请求商品预售信息
						mCategoryBiz.requestProductGroupBuyData(isLoadCache, 2, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
							// Same call as the request above with 2 instead of 1 as its second
							// argument; its results go to a separate list and flag.
							@Override
							public void onResponse(final List<GroupProduct> data) {
								isGetPreSaleOk = true;
								mPreSaleProductList = data;

								checkGetDiscountStatus(itemCount);
							}

							@Override
							public void onError(String faild) {
								isGetPreSaleOk = true;
								mPreSaleProductList = new ArrayList<>();

								checkGetDiscountStatus(itemCount);
							}
						});
						//请求商品抢购信息
						mCategoryBiz.requestProductPanicBuyData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<PanicBuyProduct>>() {
							@Override
							public void onResponse(final List<PanicBuyProduct> data) {
								isGetPanicBuyOk = true;
								mPanicBuyProductList = data;

								checkGetDiscountStatus(itemCount);
							}

							@Override
							public void onError(String faild) {
								isGetPanicBuyOk = true;
								mPanicBuyProductList = new ArrayList<>();

								checkGetDiscountStatus(itemCount);
							}
						});
						//请求商品促销信息
						mCategoryBiz.requestProductPromotionData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Promotion>>() {
							@Override
							public void onResponse(final List<Promotion> data) {
								isGetPromotionOk = true;
								mPromotionList = data;

								checkGetDiscountStatus(itemCount);
							}

							@Override
							public void onError(String faild) {
								isGetPromotionOk = true;
								mPromotionList = new ArrayList<>();

								checkGetDiscountStatus(itemCount);
							}
						});
						//请求商品优惠券信息
						mCategoryBiz.requestProductCouponsData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Coupons>>() {
							@Override
							public void onResponse(final List<Coupons> data) {
								isGetCouponsOk = true;
								mCouponList = data;

								checkGetDiscountStatus(itemCount);
							}

							@Override
							public void onError(String faild) {
								isGetCouponsOk = true;
								mCouponList = new ArrayList<>();

								checkGetDiscountStatus(itemCount);
							}
						});

					} else {
						// A null page or null data list ends up here. The view is called on the
						// main thread, like the non-null path.
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								// Load-more ends the paging and a pull stops refreshing; in every
								// case an empty list is delivered in place of the missing page.
								if (isLoadMore) {
									mProductListView.loadMoreEnd();
								} else if (isPull) {
									//停止下拉刷新
									mProductListView.completRefreshing();
								}
								mProductListView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
							}
						});
					}
				}

				@Override
				public void onError(final String faild) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// A failed load-more marks paging as failed and a failed pull stops
							// the refresh; requestDataFailed is then called in all cases with the
							// message.
							if (isLoadMore) {
								mProductListView.loadMoreFailed();
							} else if (isPull) {
								//停止下拉刷新
								mProductListView.completRefreshing();
							}
							mProductListView.requestDataFailed(faild, isLoadMore);
						}
					});
				}

				/**
				 * 各种标签信息全部返回后，回调商品标签接口
				 *
				 * @param itemCount
				 */
				private void checkGetDiscountStatus(final int itemCount){

					// Join point: every tag callback calls this, but it returns early until all
					// six flags are set, so the tags are reported when the last of the six
					// callbacks finishes.
					if(!isGetGiftOk || !isGetGroupOk || !isGetPreSaleOk || !isGetPanicBuyOk
							|| !isGetPromotionOk || !isGetCouponsOk)
						return;

					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// pageIndex and itemCount are those of the page that started these
							// requests, letting the view apply the tags to that page's items.
							mProductListView.requestProductTagsSuucess(isLoadMore, pageIndex, itemCount, mGiftList, mGroupProductList,
									mPreSaleProductList, mPanicBuyProductList, mPromotionList, mCouponList);
						}
					});
				}

			});

		} else {

			// Offline: a load-more shows its own net error and leaves the page as is, while a
			// first load or pull stops any refresh and switches to the network error page.
			if (isLoadMore) {
				mProductListView.showLoadMoreNetError();
			} else {
				if (isPull) {
					//停止下拉刷新
					mProductListView.completRefreshing();
				}
				mProductListView.showNetErrorPage();
			}
		}

	}

	/**
	 * 修改商品购物车数量，快速加入购物车
	 *
	 * @param product
	 */
	public void changeProductNum(final Product product, PanicBuyProduct panicProduct){
		//设置产品购物车信息，请求接口填充到购物车
		List<Cart> cartList = new ArrayList<>();
		// Builds a single cart line from the product, with GoodsId falling back to ProductGoodsId
		// when it is 0. Quantity comes from product.ProductNum, so the caller sets ProductNum to
		// the new quantity before calling, and that value is rolled back on error.
		Cart speedCart = new Cart();
		speedCart.FKFlag = 2;
		speedCart.FKId = product.SupplierId;

		speedCart.UserId = mCategoryBiz.getStoreId();
		speedCart.ProductId = product.ProductId;
		speedCart.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
		speedCart.SpecValue = product.SpecValue;
		speedCart.Quantity = product.ProductNum;
		speedCart.AuxUnit = product.AuxUnit;
		speedCart.AuxQty = product.AuxQty;
		speedCart.AuxRate = product.AuxRate;
		//抢购商品设置折扣信息
		if(panicProduct != null){
			// The discount type and panic id are set only when the panic-buy product lists a goods
			// entry for this GoodsId; otherwise the item is added as an ordinary line.
			PanicBuyGoods panicBuyGoods = mCategoryBiz.getPanicBuyGoods(panicProduct.PanicGoods, speedCart.GoodsId);

			if(panicBuyGoods != null){

				speedCart.DiscountType = 2;
				speedCart.DiscountId = panicBuyGoods.PanicId;
			}
		}
		cartList.add(speedCart);
		mShoppingBiz.speedJoinToCart(cartList, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
			@Override
			public void onResponse(SpeedJoinResponse data) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						// The local cart count is updated only after the server accepts the item.
						// On error the product quantity is restored from the local cart count.
						mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, product.ProductNum);

						mProductListView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum);
					}
				});
			}

			@Override
			public void onError(final String faild) {
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						product.ProductNum = mCategoryBiz.getProductNum(product.SupplierId, product.ProductId);
						mProductListView.showMessage(faild);
					}
				});
			}
		});
	}

	/**
	 * 发送登记缺货的手机验证码
	 *
	 * @param mobile
	 */
	public void sendScantyMobileCode(final String mobile){
		// Login is checked before connectivity; a guest gets a message and sees no loading dialog,
		// and no request is sent.
		if(!isLogin()){

			mProductListView.showMessage("请先登录，再进行缺货登记");
			return;
		}

		if (MyApplication.getInstance().isNetWork()) {
			//提示正在加载数据
			mProductListView.showLoadingDialog();

			mCategoryBiz.requestScantyMobileCode(mobile, new MyResponseListener<String>() {
				@Override
				public void onResponse(final String data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mProductListView.dismissLoadingDialog();

							// On success the returned text is shown as a plain message; a failure
							// goes to sendScantyMobileCodeFaild instead.
							mProductListView.showMessage(data);
						}
					});
				}

				@Override
				public void onError(final String faild) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mProductListView.dismissLoadingDialog();

							mProductListView.sendScantyMobileCodeFaild(faild);
						}
					});
				}
			});
		}else{
			//弹出网络无连接提示
			mProductListView.showNetErrorToast();
		}
	}

	/**
	 * 提交缺货登记
	 *
	 * @param product
	 */
	public void submitGoodsScanty(Product product, String mobile, String mobileCode){
		// Same login, network and dialog handling as sendScantyMobileCode, but here success goes
		// to submitGoodsScantySuccess and failure to showMessage, the reverse routing of that
		// method.
		if(!isLogin()){

			mProductListView.showMessage("请先登录，再进行缺货登记");
			return;
		}

		if (MyApplication.getInstance().isNetWork()){
			//提示正在加载数据
			mProductListView.showLoadingDialog();

			mCategoryBiz.requestGoodsScanty(product, mobile, mobileCode, new MyResponseListener<String>() {
				@Override
				public void onResponse(final String data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mProductListView.dismissLoadingDialog();

							mProductListView.submitGoodsScantySuccess(data);
						}
					});
				}

				@Override
				public void onError(final String faild) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mProductListView.dismissLoadingDialog();

							mProductListView.showMessage(faild);
						}
					});
				}
			});
		}else{
			//弹出网络无连接提示
			mProductListView.showNetErrorToast();
		}
	}

	/**
	 * 转换商品价格显示
	 *
	 * @param product
	 * @return
	 */
	public String getProductsalePrice(Product product, double productNum) {
		// Price text is built by CategoryBiz from the product and the given quantity rather than
		// from product.ProductNum.
		return mCategoryBiz.handlerProductPrice(product, productNum);
	}

	/**
	 * 转换商品价格格式用于显示，未登录时返回空字符串
	 *
	 * @param product
	 * @return
	 */
	public String getProductPrice(Product product){

		// Prices are hidden from guests: a null product or no login gives an empty string, else
		// Price formatted by MoneyUtil.
		return ( product != null && mCategoryBiz.isLogin() ) ? MoneyUtil.convertMoneyFormat(product.Price) : "";
	}

	/**
	 * 获取商品购物车数量
	 *
	 * @param supplierId
	 * @param productId
	 * @return
	 */
	public double getProductNum(int supplierId, int productId){
		// Reads the same CategoryBiz quantity that the list load stamps onto each product and that
		// a failed cart add restores.
		return mCategoryBiz.getProductNum(supplierId, productId);
	}

	/**
	 * 判断是否单规格
	 *
	 * @param specValue
	 * @return
	 */
	public boolean isSingle(String specValue){

		return mCategoryBiz.isSingle(specValue);
	}

	/**
	 * 是否登录
	 *
	 * @return
	 */
	public boolean isLogin(){

		return mCategoryBiz.isLogin();
	}

	/**
	 * 获取商户Id
	 *
	 * @return
	 */
	public int getStoreId(){

		// Used as the store id sent with product requests; changeProductNum reads the same
		// CategoryBiz value for the cart's UserId.
		return mCategoryBiz.getStoreId();
	}

	/**
	 * 获取供应商Id
	 *
	 * @return
	 */
	public int getSupplierId(){

		return mCategoryBiz.getSupplierId();
	}

	public boolean isShowNoStock(){
		return mCategoryBiz.isShowNoStock();
	}
	/**
	 * Maps a discount mode to its display name via CategoryBiz.getDiscountName; getPromotionRules
	 * likewise delegates to ShoppingBiz.
	 */
	public String getPromotionName(int discountMode){
		return mCategoryBiz.getDiscountName(discountMode);
	}

	public List<String> getPromotionRules(Discount detailData){
		return mShoppingBiz.getPromotionRules(detailData);
	}
}

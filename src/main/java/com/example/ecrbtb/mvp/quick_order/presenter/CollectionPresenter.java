/*
 * Shows two product lists (favourites and commodities) in a view and adds promotion data to each
 * page. It also changes cart quantities, removes favourites and registers out-of-stock requests.
 * Both list requests share one listener factory. Each new listener sets product quantities from
 * stored cart counts, hands the page to the view, then fires six promotion requests. Their results
 * are kept in the listener's own fields and passed to the view together once all six have
 * answered. Callbacks are posted to the Android main thread before they touch the view.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no paging state of its own: the page index and the load-more and pull flags come from the
 * caller on each request and are captured by the listener built for that request.
 */
public class CollectionPresenter implements BasePresenter {
    private ICollectionView mCollectionView;
    private CollectionBiz mCollectionBiz;
    private DetailBiz mDetailBiz;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;

    public CollectionPresenter(ICollectionView collectionView) {
        mCollectionView = collectionView;
        // All four business objects are obtained through getInstance with the view's context, so
        // getQuickContext must already work when the presenter is constructed.
        mCollectionBiz = CollectionBiz.getInstance(mCollectionView.getQuickContext());
        mDetailBiz = DetailBiz.getInstance(mCollectionView.getQuickContext());
        mCategoryBiz = CategoryBiz.getInstance(mCollectionView.getQuickContext());
        mShoppingBiz = ShoppingBiz.getInstance(mCollectionView.getQuickContext());
    }

    /*
    获取商品列表网络请求监听器
     */
    private MyResponseListener getProductResponseListener(final boolean isLoadMore, final boolean isPull, final int pageIndex) {
        // A new listener is built per request, so the six completion flags and result lists below
        // start empty for each page. isLoadMore marks an appended page and isPull a
        // pull-to-refresh; when both are false the request is a first load.
        return new MyResponseListener<ProductResponse>() {
            // Promotion results for the current page. An error stores an empty list instead of
            // leaving the field unset, so a failed request still contributes a list to the
            // combined callback.
            private List<Gift> mGiftList;
            private List<GroupProduct> mGroupProductList;
            private List<GroupProduct> mPreSaleProductList;
            private List<PanicBuyProduct> mPanicBuyProductList;
            private List<Promotion> mPromotionList;
            private List<Coupons> mCouponList;

            // One flag per promotion request, set on both success and error, so a failing request
            // still counts as finished and does not hold back the combined view update.
            private boolean isGetGiftOk = false;
            private boolean isGetGroupOk = false;
            private boolean isGetPreSaleOk = false;
            private boolean isGetPanicBuyOk = false;
            private boolean isGetPromotionOk = false;
            private boolean isGetCouponsOk = false;

            @Override
            public void onResponse(final ProductResponse data) {
                // The whole product response is handled on the main thread, so product quantities
                // are written and the view is called there.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A null response gives a null list and a count of 0, which takes the
                        // empty-list branch at the end.
                        final List<Product> productList = (data != null ? data.data : null);//取出列表信息
                        final int totalCount = (data != null ? data.count : 0);//总的商品个数
                        if (productList != null) {
                            List<Integer> supplierIdList = new ArrayList<>();
                            List<Integer> productIdList = new ArrayList<>();
                            for (Product product : productList) {
                                // Each product's ProductNum is overwritten with the quantity the
                                // category business layer holds for this supplier and product, so
                                // rows show current cart counts.
                                double num = getProductNum(product.SupplierId, product.ProductId);
                                product.ProductNum = num;
                                //获取供应商和商品id集合
                                if (!supplierIdList.contains(product.SupplierId)) {
                                    supplierIdList.add(product.SupplierId);
                                }
                                if (!productIdList.contains(product.ProductId)) {
                                    productIdList.add(product.ProductId);
                                }
                            }

                            //回调主线程，在页面显示当前页的数据
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mCollectionView.completRefreshing();
                                    }
                                    int totalPage = 0;
                                    // Pages hold 20 items and the count rounds up: totalCount 45
                                    // gives 45 / 20 = 2 plus 1 for the remainder, so 3 pages,
                                    // while 40 gives exactly 2.
                                    if (totalCount % 20 == 0) { //计算总共的页数，每页20条
                                        totalPage = totalCount / 20;
                                    } else {
                                        totalPage = totalCount / 20 + 1;
                                    }
                                    // Only a load-more with pages left calls loadMoreComplete.
                                    // With 3 pages, pageIndex 2 calls loadMoreComplete and
                                    // pageIndex 3 calls loadMoreEnd; a first load or a pull always
                                    // calls loadMoreEnd.
                                    if (isLoadMore && totalCount > 0 && pageIndex < totalPage) {
                                        mCollectionView.loadMoreComplete();
                                    } else {
                                        mCollectionView.loadMoreEnd();
                                    }
                                    mCollectionView.requestDataSuucess(productList, isLoadMore); //显示产品列表数据
                                }
                            });

                            //根据当前页的产品信息获取相应的促销活动信息
                            final int itemCount = productList.size();
                            // An empty page issues no promotion requests, so
                            // requestProductTagsSuucess is never called for it.
                            if (itemCount != 0) {
                                // Both id lists are joined with ',' as separator, and all six
                                // requests below receive the same supplier and product strings.
                                final String supplierIds = StringUtils.listToString(supplierIdList, ','); //供应商集合
                                final String productIds = StringUtils.listToString(productIdList, ',');//商品集合

                                //获取赠品活动
                                mCategoryBiz.requestProductGiftData(!isLoadMore && !isPull, supplierIds, productIds,
                                        new MyResponseListener<List<Gift>>() {
                                            @Override
                                            public void onResponse(List<Gift> data) {
                                                isGetGiftOk = true;
                                                mGiftList = data;
                                                checkGetDiscountStatus(itemCount);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                isGetGiftOk = true; //若下载出错，也按成功处理
                                                mGiftList = new ArrayList<>();
                                                checkGetDiscountStatus(itemCount);
                                            }
                                        }
                                );

                                //获取团购活动
                                mCategoryBiz.requestProductGroupBuyData(!isLoadMore && !isPull, 1, supplierIds, productIds,
                                        new MyResponseListener<List<GroupProduct>>() {
                                            @Override
                                            public void onResponse(List<GroupProduct> data) {
                                                isGetGroupOk = true;
                                                mGroupProductList = data;
                                                checkGetDiscountStatus(itemCount);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                isGetGroupOk = true;
                                                mGroupProductList = new ArrayList<>();
                                                checkGetDiscountStatus(itemCount);
                                            }
                                        }
                                );

                                //获取预售活动
                                mCategoryBiz.requestProductGroupBuyData(!isLoadMore && !isPull, 2, supplierIds, productIds,
                                        new MyResponseListener<List<GroupProduct>>() {
                                            @Override
                                            public void onResponse(List<GroupProduct> data) {
                                                isGetPreSaleOk = true;
                                                mPreSaleProductList = data;
                                                checkGetDiscountStatus(itemCount);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                isGetPreSaleOk = true;
                                                mPreSaleProductList = new ArrayList<>();
                                                checkGetDiscountStatus(itemCount);
                                            }
                                        }
                                );

                                //获取抢购活动
                                mCategoryBiz.requestProductPanicBuyData(!isLoadMore && !isPull, supplierIds, productIds,
                                        new MyResponseListener<List<PanicBuyProduct>>() {
                                            @Override
                                            public void onResponse(List<PanicBuyProduct> data) {
                                                isGetPanicBuyOk = true;
                                                mPanicBuyProductList = data;
                                                checkGetDiscountStatus(itemCount);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                isGetPanicBuyOk = true;
                                                mPanicBuyProductList = new ArrayList<>();
                                                checkGetDiscountStatus(itemCount);
                                            }
                                        }
                                );

                                //获取满赠活动
                                mCategoryBiz.requestProductPromotionData(!isLoadMore && !isPull, supplierIds, productIds,
                                        new MyResponseListener<List<Promotion>>() {
                                            @Override
                                            public void onResponse(List<Promotion> data) {
                                                isGetPromotionOk = true;
                                                mPromotionList = data;
                                                checkGetDiscountStatus(itemCount);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                isGetPromotionOk = true; //若下载出错，也按成功处理
                                                mPromotionList = new ArrayList<>();
                                                checkGetDiscountStatus(itemCount);
                                            }
                                        }
                                );

                                //获取优惠券活动
                                mCategoryBiz.requestProductCouponsData(!isLoadMore && !isPull, supplierIds, productIds,
                                        new MyResponseListener<List<Coupons>>() {
                                            @Override
                                            public void onResponse(List<Coupons> data) {
                                                isGetCouponsOk = true;
                                                mCouponList = data;
                                                checkGetDiscountStatus(itemCount);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                isGetCouponsOk = true; //若下载出错，也按成功处理
                                                mCouponList = new ArrayList<>();
                                                checkGetDiscountStatus(itemCount);
                                            }
                                        }
                                );
                            }
                        } else {
                            // A null product list ends load-more paging or stops the refresh
                            // indicator; on a first load neither is touched. In every case the
                            // view then receives an empty list.
                            if (isLoadMore) {
                                mCollectionView.loadMoreEnd();
                            } else if (isPull) {
                                mCollectionView.completRefreshing();
                            }
                            mCollectionView.requestDataSuucess(new ArrayList<Product>(), isLoadMore); //列表数据为空
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                // On a list failure, a load-more is marked as failed and a pull stops its refresh
                // indicator. In every case the error text then goes to the view.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if(isLoadMore) {
                            mCollectionView.loadMoreFailed();
                        }else if(isPull) {
                            mCollectionView.completRefreshing();
                        }
                        mCollectionView.requestDataFailed(error, isLoadMore); //显示获取商品列表失败
                    }
                });
            }

            // Called from each of the six promotion callbacks. It does nothing until all six flags
            // are set, then posts every result list together with the page index and item count.
            private void checkGetDiscountStatus(final int itemCount) {
                if (isGetGiftOk && isGetGroupOk && isGetPreSaleOk && isGetPanicBuyOk && isGetPromotionOk && isGetCouponsOk) { //若各个促销活动全部下载完成
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCollectionView.requestProductTagsSuucess(isLoadMore, pageIndex, itemCount, mGiftList, mGroupProductList, mPreSaleProductList, mPanicBuyProductList, mPromotionList, mCouponList);
                        }
                    });
                }
            }
        };
    }

    /**
     * 请求收藏商品列表
     */
    public void requestCollectionData(final boolean isLoadMore, final boolean isPull, final int pageIndex) {
        // Without a network no request is made. A load-more shows a load-more error; otherwise any
        // pull refresh is stopped and the full-page network error is shown.
        if (MyApplication.getInstance().isNetWork()) { //判断是否有网络，有才请求
            // The loading page is shown only for a first load, where both flags are false.
            if (!isLoadMore && !isPull) {
                mCollectionView.showLoadingPage();
            }
            mCollectionBiz.requestCollectionData(!isLoadMore && !isPull, pageIndex,
                    getProductResponseListener(isLoadMore, isPull, pageIndex));
        } else {
            if (isLoadMore) {
                mCollectionView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mCollectionView.completRefreshing();
                }
                mCollectionView.showNetErrorPage();
            }
        }
    }

    /**
     * 取消收藏商品
     */
    public void requestCancelCollection(final Product product, final int position) {
        if (!MyApplication.getInstance().isNetWork()) { //判断是否有网络，有才请求
            mCollectionView.showNetErrorToast();
        } else {
            mCollectionView.showLoadingDialog(); //启动进度条
            // Removal is keyed by the product's SupplierId and FavoriteId, and position is passed
            // back unchanged to showCollectionResult.
            mDetailBiz.requestCancelCollection(product.SupplierId, product.FavoriteId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCollectionView.showCollectionResult(position, data);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Failure goes through the same view method, with the result string
                            // "0" in place of the error text.
                            mCollectionView.showCollectionResult(position, "0");
                        }
                    });
                }
            });
        }
    }


    /**
     * 请求商品列表
     */
    public void requestCommodityData(final boolean isLoadMore, final boolean isPull, final int pageIndex) {
        // Same flow as requestCollectionData but with a different business request; both use a
        // listener from getProductResponseListener.
        if (MyApplication.getInstance().isNetWork()) { //判断是否有网络，有才请求
            if (!isLoadMore && !isPull) { //第一次加载数据才显示加载页面,
                mCollectionView.showLoadingPage();
            }

            mCollectionBiz.requestCommodityData(!isLoadMore && !isPull, pageIndex,
                    getProductResponseListener(isLoadMore, isPull, pageIndex));
        } else {
            if (isLoadMore) {
                mCollectionView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mCollectionView.completRefreshing();
                }
                mCollectionView.showNetErrorPage();
            }
        }
    }

    /**
     * 加入到购物车
     */
    public void changeProductNum(final Product product, PanicBuyProduct panicProduct) {
        // Sends a single cart line for this product. Quantity comes from product.ProductNum, so
        // the caller must set the new quantity on the product before calling.
        List<Cart> carts = new ArrayList<>();
        Cart cart = new Cart();
        cart.FKFlag = 2;
        cart.FKId = product.SupplierId;
        cart.UserId = mCategoryBiz.getStoreId();
        cart.ProductId = product.ProductId;
        // A GoodsId of 0 counts as unset, so ProductGoodsId is used instead; the panic-buy lookup
        // below uses this resolved id.
        cart.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        cart.SpecValue = product.SpecValue;
        cart.Quantity = product.ProductNum;
        cart.AuxUnit = product.AuxUnit;
        cart.AuxQty = product.AuxQty;
        cart.AuxRate = product.AuxRate;
        // The panic-buy discount (DiscountType 2 with its PanicId) is attached only when a panic
        // product is given and has goods matching the resolved GoodsId. Otherwise the line is sent
        // without discount fields.
        if (panicProduct != null) {
            PanicBuyGoods panicGoods = mCategoryBiz.getPanicBuyGoods(panicProduct.PanicGoods, cart.GoodsId);
            if (panicGoods != null) {
                cart.DiscountType = 2;
                cart.DiscountId = panicGoods.PanicId;
            }
        }
        carts.add(cart);
        // On success the stored count and the view row take the new quantity. On failure
        // ProductNum is reset from the stored count, which was left unchanged, and the error is
        // shown.
        mShoppingBiz.speedJoinToCart(carts, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //更新数据
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, product.ProductNum);
                        //重新刷新这个产品，FKId,ProductId
                        mCollectionView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //恢复原数量
                        product.ProductNum = getProductNum(product.SupplierId, product.ProductId);
                        mCollectionView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 请求缺货登记验证码
     */
    public void sendScantyMobileCode(String mobilePhone) {
        // Login is checked before the network, so a logged-out user gets the login message even
        // when offline.
        if (!isLogin()) {
            mCollectionView.showMessage("请先登录，再进行缺货登记");
        } else if (MyApplication.getInstance().isNetWork()) {
            mCollectionView.showLoadingDialog();
            mCategoryBiz.requestScantyMobileCode(mobilePhone, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCollectionView.dismissLoadingDialog();
                            // On success the server's response text is shown as a plain message;
                            // failures go to sendScantyMobileCodeFaild instead.
                            mCollectionView.showMessage(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCollectionView.dismissLoadingDialog();
                            mCollectionView.sendScantyMobileCodeFaild(error);
                        }
                    });
                }
            });
        } else { //暂无网络连接
            mCollectionView.showNetErrorToast();
        }
    }


    /**
     * 手机缺货登记
     */
    public void submitGoodsScanty(Product product, String mobilePhone, String mobileCode) {
        if (!isLogin()) {
            mCollectionView.showMessage("请先登录，再进行缺货登记");
        } else if (MyApplication.getInstance().isNetWork()) {
            mCollectionView.showLoadingDialog();
            // Same login, network and dialog handling as sendScantyMobileCode, but here the
            // success text goes to submitGoodsScantySuccess and errors go to showMessage.
            mCategoryBiz.requestGoodsScanty(product, mobilePhone, mobileCode, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCollectionView.dismissLoadingDialog();
                            mCollectionView.submitGoodsScantySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCollectionView.dismissLoadingDialog();
                            mCollectionView.showMessage(error);
                        }
                    });
                }
            });
        } else {//暂无网络连接
            mCollectionView.showNetErrorToast();
        }
    }

    public String getProductsalePrice(Product product, double quantity){
       return mCategoryBiz.handlerProductPrice(product, quantity);
    }

    public String getProductPrice(Product product) {
        String priceStr = "";
        // Returns an empty string when the product is null or no user is logged in, so no price is
        // shown to guests.
        if (product != null && mCategoryBiz.isLogin()) {
            priceStr = MoneyUtil.convertMoneyFormat(product.Price);
        }
        return priceStr;
    }

    public double getProductNum(int supplierId, int productId) {
        return mCategoryBiz.getProductNum(supplierId, productId);
    }

    public boolean isSingle(String priceDigits){
        return mCollectionBiz.isSingle(priceDigits);
    }

    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }
}

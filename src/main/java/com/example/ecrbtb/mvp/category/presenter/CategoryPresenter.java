/*
 * Connects a category screen's ICategoryView to CategoryBiz for catalogue data and to ShoppingBiz
 * for cart changes. Most entry points first check MyApplication's network flag and put the view
 * into a loading or refreshing state. Then they start a request. Every listener callback below
 * reschedules onto the Android main thread before it touches the view. A product page is delivered
 * in two stages: the list itself, then one combined call with six discount lists. That call is
 * made only after all six discount requests have completed, whether they succeeded or failed.
 */
package com.example.ecrbtb.mvp.category.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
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

public class CategoryPresenter implements BasePresenter {
    private Context mContext;
    private ICategoryView mCategoryView;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;

    /**
     * Both business objects come from getInstance with the same context, so this presenter keeps
     * no catalogue state of its own beyond these references.
     */
    public CategoryPresenter(Context mContext, ICategoryView categoryView) {
        this.mContext = mContext;
        this.mCategoryView = categoryView;
        this.mCategoryBiz = CategoryBiz.getInstance(mContext);
        this.mShoppingBiz = ShoppingBiz.getInstance(mContext);
    }

    /**
     * isPull marks a pull-to-refresh. The full loading page is shown only when isPull is false,
     * and every exit path (success, error, offline) stops the refresh indicator when isPull is
     * true. The first argument to requestCategoryTree is !isPull, so an initial load passes true
     * and a pull passes false.
     */
    public void requestCategoryData(final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            if (!isPull) {
                mCategoryView.showLoadingPage();
            }
            mCategoryBiz.requestCategoryTree(!isPull, new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mCategoryView.completRefreshing();
                            }
                            // The fixed label and the raw tree go through getMultiItems, and only
                            // its result reaches the view.
                            mCategoryView.requestCategorySuccess(mCategoryBiz.getMultiItems("推荐商品", data));
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mCategoryView.completRefreshing();
                            }
                            mCategoryView.requestCategoryFailed(error);
                        }
                    });
                }
            });
        } else {
            // When offline, no request is made. The view gets the category-specific network error
            // instead of a loading page.
            if (isPull) {
                mCategoryView.completRefreshing();
            }
            mCategoryView.showLoadCategoryNetError();
        }
    }

    /**
     * Unlike the other loaders, this one has no network check and no loading page. It always
     * passes true as the first flag. On error the view receives null, so requestScreentDate in the
     * view must accept null.
     */
    public void requestScreentDate(final Category category) {
        mCategoryBiz.requestScreentDate(true, category.TypeId, new MyResponseListener<ScreentResponse>() {
            @Override
            public void onResponse(final ScreentResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // conertAttributes is given the constant 0, the category's PriceRange and
                        // the response.
                        mCategoryView.requestScreentDate(mCategoryBiz.conertAttributes(0, category.PriceRange, data));
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryView.requestScreentDate(null);
                    }
                });
            }
        });
    }

    /**
     * isLoadMore appends a page, isPull refreshes, and with both false this is a fresh load behind
     * the loading page. isLoadCache is forwarded to the product request and to all six discount
     * requests. sId and cId are passed straight on, and cId is also stamped onto every returned
     * product.
     */
    public void requestProductData(final boolean isLoadCache, int sId, final int cId, final int pageIndex, final boolean isLoadMore, String keyWords, final boolean isPull, String priceStart,
                                   String priceEnd, List<Candidate> candidateList, List<Attribute>
                                           attributeList, boolean isHiddenZeroStock, String orderType, boolean isasc) {
        if (MyApplication.getInstance().isNetWork()) {
            if (!isLoadMore && !isPull) {
                mCategoryView.showLoadingPage();
            }
            // The store id comes from getStoreId(), and the two arguments after cId are fixed at
            // 0. The anonymous listener holds per-request state: six completion flags and six
            // result lists that start false and null.
            mCategoryBiz.requestProductData(isLoadCache, getStoreId(), sId, cId, 0, 0, pageIndex, keyWords, priceStart,
                    priceEnd, candidateList, attributeList, isHiddenZeroStock, orderType, isasc, new MyResponseListener<PageData<Product>>() {
                        //各项优惠数据是否已返回
                        boolean isGetGiftOk = false;
                        boolean isGetGroupOk = false;
                        boolean isGetPreSaleOk = false;
                        boolean isGetPanicBuyOk = false;
                        boolean isGetPromotionOk = false;
                        boolean isGetCouponsOk = false;

                        // Each list pairs with the flag of the same name above it. On success it
                        // takes whatever the discount listener received, which may itself be null.
                        // On error it becomes an empty list, so a failed discount request still
                        // counts as done and never blocks the combined callback.
                        List<Gift> mGiftList;
                        List<GroupProduct> mGroupProductList;
                        List<GroupProduct> mPreSaleProductList;
                        List<PanicBuyProduct> mPanicBuyProductList;
                        List<Promotion> mPromotionList;
                        List<Coupons> mCouponList;

                        @Override
                        public void onResponse(final PageData<Product> data) {
                            // A null page and a page with null Data take the same path as an empty
                            // response, in the else branch.
                            final List<Product> productList = data != null ? data.Data : null;
                            if (productList != null) {
                                List<Integer> supplierIdList = new ArrayList<>();
                                List<Integer> productIdList = new ArrayList<>();
                                for (Product product : productList) {
                                    // The server's quantity is replaced with the locally stored
                                    // cart quantity for this supplier and product pair.
                                    product.ProductNum = getProductNum(product.SupplierId, product.ProductId);
                                    product.CId = cId;

                                    // contains() removes duplicates while keeping first-seen
                                    // order. For example, products with supplier ids 5, 5, 7 give
                                    // supplierIdList [5, 7], which is later joined with the ','
                                    // separator. The check is linear, so the loop costs quadratic
                                    // time in the page size.
                                    if (!supplierIdList.contains(product.SupplierId)) {
                                        supplierIdList.add(product.SupplierId);
                                    }
                                    if (!productIdList.contains(product.ProductId)) {
                                        productIdList.add(product.ProductId);
                                    }

                                }
                                // The product list is posted to the view before any discount
                                // request starts, so tags always arrive later in the separate
                                // requestProductTagsSuucess call.
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isPull) {
                                            mCategoryView.completRefreshing();
                                        }
                                        // loadMoreComplete is called only for a load-more whose
                                        // PageIndex is still below TotalPage. For example, page 2
                                        // of 3 leaves more to load, while page 3 of 3 ends it. A
                                        // fresh load or a pull also reaches loadMoreEnd through
                                        // this else branch.
                                        if (isLoadMore && data.PageIndex < data.TotalPage) {
                                            mCategoryView.loadMoreComplete();
                                        } else {
                                            mCategoryView.loadMoreEnd();
                                        }
                                        mCategoryView.requestDataSuucess(productList, isLoadMore);
                                    }
                                });
                                // itemCount is captured for the combined callback. For an empty
                                // but non-null list, the view still gets the empty list above, but
                                // no discount request is sent, so requestProductTagsSuucess is
                                // never called for that page.
                                final int itemCount = productList.size();
                                if (itemCount != 0) {
                                    String supplierIds = StringUtils.listToString(supplierIdList, ',');
                                    String productIds = StringUtils.listToString(productIdList, ',');
                                    // Six requests are started back to back with the same
                                    // comma-joined supplier and product ids: gifts, group buy with
                                    // 1, group buy with 2 (kept as the pre-sale list), panic buy,
                                    // promotions and coupons. Each completion sets its flag and
                                    // calls checkGetDiscountStatus.
                                    mCategoryBiz.requestProductGiftData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Gift>>() {
                                        @Override
                                        public void onResponse(List<Gift> giftList) {
                                            isGetGiftOk = true;
                                            mGiftList = giftList;
                                            checkGetDiscountStatus(itemCount);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            isGetGiftOk = true;
                                            mGiftList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                                    // Inside these listeners, the parameter named productList
                                    // shadows the outer product list. Here it is the group-buy
                                    // result only.
                                    mCategoryBiz.requestProductGroupBuyData(isLoadCache, 1, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
                                        @Override
                                        public void onResponse(List<GroupProduct> productList) {
                                            isGetGroupOk = true;
                                            mGroupProductList = productList;
                                            checkGetDiscountStatus(itemCount);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            isGetGroupOk = true;
                                            mGroupProductList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                                    // The same group-buy request with 2 instead of 1. Its result
                                    // is stored separately as the pre-sale list.
                                    mCategoryBiz.requestProductGroupBuyData(isLoadCache, 2, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
                                        @Override
                                        public void onResponse(List<GroupProduct> productList) {
                                            isGetPreSaleOk = true;
                                            mPreSaleProductList = productList;
                                            checkGetDiscountStatus(itemCount);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            isGetPreSaleOk = true;
                                            mPreSaleProductList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                                    mCategoryBiz.requestProductPanicBuyData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<PanicBuyProduct>>() {
                                        @Override
                                        public void onResponse(List<PanicBuyProduct> productList) {
                                            isGetPanicBuyOk = true;
                                            mPanicBuyProductList = productList;
                                            checkGetDiscountStatus(itemCount);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            isGetPanicBuyOk = true;
                                            mPanicBuyProductList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                                    mCategoryBiz.requestProductPromotionData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Promotion>>() {
                                        @Override
                                        public void onResponse(List<Promotion> promotionList) {
                                            isGetPromotionOk = true;
                                            mPromotionList = promotionList;
                                            checkGetDiscountStatus(itemCount);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            isGetPromotionOk = true;
                                            mPromotionList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                                    mCategoryBiz.requestProductCouponsData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Coupons>>() {
                                        @Override
                                        public void onResponse(List<Coupons> couponList) {
                                            isGetCouponsOk = true;
                                            mCouponList = couponList;
                                            checkGetDiscountStatus(itemCount);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            isGetCouponsOk = true;
                                            mCouponList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                                }
                            } else {
                                // Like the non-empty branch, this branch reschedules onto the main
                                // thread.
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For a null or empty-data page, load-more is ended.
                                        // Otherwise the pull indicator is stopped, but not both.
                                        // The view receives a fresh empty list, never null.
                                        if (isLoadMore) {
                                            mCategoryView.loadMoreEnd();
                                        } else if (isPull) {
                                            mCategoryView.completRefreshing();
                                        }
                                        mCategoryView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final String error) {
                            // A failed product request never reaches the discount requests.
                            // Load-more failure is reported to the view's load-more state, and a
                            // pull only has its indicator stopped, before requestDataFailed.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isLoadMore) {
                                        mCategoryView.loadMoreFailed();
                                    } else if (isPull) {
                                        mCategoryView.completRefreshing();
                                    }
                                    mCategoryView.requestDataFailed(error, isLoadMore);
                                }
                            });

                        }

                        // Called once by each of the six discount callbacks. A call that finds any
                        // flag still false does nothing, and a call that finds all six true
                        // schedules the view update. pageIndex and isLoadMore are passed with the
                        // lists so the view can match the tags to the page they belong to.
                        private void checkGetDiscountStatus(final int itemCount) {
                            if (isGetGiftOk && isGetGroupOk && isGetPreSaleOk && isGetPanicBuyOk && isGetPromotionOk && isGetCouponsOk) {
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCategoryView.requestProductTagsSuucess(isLoadMore, pageIndex,
                                                itemCount, mGiftList, mGroupProductList,
                                                mPreSaleProductList, mPanicBuyProductList,
                                                mPromotionList, mCouponList);
                                    }
                                });
                            }
                        }
                    });
        } else {
            // When offline, a load-more only shows the load-more network error and leaves the list
            // in place. Any other request stops a pull indicator and swaps to the full network
            // error page.
            if (isLoadMore) {
                mCategoryView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mCategoryView.completRefreshing();
                }
                mCategoryView.showNetErrorPage();
            }
        }
    }

    /**
     * Sends the product's current ProductNum, which the caller sets beforehand, as a single cart
     * line to ShoppingBiz. FKFlag is fixed at 2, with the supplier as FKId and the store id as
     * UserId.
     */
    public void changeProductNum(final Product product, PanicBuyProduct panicBuyProduct) {
        List<Cart> carts = new ArrayList<>();
        Cart tempCart = new Cart();
        tempCart.FKFlag = 2;
        tempCart.FKId = product.SupplierId;
        tempCart.UserId = mCategoryBiz.getStoreId();
        tempCart.ProductId = product.ProductId;
        // A GoodsId of 0 falls back to ProductGoodsId. For example, GoodsId 0 and ProductGoodsId
        // 88 give 88, while GoodsId 12 gives 12 whatever ProductGoodsId is.
        tempCart.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        tempCart.SpecValue = product.SpecValue;
        tempCart.Quantity = product.ProductNum;
        tempCart.AuxUnit = product.AuxUnit;
        tempCart.AuxQty = product.AuxQty;
        tempCart.AuxRate = product.AuxRate;
        // The discount fields are set only when a panic-buy product is given and getPanicBuyGoods
        // finds goods for the resolved GoodsId. In that case the line is tagged with DiscountType
        // 2 and that goods' PanicId. Otherwise the cart line carries no discount.
        if (panicBuyProduct != null) {
            PanicBuyGoods tempGoods = mCategoryBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, tempCart.GoodsId);
            if (tempGoods != null) {
                tempCart.DiscountType = 2;
                tempCart.DiscountId = tempGoods.PanicId;
            }
        }
        carts.add(tempCart);

        mShoppingBiz.speedJoinToCart(carts, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The new quantity is written to local storage only after the server
                        // accepts it, and the view's cart display is updated after that.
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, product.ProductNum);
                        mCategoryView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                // A failed cart update rolls the product back to the stored quantity and shows
                // the error.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // updateProductNum runs only on success, so the stored quantity read back
                        // here is still the one from before this change.
                        product.ProductNum = getProductNum(product.SupplierId, product.ProductId);
                        mCategoryView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * The login check comes before the network check, so a logged-out user gets the login prompt
     * even when offline. The loading dialog is dismissed in both callbacks. On success, the
     * server's returned text is shown as a plain message.
     */
    public void sendScantyMobileCode(final String mobilePhone) {
        if (!isLogin()) {
            mCategoryView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (MyApplication.getInstance().isNetWork()) {
            mCategoryView.showLoadingDialog();
            // Errors go to the dedicated sendScantyMobileCodeFaild view method rather than to
            // showMessage.
            mCategoryBiz.requestScantyMobileCode(mobilePhone, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            mCategoryView.showMessage(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            mCategoryView.sendScantyMobileCodeFaild(error);
                        }
                    });
                }
            });
        } else {
            mCategoryView.showNetErrorToast();
        }
    }

    /**
     * Uses the same login-then-network gating as sendScantyMobileCode, but the routing is
     * reversed. Success goes to the dedicated submitGoodsScantySuccess, and errors go to the
     * generic showMessage.
     */
    public void submitGoodsScanty(final Product tempProduct, String mobilePhone, String verifyCode) {
        if (!isLogin()) {
            mCategoryView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (MyApplication.getInstance().isNetWork()) {
            mCategoryView.showLoadingDialog();
            mCategoryBiz.requestGoodsScanty(tempProduct, mobilePhone, verifyCode, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            mCategoryView.submitGoodsScantySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            mCategoryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mCategoryView.showNetErrorToast();
        }
    }

    /**
     * The formatting of the sale price for a given quantity is done entirely in
     * CategoryBiz.handlerProductPrice.
     */
    public String getProductsalePrice(Product product, double productNum) {
        return mCategoryBiz.handlerProductPrice(product, productNum);
    }

    public String getProductPrice(Product product) {
        // The list price is shown only to a logged-in user and only for a non-null product. In
        // every other case an empty string is returned rather than null.
        return product != null && mCategoryBiz.isLogin() ? MoneyUtil.convertMoneyFormat(product.Price) : "";
    }

    /**
     * This stored cart quantity seeds each product's ProductNum when a page loads, and it restores
     * ProductNum after a failed cart update.
     */
    public double getProductNum(int supplierId, int productId) {
        return mCategoryBiz.getProductNum(supplierId, productId);
    }

    public boolean isSingle(String spec) {
        return mCategoryBiz.isSingle(spec);
    }


    /**
     * These remaining methods forward directly to CategoryBiz. They let the view ask about session
     * and display settings without holding a reference to the business object.
     */
    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }

    public int getStoreId() {
        return mCategoryBiz.getStoreId();
    }

    public int getSupplierId() {
        return mCategoryBiz.getSupplierId();
    }

    public boolean isShowNoStock() {
        return mCategoryBiz.isShowNoStock();
    }
}

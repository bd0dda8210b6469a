/*
 * Drives a supplier order-generation cart screen. It checks connectivity through the application
 * singleton, calls UserBiz, ShoppingBiz and CategoryBiz for data and storage, and passes results
 * to IGenerationOrderView, posting network callbacks onto the Android main thread through
 * RxAndroid workers. A cart load fetches the seller list, shows it at once, then sends three
 * parallel requests for gifts, discounts and coupons. Their results are cached in presenter
 * fields, and the view is told once all three have answered, whether they succeeded or failed. The
 * later price, gift, coupon and promotion queries read those cached lists, so their answers depend
 * on the most recent load.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.CartPromotion;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotionRule;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 购物车Presenter
 */
public class GenShoppingPresenter implements BasePresenter {

    private UserBiz mUserBiz;
    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;
    private IGenerationOrderView mGenerationOrderView;
    /**
     * Gift, discount and coupon caches stay null until the matching request of a load answers. An
     * error replaces the list with an empty one, so a failed request leaves an empty list rather
     * than null. The pricing and promotion helpers below read these shared fields.
     */
    private List<Gift> giftList;
    private List<Discount> discountList;
    private List<Coupon> couponList;

    /**
     * The three business singletons are fetched with the view's context, so the view must already
     * be able to return that context when the presenter is constructed.
     */
    public GenShoppingPresenter(IGenerationOrderView genOrderView) {
        mGenerationOrderView = genOrderView;
        mUserBiz = UserBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
        mShoppingBiz = ShoppingBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
        mCategoryBiz = CategoryBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
    }

    /**
     * 保存OrderJson
     * @param json
     */
    public void saveOrderJson(String json) {
        mShoppingBiz.saveOrderJson(json);
    }

    /**
     * 保存采购车数量
     */
    public void saveShoppingCartNum(int num) {
        // Negative counts are clamped before saving, so -3 is stored as 0.
        if(num < 0) num = 0;
        mUserBiz.saveShoppingCartNum(num);
    }

    public int getShoppingCartNum() {
        return mUserBiz.getShoppingCartNum();
    }

    /**
     * 退出登录
     */
    public void exitStoreLogin() {
        mUserBiz.removeStoreLogin();
    }

    /**
     * 加载采购车数据
     * @param isLoadCache
     * @param isPull
     */
    public void loadShoppingData(boolean isLoadCache, final boolean isPull){
        // Offline, no request is sent and the else branch reports the error directly.
        if (MyApplication.getInstance().isNetWork()){
            // A pull-to-refresh already shows its own indicator, so the full loading page appears
            // only for non-pull loads.
            if (!isPull) mGenerationOrderView.showLoadingPage();
            mShoppingBiz.requstShoppingCartData(isLoadCache, new MyResponseListener<List<Seller>>() {
                // These flags belong to the listener created for this call, so each load tracks
                // its own three follow-up requests. They start false and are only ever set to
                // true.
                boolean isGetGiftOk = false, isGetDiscountOk = false, isGetCouponsOk = false;

                @Override
                public void onResponse(final List<Seller> data) {
                    if(data != null && data.size() > 0) {
                        // The seller list goes to the view right away, without waiting for
                        // promotion data. The three follow-up requests below are sent immediately
                        // afterwards and may finish in any order.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (mGenerationOrderView != null) mGenerationOrderView.completeRefresh();
                                mGenerationOrderView.getShoppingData(data);
                            }
                        });
                        // The first argument is the inverse of isPull, so a normal load passes
                        // true and a pull refresh passes false. The same holds for all three
                        // follow-up requests.
                        mShoppingBiz.requestGiftData(!isPull, data, new MyResponseListener<List<Gift>>() {
                            @Override
                            public void onResponse(List<Gift> mData) {
                                giftList = mData;
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                // On failure an empty list is substituted and the request still
                                // counts as done, so a failed gift request cannot hold back the
                                // completion signal.
                                giftList = new ArrayList<>();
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
                                discountList = new ArrayList<>();
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }
                        });

                        mShoppingBiz.requestCouponsData(!isPull, data, new MyResponseListener<List<Coupon>>() {
                            @Override
                            public void onResponse(List<Coupon> mData) {
                                // On success the coupons are also stored application-wide. The
                                // error path resets only the local list and leaves the
                                // application-wide list untouched.
                                MyApplication.getInstance().setCouponsList(mData);
                                couponList = mData;
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                couponList = new ArrayList<>();
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                    } else {
                        // For a null or empty seller list the empty page is shown and no follow-up
                        // requests are sent. getGiftAndDiscountSuccess is then never called, and
                        // the cached lists keep whatever an earlier load stored.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (isPull ) mGenerationOrderView.completeRefresh();
                                mGenerationOrderView.showEmptyPage();
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) mGenerationOrderView.completeRefresh();
                            mGenerationOrderView.showErrorPage();
                        }
                    });
                }

                // Completion gate, called after each of the three follow-up answers. Only a call
                // that finds all three flags set posts getGiftAndDiscountSuccess. For example, if
                // discounts answer first, then coupons, then gifts, the first two calls see a
                // false flag and the third call posts to the view.
                private void checkGetDiscountStatus() {
                    if(isGetGiftOk && isGetDiscountOk && isGetCouponsOk) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGenerationOrderView.getGiftAndDiscountSuccess();
                            }
                        });
                    }
                }
            });
        } else {
            // These offline calls run directly on the calling thread, not through a main-thread
            // worker.
            if(isPull) mGenerationOrderView.completeRefresh();
            mGenerationOrderView.showNetErrorToast();
            mGenerationOrderView.showErrorPage();
        }
    }

    /**
     * 获取数据对象集合
     * @param sellers
     * @return
     */
    public List<MultiItemEntity> getMultiItemEntityData(List<Seller> sellers) {
        // Converts the seller list into the adapter's multi-type row entities; ShoppingBiz does
        // the conversion.
        return mShoppingBiz.handlerMultiItemEntityData(sellers);
    }

    /**
     * 获取购物车总价
     * @param products
     * @return
     */
    public String getCartTotalPrice(List<Product> products) {
        // The price and points totals start at zero, so a null result from getCartPriceByProducts
        // yields getPriceRules(0, 0).
        double price = 0;
        int integral = 0;
        // Each CartPrice is computed against the cached discountList from the latest load. Entries
        // of 12.5 with 10 points and 7.5 with 0 points sum to price 20.0 and integral 10, which
        // are then formatted by getPriceRules.
        List<CartPrice> cartPriceList = mShoppingBiz.getCartPriceByProducts(products, discountList);
        if (cartPriceList != null) {
            for (CartPrice cartPrice : cartPriceList) {
                price += cartPrice.price;
                integral += cartPrice.integral;
            }
        }
        return mShoppingBiz.getPriceRules(price, integral);
    }

    /**
     * 从本地删除商品
     * @param supplierId
     * @param productId
     * @param goodsId
     */
    public void deleteProduct(int supplierId, int productId, int goodsId) {
        // The goods entry is removed from local storage first, then the product's stored count is
        // recomputed for that supplier and product.
        mShoppingBiz.deleteGoods(supplierId, productId, goodsId);
        mCategoryBiz.updateProductNum(supplierId, productId);
    }

    /**
     * 更改购物车选中状态
     * @param products
     * @param isChecked
     */
    public void updateCartIsChecked(List<Product> products, boolean isChecked) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGenerationOrderView.showNetErrorToast();
        } else {
            // Both callbacks are empty, so the view gets no feedback whether the server accepts or
            // rejects the checked-state change.
            mShoppingBiz.updateCartIsChecked(products, isChecked, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * 从购物车删除商品
     * @param product
     */
    public void deleteProduct(final Product product) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGenerationOrderView.showNetErrorToast();
        } else {
            // A null product results in an empty id list being sent.
            List<Integer> cartIds = new ArrayList<>();
            if (product != null) {
                cartIds.add(product.logId);
            }
            // Success and error both call deleteProdudtResult with the same product, so the view
            // cannot tell from this call whether the delete succeeded.
            mShoppingBiz.deleteCartProduct(cartIds, new MyResponseListener<String>() {
                @Override
                public void onResponse(String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.deleteProdudtResult(product);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.deleteProdudtResult(product);
                        }
                    });
                }
            });
        }
    }

    /**
     * 从购物车删除商品
     * @param products
     */
    public void deleteProducts(final List<Product> products) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGenerationOrderView.showNetErrorToast();
        } else {
            List<Integer> cartIds = new ArrayList<>();
            // A null or empty list sends an empty id list. Otherwise each product contributes its
            // logId, in list order.
            if (products != null && products.size() > 0) {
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
                            mGenerationOrderView.deleteProdudtResult(products);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.deleteProdudtResult(products);
                        }
                    });
                }
            });
        }
    }

    /**
     * 提交结算数据
     * @param productList
     */
    public void commitSettlement(List<Product> productList, String buyType) {
        if(MyApplication.getInstance().isNetWork()) {
            // The dialog opened here is dismissed in both callbacks, so it closes whichever way
            // the request ends.
            mGenerationOrderView.showLoadingDialog("提交中……");
            mShoppingBiz.commitSettlement(productList, buyType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.dismissLoadingDialog();
                            // The server's response JSON is passed to the next screen as it is.
                            mGenerationOrderView.startOrderActivity(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.dismissLoadingDialog();
                            mGenerationOrderView.showErrorToast(error);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    public String getProductPrice(Product product) {
        return mShoppingBiz.getProductPrice(product);
    }

    public String getProductTotalPrice(Product product) {
        // The single product is wrapped in a list so it goes through the same discount and
        // price-rule path as the whole cart.
        List<Product> products = new ArrayList<>();
        products.add(product);
        return getCartTotalPrice(products);
    }

    public String getProductPriceRules(Product product) {
        return mShoppingBiz.getPriceRulesData(product);
    }

    /**
     * Gift and coupon lookups filter the cached lists from the latest load, so they read null
     * before the first load's requests answer.
     */
    public List<Gift> getProductGifts(Product product) {
        return mShoppingBiz.getProductGifts(product, giftList);
    }

    public List<Coupon> getSellerCoupons(Seller seller) {
        return mShoppingBiz.getSellerCoupons(seller, couponList);
    }

    public CartPromotion getCartPromotion(PromotionRule promotion) {
        // Resolves the promotion for a rule against the cached discount list.
        return mShoppingBiz.getCartPromotion(promotion, discountList);
    }

    public CartPromotion getCartPromotion(Product product) {
        // Because && binds tighter than ||, stock passes if it is positive and at least
        // MinQuantity, or if ZeroStockBuy is 1. All other conditions must also hold. For example,
        // Stock 5, MinQuantity 10 and ZeroStockBuy 0 return null, while the same stock with
        // ZeroStockBuy 1 looks up the promotion.
        if (product.DiscountType != 2 && product.Shelved != 0 && product.PurchasePower && (product.Stock > 0 && product.Stock >= product.MinQuantity || product.ZeroStockBuy == 1) ) {
            return mShoppingBiz.getCartPromotion(product, discountList);
        }
        return null;
    }

    public void changeProductNum(final Product product) {
        // Builds the change request from the product. FKId carries the product's supplier, UserId
        // the store id held by ShoppingBiz, and Quantity the product's current ProductNum.
        Cart cart = new Cart();
        cart.FKFlag = 2;
        cart.FKId = product.SupplierId;
        cart.UserId = mShoppingBiz.getStoreId();
        cart.ProductId = product.ProductId;
        // A zero GoodsId falls back to ProductGoodsId. The same resolved id is reused for the
        // local goods update in onResponse, so local storage and the server request refer to the
        // same goods entry.
        cart.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        cart.SpecValue = product.SpecValue;
        cart.Quantity = product.ProductNum;
        cart.DiscountId = product.DiscountId;
        cart.DiscountType = product.DiscountType;
        cart.AuxUnit = product.AuxUnit;
        cart.AuxQty = product.AuxQty;
        cart.AuxRate = product.AuxRate;
        // Local quantities are updated only after the server accepts the change; on error the
        // message is shown and the cart is reloaded.
        mShoppingBiz.changeCartProduct(cart, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // The local goods quantity and the product total are updated on the callback's
                // thread, before the success notice is posted to the main thread.
                mCategoryBiz.updateGoodsNumById(product.SupplierId, product.ProductId, cart.GoodsId, product.ProductNum);
                mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId);

                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.changeProductNumSuccess(product);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.showErrorToast(error);
                        // The row already shows the rejected quantity: reload the cart from the server.
                        loadShoppingData(false, true);
                    }
                });
            }
        });
    }
}

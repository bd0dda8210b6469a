/*
 * Drives the goods selection screen through IGoodsView. requestGoodsData fires up to four
 * independent requests (goods, promotions, gifts, panic-buy detail) whose callbacks may return in
 * any order, and each posts its result to the main thread through runOnMain. updateGoodsNum turns
 * the selected goods into Cart rows and sends them in one request. Only on success does it write
 * the quantities back into the local goods and product caches. Settlement and the stock shortage
 * flow follow the same shape: check the network, show a loading state, then report success or
 * error through dedicated view callbacks.
 */
package com.example.ecrbtb.mvp.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格选择:货品、赠品、促销、抢购信息,加入进货单,立即购买,缺货登记。
 * 网络回调都切回主线程再通知界面。
 */
public class GoodsPresenter implements BasePresenter {
    /**
     * All biz helpers are obtained through getInstance with the view's context, so
     * view.getContext() must already work when the presenter is constructed.
     */
    private IGoodsView mGoodsView;
    private GoodsBiz mGoodsBiz;
    private DetailBiz mDetailBiz;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;

    public GoodsPresenter(IGoodsView view) {
        mGoodsView = view;
        mGoodsBiz = GoodsBiz.getInstance(view.getContext());
        mDetailBiz = DetailBiz.getInstance(view.getContext());
        mCategoryBiz = CategoryBiz.getInstance(view.getContext());
        mShoppingBiz = ShoppingBiz.getInstance(view.getContext());
    }

    /**
     * Schedules the runnable on Android's main thread through RxAndroid, so view calls made from
     * network listeners always run on the UI thread.
     */
    private void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * 请求货品数据,同时请求促销、赠品和抢购信息
     */
    public void requestGoodsData(final Product product) {
        // When offline, it shows the toast and the error page and sends none of the four requests.
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            mGoodsView.showErrorPage();
            return;
        }
        // The goods request alone decides the page state: success hands the response to
        // getGoodsData, and failure shows the server error.
        mGoodsView.showLoadPage();
        mGoodsBiz.questGoodsData(product, new MyResponseListener<GoodsResponse>() {
            @Override
            public void onResponse(final GoodsResponse data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getGoodsData(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.showServerError();
                    }
                });
            }
        });

        // 促销活动
        mCategoryBiz.requestProductPromotionData(false, String.valueOf(product.SupplierId), String.valueOf(product.ProductId),
                new MyResponseListener<List<Promotion>>() {
                    @Override
                    public void onResponse(final List<Promotion> data) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                mGoodsView.getPromotionData(data);
                            }
                        });
                    }

                    // Failure is ignored here and for gifts below: the view gets no callback and
                    // keeps its current promotion and gift display.
                    @Override
                    public void onError(String error) {
                    }
                });

        // 赠品
        mDetailBiz.requestGiftsData(product.SupplierId, product.ProductId, new MyResponseListener<List<Gift>>() {
            @Override
            public void onResponse(final List<Gift> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getGiftsData(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });

        // 抢购(DiscountType 2)
        if (product.DiscountType == 2 && product.DiscountId > 0) {
            // Panic-buy detail is fetched only for DiscountType 2 with a positive DiscountId.
            // Every branch (success, error or skip) ends in exactly one getPanicBuyData call, with
            // null meaning no panic buy.
            mDetailBiz.requestPanicBuyDetail(product.SupplierId, product.DiscountId, new MyResponseListener<List<PanicBuyProduct>>() {
                @Override
                public void onResponse(List<PanicBuyProduct> data) {
                    PanicBuyProduct panicBuy = null;
                    if (data != null) {
                        for (PanicBuyProduct item : data) {
                            // Takes the first item, then overwrites it with each item whose
                            // ProductId matches, so the last match wins. Example: [A(5), B(7),
                            // C(7)] gives C for product 7 and A for product 9; a null or empty
                            // list gives null.
                            if (item.ProductId == product.ProductId || panicBuy == null) {
                                panicBuy = item;
                            }
                        }
                    }
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables.
                    final PanicBuyProduct result = panicBuy;
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsView.getPanicBuyData(result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsView.getPanicBuyData(null);
                        }
                    });
                }
            });
        } else {
            // Called directly on the caller's thread, without runOnMain.
            mGoodsView.getPanicBuyData(null);
        }
    }

    /**
     * 本地缓存的货品
     */
    public List<Goods> getGoodsData(Product product) {
        List<Goods> list = mGoodsBiz.getGoodsData(product.ProductId, product.SupplierId);
        // Never returns null: a missing cache becomes a new empty list.
        return list != null ? list : new ArrayList<Goods>();
    }

    /**
     * 扫码下单:只留条码相同的货品,没有相同的就全部显示
     */
    public List<Goods> scanBarGoodsData(String barCode, List<Goods> goodsList) {
        List<Goods> result = new ArrayList<>();
        if (goodsList == null) {
            return result;
        }
        if (barCode != null) {
            for (Goods goods : goodsList) {
                if (barCode.equals(goods.BarCode)) {
                    result.add(goods);
                }
            }
        }
        // Returns the original goodsList instance, not a copy, when barCode is null or nothing
        // matches. Example: barcodes [X, Y, X] with "X" give the two X goods, and "Z" gives all
        // three; a null list gives a new empty list.
        return result.isEmpty() ? goodsList : result;
    }

    public String getBuyLimitRules(Product product) {
        return mGoodsBiz.getBuyLimitRules(product.BuyLowerLimit, product.BuyUpperLimit, product.Unit);
    }

    public String getGoodsPriceRules(Goods goods) {
        return mGoodsBiz.getPriceRulesStr(goods);
    }

    public String getGoodsPrice(Goods goods, double rate) {
        return mGoodsBiz.getPriceRulesData(goods.IsDeduction, goods.SaleMode, goods, rate);
    }

    public boolean isLogin() {
        return mGoodsBiz.isLogin();
    }

    /**
     * 加入进货单:每个货品一行,数量为 0 的行由服务器移除
     */
    public void updateGoodsNum(final Product product, PanicBuyProduct panicBuy, final List<Goods> goodsList) {
        // When offline, it only shows a toast; no cart rows are built and nothing is sent.
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        List<Cart> carts = new ArrayList<>();
        for (Goods goods : goodsList) {
            Cart cart = new Cart();
            // Each goods becomes one row even when its GoodsNumber is 0. The row is tied to the
            // supplier through FKFlag 2 and FKId, and to the user through the store id from
            // GoodsBiz.
            cart.FKFlag = 2;
            cart.FKId = product.SupplierId;
            cart.UserId = mGoodsBiz.getStoreId();
            cart.ProductId = product.ProductId;
            cart.GoodsId = goods.Id;
            cart.SpecValue = goods.SpecValue;
            cart.Quantity = goods.GoodsNumber;
            cart.AuxUnit = goods.AuxUnit;
            cart.AuxQty = goods.AuxQty;
            // A rate of 0 or less is sent as 1; for example, AuxRate 0 becomes 1 while 12 stays
            // 12.
            cart.AuxRate = goods.AuxRate > 0 ? goods.AuxRate : 1;
            // Only goods found in the panic buy's PanicGoods get DiscountType 2 and their PanicId;
            // other rows keep the Cart defaults.
            if (panicBuy != null) {
                PanicBuyGoods panicGoods = mGoodsBiz.getPanicBuyGoods(panicBuy.PanicGoods, goods.Id);
                if (panicGoods != null) {
                    cart.DiscountType = 2;
                    cart.DiscountId = panicGoods.PanicId;
                }
            }
            carts.add(cart);
        }
        // All rows go to the server in a single speedJoinToCart call for this supplier.
        mGoodsView.showLoadingDialog();
        mShoppingBiz.speedJoinToCart(carts, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Quantities are read from goodsList at response time. Example:
                        // GoodsNumber values of 2, 0 and 3 update three goods caches and give a
                        // product total of 5. That total is also stored in product.ProductNum
                        // before updateShoppingCartNum.
                        double productNum = 0;
                        for (Goods goods : goodsList) {
                            mGoodsBiz.updateGoodsNumById(product.SupplierId, product.ProductId, goods.Id, goods.GoodsNumber);
                            productNum += goods.GoodsNumber;
                        }
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, productNum);
                        product.ProductNum = productNum;
                        mGoodsView.dismissLoadingDialog();
                        mGoodsView.updateShoppingCartNum(product);
                    }
                });
            }

            // On failure the local goods and product caches stay unchanged, and the error text is
            // shown.
            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.dismissLoadingDialog();
                        mGoodsView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 立即购买:按所选货品计算订单,返回的订单数据交给订单确认页
     */
    public void commitSettlement(Product product, PanicBuyProduct panicBuy, List<Goods> goodsList) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        // showCommitDataLoad is shown before the request; the error path clears it with
        // dismissLoadingDialog.
        mGoodsView.showCommitDataLoad();
        // Sends the selected goods and panic buy with the fixed "Buy" argument; the raw JSON
        // response goes to startOrderActivity.
        mGoodsBiz.commitSettlement(goodsList, panicBuy, "Buy", new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.startOrderActivity(json);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.dismissLoadingDialog();
                        mGoodsView.showMessage(error);
                    }
                });
            }
        });
    }

    public void saveOrderJson(String json) {
        mShoppingBiz.saveOrderJson(json);
    }

    /**
     * 请求缺货登记验证码
     */
    public void sendScantyMobileCode(String mobilePhone) {
        // Login is checked before the network, so a logged-out user sees the login message even
        // when offline.
        if (!isLogin()) {
            mGoodsView.showMessage("请先登录，再进行缺货登记");
        } else if (MyApplication.getInstance().isNetWork()) {
            mGoodsView.showLoadingDialog();
            mCategoryBiz.requestScantyMobileCode(mobilePhone, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsView.dismissLoadingDialog();
                            // The success text from the request is shown as-is.
                            mGoodsView.showMessage(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsView.dismissLoadingDialog();
                            // Failure goes to sendScantyMobileCodeFaild rather than showMessage,
                            // so the view can handle a failed code request separately.
                            mGoodsView.sendScantyMobileCodeFaild(error);
                        }
                    });
                }
            });
        } else {
            mGoodsView.showNetErrorToast();
        }
    }

    /**
     * 提交缺货登记
     */
    public void submitGoodsScanty(Product product, String mobilePhone, String mobileCode) {
        // Same check order as sendScantyMobileCode: login first, then network.
        if (!isLogin()) {
            mGoodsView.showMessage("请先登录，再进行缺货登记");
        } else if (MyApplication.getInstance().isNetWork()) {
            mGoodsView.showLoadingDialog();
            mCategoryBiz.requestGoodsScanty(product, mobilePhone, mobileCode, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsView.dismissLoadingDialog();
                            // The raw response string is passed to the view on success.
                            mGoodsView.submitGoodsScantySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsView.dismissLoadingDialog();
                            mGoodsView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mGoodsView.showNetErrorToast();
        }
    }
}

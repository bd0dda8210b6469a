/*
 * Presenter for a pre-sale product detail screen: it loads the product detail and SKU list, checks
 * purchase limits and level rights, submits the settlement and toggles favourites, and does local
 * price and quantity checks for the view. Each network call first checks connectivity, then hands
 * a listener to the group-list or detail biz object, and posts every result back through the
 * RxAndroid main-thread scheduler, so view methods always run on the UI thread. Detail is loaded
 * before SKUs, limits and settlement, because those calls take fields of the same GroupProduct.
 */
package com.example.ecrbtb.mvp.pre_sale.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PreSaleDetailPresenter implements BasePresenter {

    /**
     * The view is the only output channel, and it also supplies the Context used to obtain both
     * biz objects in the constructor.
     */
    private IPreSaleDetailView mPreSaleDetailView;
    private GroupListBiz mGroupListBiz;
    private DetailBiz mDetailBiz;

    public PreSaleDetailPresenter(IPreSaleDetailView preSaleDetailView) {
        mPreSaleDetailView = preSaleDetailView;
        mGroupListBiz = GroupListBiz.getInstance(mPreSaleDetailView.getPreSaleDetailContext());
        mDetailBiz = DetailBiz.getInstance(mPreSaleDetailView.getPreSaleDetailContext());
    }

    public boolean isLogin() {
        return mGroupListBiz.isLogin();
    }

    public void requestDetailData(GroupProduct groupProduct) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full-page loader is shown before the request. Only the success path swaps it for
            // the normal page, while the error path replaces it with the server error page.
            mPreSaleDetailView.showLoadingPage();
            mGroupListBiz.requestGroupDetail(2, groupProduct.FKId, groupProduct.GroupType, groupProduct.Id, 0,
                    new MyResponseListener<GroupDetailResponse>() {
                        @Override
                        public void onResponse(final GroupDetailResponse detailResponse) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.getGroupProductData(detailResponse);
                                    mPreSaleDetailView.showNormalPage();
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.showServerError();
                                }
                            });
                        }
                    });
        } else {
            mPreSaleDetailView.showNetError();
        }
    }

    //团购商品SKU信息
    public void rquestGoodsData(GroupProduct groupProduct) {
        if (MyApplication.getInstance().isNetWork()) {
            // Unlike the detail load, no loading page is shown here. The callback passes the list
            // together with the biz's multi-spec flag, so the view gets both in one call.
            mGroupListBiz.rquestGroupGoodsData(2, groupProduct.FKId, groupProduct.GroupType, groupProduct.Id,
                    new MyResponseListener<List<GroupGoods>>() {
                        @Override
                        public void onResponse(final List<GroupGoods> goodsList) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.getGroupGoodsData(goodsList, mGroupListBiz.isMultiSpec(goodsList));
                                }
                            });

                        }

                        @Override
                        public void onError(String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.showServerError();
                                }
                            });
                        }
                    });
        } else {
            mPreSaleDetailView.showNetError();
        }
    }

    //判断当前用户是否可购买
    public boolean isCanBuy(GroupProduct groupProduct) {
        boolean isCanBuy = false;
        // Returns false when there is no positive store id or LevelIds is empty. Otherwise it
        // searches the user's level id among the ids; e.g. LevelIds "3,1,2" sorts to ["1","2","3"]
        // and level 2 gives true.
        if (mGroupListBiz.getStoreId() > 0) {
            String[] levelIdsArry = null;
            if (!StringUtils.isEmpty(groupProduct.LevelIds)) {
                levelIdsArry = groupProduct.LevelIds.split(",");
            }
            if (levelIdsArry != null && levelIdsArry.length > 0) {
                // A binary search only gives a reliable answer on sorted input, so the split ids
                // are sorted first.
                Arrays.sort(levelIdsArry);
                isCanBuy = CommonUtils.useArraysBinarySearch(levelIdsArry, String.valueOf(mGroupListBiz.getLevelId()));
            }
        }
        return isCanBuy;
    }

    public void isLimit(final GroupProduct groupProduct) {
        // A LimitOrders of zero or less means no order cap, so the view is told false at once
        // without a request. With a cap of 3 and a count of 3, the user is reported as limited. A
        // failed count request is reported as not limited.
        if (groupProduct.LimitOrders > 0) {

            mGroupListBiz.rquestGroupOrderCount(2, groupProduct.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer orderCount) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.getGroupIsLimit(orderCount >= groupProduct.LimitOrders);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.getGroupIsLimit(false);
                        }
                    });
                }
            });

        } else {
            mPreSaleDetailView.getGroupIsLimit(false);
        }
    }

    public ArrayList<String> getGroupProductBanner(List<ProductPic> ProductPics) {
        // Builds full image URLs by prefixing IMAGE_URL to each non-empty VirtualPath. A null list
        // gives an empty list.
        ArrayList<String> lists = new ArrayList<String>();
        if (ProductPics != null) {
            for (ProductPic productPics : ProductPics) {
                if (!StringUtils.isEmpty(productPics.VirtualPath)) {
                    lists.add(Constants.IMAGE_URL + productPics.VirtualPath);
                }
            }
        }
        return lists;
    }

    public void commitPreSaleOrderData(GroupProduct mGroupProduct, List<GroupGoods> mGoodsList) {
        if (MyApplication.getInstance().isNetWork()) {
            // A dialog, not a full page, is used because the user is submitting from a loaded
            // screen. On failure the server's error text goes straight to the view, and the
            // offline case shows only a toast.
            mPreSaleDetailView.showLoadingDialog();
            mGroupListBiz.commitGroupSettlement(2, mGroupProduct.GroupType, mGroupProduct.Id, mGroupProduct
                            .GroupItemId,
                    mGroupProduct.FKId, mGoodsList, new MyResponseListener<GroupOrder>() {
                        @Override
                        public void onResponse(final GroupOrder groupOrder) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.confirmGroupOrder(groupOrder);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.showResponseError(error);
                                }
                            });
                        }
                    });
        } else {
            mPreSaleDetailView.showNetErrorToast();
        }
    }

    //收藏与取消收藏
    public void requestCollection(final boolean isCollection, final int supplierId, final int productId, final
    int
            favouriteId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mPreSaleDetailView.showNetErrorToast();
        } else {
            mPreSaleDetailView.showLoadingDialog();
            // True adds a favourite by productId, and false removes one by favouriteId. Either
            // failure is reported as the result "0" with the same flag, so the view handles
            // success and failure through one callback.
            if (isCollection) {
                mDetailBiz.requestCollection(supplierId, productId, new MyResponseListener<String>() {
                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult("0", isCollection);
                            }
                        });

                    }

                    @Override
                    public void onResponse(final String comp) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult(comp, isCollection);
                            }
                        });

                    }
                });
            } else {
                mDetailBiz.requestCancelCollection(supplierId, favouriteId, new MyResponseListener<String>() {
                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult("0", isCollection);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final String comp) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult(comp, isCollection);
                            }
                        });
                    }
                });
            }
        }
    }

    public double getGroupGoodsPrice(GroupGoods goods) {
        // With a quantity chosen, the price comes from the biz's price-rule lookup for that goods.
        // With no quantity, MaxPrice is shown.
        return goods.GoodsNumber > 0 ? mGroupListBiz.getPriceRulesData(goods) : goods.MaxPrice;
    }

    public String getGoodsPriceRules(GroupGoods goods, String unit) {
        StringBuffer priceRulesBuffer = new StringBuffer();
        if (goods.PriceRules != null && !goods.PriceRules.isEmpty()) {
            // Sorts the goods' own PriceRules list in place, using GroupPriceRule's natural order,
            // so the text lists tiers in that order.
            Collections.sort(goods.PriceRules);
            for (GroupPriceRule priceRules : goods.PriceRules) {

                StringBuffer priceRulesStr = new StringBuffer();
                // The threshold is shown as "more than MinQuantity - 1". For example, MinQuantity
                // 10 with an empty unit gives "购>9(件)" followed by the formatted price. A
                // MinQuantity of zero or less shows 0.
                int MinQuantity = new BigDecimal(priceRules.MinQuantity > 0 ? priceRules.MinQuantity - 1 : 0)
                        .intValue();
                priceRulesStr.append("购>" + String.valueOf(MinQuantity) + "(" + (TextUtils.isEmpty(unit) ? "件" :
                        unit) +
                        ")");
                priceRulesStr.append("¥" + MoneyUtil.convertMoneyFormat(priceRules.Price));

                priceRulesBuffer.append(priceRulesStr);
                // Every tier, the last included, is followed by two tabs. A null or empty rule
                // list gives an empty string.
                priceRulesBuffer.append("\t\t");
            }
        }
        return priceRulesBuffer.toString();
    }

    public double getGoodsNumber(List<GroupGoods> goodsList) {
        // Sums the chosen GoodsNumber only over goods with positive GroupStock. For example,
        // stocks 5 and 0 with numbers 2 and 3 give 2.
        double goodsNumber = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods goods : goodsList) {
                if (goods.GroupStock > 0) {
                    goodsNumber += goods.GoodsNumber;
                }
            }
        }
        return goodsNumber;
    }

    public int checkGroupQuantity(GroupProduct mGroupProduct, List<GroupGoods> goodsList) {
        // Goods are checked in list order, and the first one out of range decides the result: -1
        // below the minimum, 1 above the maximum, and 0 otherwise. The quantity compared is
        // GoodsNumber times Radix; e.g. 2 × 6 = 12 against a minimum of 20 gives -1. Goods with no
        // quantity and bounds of zero are skipped.
        if (mGroupProduct != null && goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods goods : goodsList) {
                if (goods.GoodsNumber > 0 && mGroupProduct.BuyMinQuantity > 0) {
                    if (goods.GoodsNumber * goods.Radix < mGroupProduct.BuyMinQuantity) {
                        return -1;
                    }
                }
                if (goods.GoodsNumber > 0 && mGroupProduct.BuyMaxQuantity > 0) {
                    if (goods.GoodsNumber * goods.Radix > mGroupProduct.BuyMaxQuantity) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }
}

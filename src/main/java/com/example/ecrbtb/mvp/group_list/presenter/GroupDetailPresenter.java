/*
 * Drives the group-buy detail screen. It checks network state, asks GroupListBiz for detail,
 * goods, order-count and settlement data, and passes each result to IGroupDetailView. Every
 * asynchronous callback is moved onto the Android main thread before it touches the view, whatever
 * thread the listener fires on. The other methods are synchronous helpers over the product and
 * goods lists: level-based purchase permission, banner URLs, default unit, selected count and
 * min/max quantity checks. The view passed to the constructor must already supply a context,
 * because the business object is fetched with it during construction.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 团购详情界面P层
 */
public class GroupDetailPresenter implements BasePresenter {
    private IGroupDetailView mGroupDetailView;
    private GroupListBiz mGroupListBiz;

    public GroupDetailPresenter(IGroupDetailView pGroupDetailView) {
        this.mGroupDetailView = pGroupDetailView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupDetailView.getGroupDetailContext());
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return mGroupListBiz.isLogin();
    }

    /**
     * Shows the loading page first. On success the response goes to the view and the normal page
     * replaces the loading page; on failure the server-error page does. When offline, no request
     * is sent and the net-error page is shown. pItemId is forwarded unchanged along with the
     * product's FKId, GroupType and Id.
     */
    public void requestDetailData(final GroupProduct pGroupProduct, int pItemId) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupDetailView.showLoadingPage();

            mGroupListBiz.requestGroupDetail(1, pGroupProduct.FKId, pGroupProduct.GroupType, pGroupProduct.Id, pItemId, new MyResponseListener<GroupDetailResponse>() {
                @Override
                public void onResponse(final GroupDetailResponse detailResponse) {
                    // The data is handed over before showNormalPage, so the page already holds
                    // content when it appears.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.getGroupProductData(detailResponse);
                            mGroupDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.showServerError();
                        }
                    });
                }
            });
        } else {
            mGroupDetailView.showNetError();
        }
    }

    /**
     * 请求商品数据
     *
     * @param pProduct
     */
    public void rquestGoodsData(final GroupProduct pProduct) {
        // Unlike the detail request, this shows no loading page. The goods list is delivered
        // together with GroupListBiz.isMultiSpec's verdict on that same list.
        if (MyApplication.getInstance().isNetWork()) {


            mGroupListBiz.rquestGroupGoodsData(1, pProduct.FKId, pProduct.GroupType, pProduct.Id, new MyResponseListener<List<GroupGoods>>() {
                @Override
                public void onResponse(final List<GroupGoods> goodsList) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.getGroupGoodsData(goodsList, mGroupListBiz.isMultiSpec(goodsList));
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.showServerError();
                        }
                    });

                }
            });
        } else {
            mGroupDetailView.showNetError();
        }
    }

    /**
     * 是否可以购买
     *
     * @param groupProduct
     * @return
     */
    public boolean isCanBuy(GroupProduct groupProduct) {
        // False unless the store id is above zero and the comma-separated LevelIds contain the
        // current level id. Each split piece is compared as an exact string: LevelIds "3,5" with
        // level 5 gives true, and an empty LevelIds gives false.
        boolean isCanBuy = false;
        int storeId = mGroupListBiz.getStoreId();

        if (storeId > 0) {
            String[] levelIdsArry = null;

            if (!StringUtils.isEmpty(groupProduct.LevelIds)) {
                levelIdsArry = groupProduct.LevelIds.split(",");
            }

            // The lookup scans every split id, so the ids may arrive in any order, such as "8,3,5".
            if (levelIdsArry != null && levelIdsArry.length > 0 && Arrays.asList(levelIdsArry).contains(String.valueOf(mGroupListBiz.getLevelId()))) {
                isCanBuy = true;
            }
        }
        return isCanBuy;
    }

    /**
     * 判断团购是否受限
     *
     * @param pProduct
     */
    public void isLimit(final GroupProduct pProduct) {
        // When LimitOrders is zero or less, the view hears "not limited" at once and no request is
        // made. Otherwise the limit counts as reached once the fetched order count is at least
        // LimitOrders: with LimitOrders 2, 2 orders give true and 1 order gives false. A failed
        // count request also reports false.
        if (pProduct.LimitOrders > 0) {
            mGroupListBiz.rquestGroupOrderCount(1, pProduct.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer orderCount) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.getGroupIsLimit(orderCount >= pProduct.LimitOrders);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.getGroupIsLimit(false);
                        }
                    });
                }
            });
        } else {
            mGroupDetailView.getGroupIsLimit(false);
        }
    }

    /**
     * Prefixes Constants.IMAGE_URL to each non-empty VirtualPath and keeps list order. A null
     * list, or one with only empty paths, yields an empty list rather than null.
     */
    public ArrayList<String> getGroupProductBanner(List<ProductPic> ProductPics) {
        ArrayList<String> lists = new ArrayList<>();
        if (ProductPics != null) {
            for (ProductPic productPics : ProductPics) {
                if (!StringUtils.isEmpty(productPics.VirtualPath)) {
                    lists.add(Constants.IMAGE_URL + productPics.VirtualPath);
                }
            }
        }
        return lists;

    }

    /**
     * 提交订单
     */
    public void commitGroupOrderData( GroupProduct groupProduct, List<GroupGoods> groupGoodsList) {
        // Uses a loading dialog and an offline toast instead of full-page states. On failure the
        // server's error text goes to the view; on success the GroupOrder goes to
        // confirmGroupOrder.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupDetailView.showLoadingDialog();
            mGroupListBiz.commitGroupSettlement(1, groupProduct.GroupType, groupProduct.Id, groupProduct.GroupItemId, groupProduct.FKId, groupGoodsList, new MyResponseListener<GroupOrder>() {
                @Override
                public void onResponse(final GroupOrder groupOrder) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.confirmGroupOrder(groupOrder);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupDetailView.showNetErrorToast();
        }
    }

    /**
     * Returns the first unit whose IsDefaultUnit equals 1, or null when the list is null or has no
     * such unit.
     */
    public AuxiliaryUnit getDefaultAuxiliaryUnit(List<AuxiliaryUnit> auxiliaryUnits) {
        if (auxiliaryUnits != null) {
            for (AuxiliaryUnit auxiliaryUnit : auxiliaryUnits) {
                if (auxiliaryUnit.IsDefaultUnit == 1) {
                    return auxiliaryUnit;
                }
            }
        }
        return null;
    }

    /**
     * 得到选择商品件数
     *
     * @param goodsList
     * @return
     */
    public int getGoodsNumber(List<GroupGoods> goodsList) {
        // Sums GoodsNumber only over items whose GroupStock is above zero. Items {2 pieces, stock
        // 5} and {4 pieces, stock 0} give 2, and a null or empty list gives 0.
        int result = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods groupGoods : goodsList) {
                if (groupGoods.GroupStock > 0) {
                    result += groupGoods.GoodsNumber;
                }
            }
        }
        return result;
    }

    /**
     * Returns -1 when a chosen item falls below BuyMinQuantity, 1 when it exceeds BuyMaxQuantity,
     * and 0 otherwise. An item's quantity is GoodsNumber times Radix. Items with GoodsNumber 0 are
     * skipped, and a bound of zero or less is not checked. For example, 3 pieces with Radix 10
     * give 30, so a minimum of 50 yields -1.
     */
    public int checkGroupQuantity(GroupProduct groupProduct, List<GroupGoods> goodsList) {
        int result = 0;
        if (groupProduct == null || goodsList == null || goodsList.isEmpty()) {
            return result;
        }

        // The minimum is tested before the maximum, and the loop stops at the first item that
        // breaks a bound, so that item decides the result even if later items break the other
        // bound.
        for (GroupGoods groupGoods : goodsList) {
            if (groupGoods.GoodsNumber > 0 && groupProduct.BuyMinQuantity > 0 && groupGoods.GoodsNumber * groupGoods.Radix < groupProduct.BuyMinQuantity) {
                result = -1;//最小购买
                break;
            }

            if (groupGoods.GoodsNumber > 0 && groupProduct.BuyMaxQuantity > 0 && groupGoods.GoodsNumber * groupGoods.Radix > groupProduct.BuyMaxQuantity) {
                result = 1;//最大购买
                break;
            }
        }
        return result;
    }
}

/*
 * Loads pages of past purchase orders for a view and lets the user add a whole earlier order to
 * the cart again. Both network calls go through the CollectionBiz singleton, and their callbacks
 * are posted to the Android main thread before touching the view. After a repeat purchase
 * succeeds, each item's stored quantities are updated and the view refreshes the matching rows and
 * the cart total. Order and item prices are formatted by CollectionBiz price rules.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PurchasePresenter implements BasePresenter {
    private IPurchaseView mIPurchaseView;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    public PurchasePresenter(IPurchaseView purchaseView) {
        mIPurchaseView = purchaseView;
        // Business singletons are fetched with the view's context, so getPurchaseContext must
        // already work at construction time.
        mCollectionBiz = CollectionBiz.getInstance(mIPurchaseView.getPurchaseContext());
        mCategoryBiz = CategoryBiz.getInstance(mIPurchaseView.getPurchaseContext());
    }

    /**
     * 请求采购记录列表
     */
    public void requestPurchaseData(final boolean isLoadMore, final boolean isPull, final int pageIndex) {
        if (MyApplication.getInstance().isNetWork()) { //判断是否有网络，有才请求
            if (!isLoadMore && !isPull) { //第一次加载数据才显示加载页面,
                mIPurchaseView.showLoadingPage();
            }
            // The first argument is true only on a first load. No paging end is decided here: the
            // converted entities go to the view together with the total from data.count.
            mCollectionBiz.requestPurchaseData(!isLoadMore && !isPull, pageIndex,
                    new MyResponseListener<SupplierOrderResponse>() {
                        @Override
                        public void onResponse(final SupplierOrderResponse data) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mIPurchaseView.completRefreshing();
                                    }
                                    // handlerMultiItemEntityData turns the order response into
                                    // list entities for the view.
                                    mIPurchaseView.requestDataSuucess(
                                        mCollectionBiz.handlerMultiItemEntityData(data), data.count, isLoadMore);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mIPurchaseView.completRefreshing();
                                    }
                                    mIPurchaseView.requestDataFailed(error, isLoadMore); //显示获取列表失败
                                }
                            });
                        }
                    });
        } else {
            // Offline handling matches the collection lists: a load-more shows its own error;
            // otherwise any refresh is stopped and the error page is shown.
            if (isLoadMore) {
                mIPurchaseView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mIPurchaseView.completRefreshing();
                }
                mIPurchaseView.showNetErrorPage();
            }
        }
    }

    public void buyAgain(final Order order) {
        if (MyApplication.getInstance().isNetWork()) {//判断是否有网络，有才请求
            mIPurchaseView.showLoadingDialog(); //启动进度条
            // The order is resubmitted by its Id, and the Integer in the response is not used.
            mCollectionBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {

                @Override
                public void onResponse(final Integer response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIPurchaseView.dismissLoadingDialog();
                            mIPurchaseView.showSuccessMessage("加入进货车成功");

                            // Local counts change only when the order has items. For each item,
                            // the goods count and the product count under the order's FKId are
                            // updated and the view row gets the item's Quantity. The cart total is
                            // refreshed once, after the loop.
                            if (order.OrderItems != null && !order.OrderItems.isEmpty()) {
                                for (OrderItem goods : order.OrderItems) {
                                    //更新商品数量
                                    mCollectionBiz.updateGoodsNum(goods);
                                    //更新数据
                                    mCategoryBiz.updateProductNum(order.FKId, goods.ProductId);
                                    mIPurchaseView.updateProductNum(goods.ProductId, order.FKId, goods.Quantity);
                                }
                                mIPurchaseView.updateShoppingCartNum(); //更新购物车总数量
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIPurchaseView.dismissLoadingDialog();
                            // The server error text is dropped and a fixed failure message is
                            // shown.
                            mIPurchaseView.showErrorMessage("加入进货车失败");
                        }
                    });
                }
            });
        } else {//暂无网络连接
            mIPurchaseView.showNetErrorToast();
        }
    }

    /**
     * Item prices use the auxiliary price and integral fields, while order totals below use the
     * order's amount and integral fields; both pass true as the last argument.
     */
    public String getOrderItemPrice(OrderItem item) {
        String priceStr = mCollectionBiz.getOrderPriceRulesByPriceDigits(
                item.AuxPrice, item.AuxSalesIntegral, item.AuxDeductionIntegral, true);
        return priceStr;
    }

    public String getOrderPrice(Order order) {
        String priceStr = mCollectionBiz.getOrderPriceRules(
                order.ProductAmount, order.PayableIntegral, order.DeductionIntegral, true);
        return priceStr;
    }
}

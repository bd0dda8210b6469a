/*
 * Declares the callbacks that a collection product list screen implements so its presenter can
 * drive it. They cover the loading dialog, list data with a load-more flag, refresh and load-more
 * footer states, and the empty, error, network-error, loading and normal page states. They also
 * cover cart totals, a batch of product tag lists, the collection result, scanty notices and a
 * Context getter.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public interface ICollectionView {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void requestDataSuucess(List<Product> products, boolean isLoadMore);

    void requestDataFailed(String message, boolean isRefresh);

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showLoadMoreNetError();

    void showNetErrorToast();

    void updateShoppingCart(int cartNum, int goodsNum, double totalMoney);

    void showMessage(String message);

    Context getQuickContext();

    /**
     * Delivers one page of tag data in a single call: gifts, group, full-minus and panic-buy
     * products, promotions and coupons, plus the refresh flag, page index and count.
     */
    void requestProductTagsSuucess(boolean isRefresh, int pageIndex, int count, List<Gift> gifts, List<GroupProduct> groupProducts, List<GroupProduct> fullMinusProducts, List<PanicBuyProduct> panicBuyProducts, List<Promotion> promotions, List<Coupons> couponses);

    void showCollectionResult(int result, String message);

    void sendScantyMobileCodeFaild(String message);

    void submitGoodsScantySuccess(String message);
}

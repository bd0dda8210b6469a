/*
 * Callbacks that a presenter drives on a category product-list screen: page states, refresh and
 * load-more paging control, toasts and a loading dialog. It also has result hooks for products,
 * screening attributes, category rows and shopping-cart updates.
 */
package com.example.ecrbtb.mvp.category.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public interface ICategoryView {
    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showNetErrorPage();

    void showNetErrorToast();

    void showLoadCategoryNetError();

    void showLoadMoreNetError();

    void showMessage(String message);

    void completRefreshing();

    void requestScreentDate(List<Attribute> attributes);

    void requestDataSuucess(List<Product> datas, boolean isLoadMore);

    /**
     * Passes the paging position, pageIndex of totalPage, together with the gift, group-buy,
     * panic-buy, promotion and coupon lists in one call, so all tag data for a page arrives at
     * once.
     */
    void requestProductTagsSuucess(boolean isLoadMore, int pageIndex, int totalPage, List<Gift> gifts, List<GroupProduct> homeOldBuys, List<GroupProduct> otherBuys, List<PanicBuyProduct> panicBuyProducts, List<Promotion> promotions, List<Coupons> coupons);

    void requestCategorySuccess(List<MultiItemEntity> multiItemEntities);

    void requestDataFailed(String error, boolean isLoadMoreNet);

    void requestCategoryFailed(String error);

    void loadMoreFailed();

    void loadMoreEnd();

    void loadMoreComplete();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void updateShoppingCart(int productId, int num, double actualPrice);

    void sendScantyMobileCodeFaild(String message);

    void submitGoodsScantySuccess(String message);
}

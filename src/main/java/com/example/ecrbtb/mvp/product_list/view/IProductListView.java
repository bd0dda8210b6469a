/*
 * Defines the calls a product list screen receives: switches between normal, error, loading, empty
 * and network-error pages, ends of pull-to-refresh and paging, toasts and a loading dialog, and
 * delivery of products, categories, filter attributes, a discount, stock-shortage results and
 * product tags. The isLoadMore flags tell an implementation whether a result is a fresh first page
 * or one to append after what is already shown.
 */
package com.example.ecrbtb.mvp.product_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public interface IProductListView {

    void showNormalPage();

    void showErrorPage();

    void showLoadingPage();

    void showEmptyPage();

    void showNetErrorPage();

    void showNetErrorToast();

    void showLoadMoreNetError();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showMessage(String msg);

    void requestDataSuucess(List<Product> results, boolean isLoadMore);

    void requestCategoryDate(List<Category> results);

    void requestScreentDate(List<Attribute> results);

    void requestDiscountData(Discount discount);

    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * On failure, isLoadMore lets the implementation end only the paging footer rather than
     * replace the whole page.
     */
    void requestDataFailed(String error, boolean isLoadMore);

    void sendScantyMobileCodeFaild(String error);

    void submitGoodsScantySuccess(String msg);

    Context getProductListContext();

    void updateShoppingCart(int countType, int buyCount, double saleAmount);
    /**
     * isCache marks tag data served from cache, and pageType with pageIndex identify the page it
     * belongs to; each list carries one kind of tag data for that page.
     */
    void requestProductTagsSuucess(boolean isCache, int pageType,int pageIndex,
                                   List<Gift> gifts,
                                   List<GroupProduct> groupProducts,
                                   List<GroupProduct> panicBuyProducts,
                                   List<PanicBuyProduct> panicBuys,
                                   List<Promotion> promotions,
                                   List<Coupons> coupons);
}

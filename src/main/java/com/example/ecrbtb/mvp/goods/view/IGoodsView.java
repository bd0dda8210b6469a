/*
 * Callback contract that GoodsPresenter drives: page-state switches, loading dialogs, messages and
 * the data result of each request. The presenter posts network results to the main thread before
 * calling these methods.
 */
package com.example.ecrbtb.mvp.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * 商品规格选择界面(GoodsActivity、供应商代下单 GenGoodsActivity)
 */
public interface IGoodsView {
    Context getContext();

    void showLoadPage();

    void showErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showServerError();

    void showEmptyNum();

    void showNetErrorToast();

    /**
     * Shown before a settlement request; on failure the presenter clears it with
     * dismissLoadingDialog.
     */
    void showCommitDataLoad();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String message);

    void getGoodsData(GoodsResponse goodsData);

    void getPromotionData(List<Promotion> list);

    void getGiftsData(List<Gift> list);

    /**
     * 抢购信息,不是抢购商品时为 null
     */
    void getPanicBuyData(PanicBuyProduct panicBuy);

    void updateShoppingCartNum(Product product);

    void startOrderActivity(String json);

    void submitGoodsScantySuccess(String result);

    /**
     * Called with the error text when the verification code request fails, instead of the generic
     * showMessage.
     */
    void sendScantyMobileCodeFaild(String error);
}

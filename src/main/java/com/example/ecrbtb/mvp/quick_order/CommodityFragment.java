/*
 * Shows a paged list of frequently bought products with pull-to-refresh and load-more, driven
 * through a presenter that calls back into this view with data, page states and results. A list
 * request works out the page index here and the presenter fetches that page. The success callback
 * then either advances the page counter or replaces the list and shows a normal or empty page.
 * Item callbacks from the adapter send price lookups, login checks, quantity changes and
 * out-of-stock registration to the presenter or to detail screens. Cart changes are posted on the
 * event bus, and matching events from other screens update the listed product's quantity in place.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.quick_order.adapter.CommodityAdapter;
import com.example.ecrbtb.mvp.quick_order.presenter.CollectionPresenter;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
import com.example.ecrbtb.mvp.scanty_goods.ScantyGoodsDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * CommodityFragment
 * 常购
 */

public class CommodityFragment extends BasePageFragment implements ICollectionView {
    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private CommodityAdapter mAdapter;
    /**
     * Number of the last page that loaded successfully; load-more requests the page after it, and
     * only a successful load-more advances it.
     */
    private int mCurrentPage = 1;
    private CollectionPresenter mPresenter;

    /**
     * Kept so the code-sending and submit callbacks can stop its timer or dismiss it; null until a
     * single product first opens the dialog.
     */
    private ScantyGoodsDialog scantyGoodsDialog;
    @InjectView(R.id.fl_root)
    FrameLayout mFlRoot;

    public static CommodityFragment newInstance() {

        Bundle args = new Bundle();

        CommodityFragment fragment = new CommodityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field as well as handed to the base class, because the listeners and callbacks
        // below call it directly.
        mPresenter = new CollectionPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_collection;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Paired with unregisterEventBus in onDestroy; needed for onReceiveMessage to get product
        // updates.
        registerEventBus();
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new CommodityAdapter(_mActivity, R.layout.item_commodity_product, new ArrayList<Product>());
        mRecycler.setAdapter(mAdapter);
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 = loading
                if (getPageState() == 1) {
                    // While a load is already showing, the pull gesture only hides the spinner and
                    // does not start a second request.
                    completRefreshing();
                    return;
                }
                // A pull resets to page 1 and flags the request as a pull-refresh for the
                // presenter.
                requestCommodityData(false, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestCommodityData(true, false);
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reopens item animation on scroll after onReceiveMessage closed it for an
                // in-place quantity update.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });

        mAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductSalePrice(Product product, double productNum) {
                return mPresenter.getProductsalePrice(product, productNum);
            }

            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public boolean isLogin() {
                return mPresenter.isLogin();
            }

            @Override
            public void startScantyGoods(Product product) {
                // Only single products get the out-of-stock registration dialog; any other product
                // goes to the goods screen instead.
                if (mPresenter.isSingle(product.IsSingle)) {
                    scantyGoodsDialog = new ScantyGoodsDialog(getActivity(), null);
                    scantyGoodsDialog.setProduct(product);
                    scantyGoodsDialog.setOnConfirmListener(new ScantyGoodsDialog.OnConfirmListener() {
                        @Override
                        public void sendMobileCode(String mobilePhone) {
                            mPresenter.sendScantyMobileCode(mobilePhone);
                        }

                        @Override
                        public void onConfirmScanty(Product product, String mobilePhone, String scantyCode) {
                            // Copies the product goods id into GoodsId before submitting, so the
                            // registration carries that id.
                            product.GoodsId = product.ProductGoodsId;
                            mPresenter.submitGoodsScanty(product, mobilePhone, scantyCode);
                        }
                    });
                    scantyGoodsDialog.show();
                } else {
                    startGoods(product);
                }
            }

            @Override
            public void startDetailActivity(Product product) {
                startProductDetail(product);
            }

            @Override
            public void startGroupDetailActivity(GroupProduct groupProduct) {
                startGroupDetail(groupProduct);
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct preSaleProduct) {
                startPreSaleDetail(preSaleProduct);
            }

            @Override
            public void changeProductNum(Product p, PanicBuyProduct panicProduct) {
                mPresenter.changeProductNum(p, panicProduct);
            }

            @Override
            public boolean canChangeProductNum(Product product) {
                // Yields true only for a logged-in user and a single product; otherwise it opens
                // login or the goods screen and refuses the change.
                boolean canChangeProductNum = false;

                if (!isLogin()) {
                    startLogin();
                } else {
                    if (!mPresenter.isSingle(product.IsSingle)) {
                        startGoods(product);
                    } else {
                        canChangeProductNum = true;
                    }
                }
                return canChangeProductNum;
            }

            @Override
            public void showAddnimation(View addView, double productNum) {
                CommonUtils.showAddnimation(_mActivity, addView, productNum);
            }
        });

        postPageVisit("Commodity", "常购");
    }

    @Override
    public Context getQuickContext() {
        return _mActivity;
    }

    public void requestCommodityData(boolean loadMore, boolean isPullRefresh) {
        // Re-enables item animation before every request, since onReceiveMessage may have closed
        // it.
        mAdapter.openLoadAnimation(1);
        int pageIndex;
        // Load-more asks for the next page without moving mCurrentPage, while a full reload resets
        // it to 1 at once. Example: with mCurrentPage 2, load-more requests page 3, and a failure
        // leaves it at 2, so a retry asks for page 3 again.
        if (loadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            pageIndex = mCurrentPage = 1;
        }
        mPresenter.requestCommodityData(loadMore, isPullRefresh, pageIndex);
    }

    @Override
    public void requestDataSuucess(List<Product> data, boolean loadMore) {
        // A null result is handled as an empty page.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (loadMore) {
            // The counter advances even when the page comes back empty, for example from 3 to 4.
            mCurrentPage++;
            if (!data.isEmpty()) {
                mAdapter.addData(data);
            }
        } else {
            mAdapter.setNewData(data);
            // After the list is replaced, scroll to the top and show the list, or show the empty
            // page when nothing came back.
            if (mAdapter.getItemCount() > 0) {
                mRecycler.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String errorMsg, boolean loadMore) {
        showToast(errorMsg);
        // Only a full reload changes the page state, and items already shown stay visible instead
        // of an error page; a failed load-more only shows the message.
        if (!loadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter as well, so the empty state never sits over old items.
        mAdapter.setNewData(new ArrayList<>());
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // A null adapter, as before initView has run, counts as having no items.
        if (mAdapter == null || mAdapter.getItemCount() <= 0)
            showErrorPage();
        else showNormalPage();
    }

    @Override
    public void completRefreshing() {
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks load-more as failed only after a 500 ms delay, after the toast has appeared.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500L);
    }

    @Override
    public void showCollectionResult(int position, String cancelResult) {
        dismissLoadingDialog();
        // A result containing a minus sign is an error code: -11 opens the login screen and any
        // other code shows a server failure message. Otherwise the text is parsed as a number, and
        // a value above zero removes the item at position from the list.
        if (cancelResult.contains("-")) {
            if (cancelResult.equals("-11"))
                startActivityWithAnimation(new Intent(_mActivity, LoginActivity.class));
            else showToast("服务器响应失败");
        } else {
            int result = Integer.parseInt(cancelResult);
            if (result > 0) {
                mAdapter.getData().remove(position);
                mAdapter.notifyDataSetChanged();
                showToast("取消收藏成功!");
            } else showToast("取消收藏失败!");
        }

    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, double productNum) {
        // Posts a cart update and a product update tagged with this class name, then starts the
        // service that fetches the cart count; onReceiveMessage here skips events carrying this
        // tag.
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));

        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads page 1 when tab flag 4 is set or the list is empty, clearing the flag first so
        // the next visit does not reload again.
        if (MyApplication.getInstance().getUpdateTabArray(4) || mAdapter.getItemCount() == 0) {
            MyApplication.getInstance().setUpdateTabArray(4, false);
            requestCommodityData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestCommodityData(false, false);
    }

    /**
     * Applies product tags to the adapter and refreshes the items of the given page (20 items per page).
     */
    @Override
    public void requestProductTagsSuucess(boolean loadMore, int pageNumber,
                                          int openLoadItemCount, List<Gift> giftList, List<GroupProduct> groupProductList, List<GroupProduct> preSaleProductList,
                                          List<PanicBuyProduct> panicProductList, List<Promotion> promotionList, List<Coupons> couponsList) {

        // When all six tag lists are null or empty, the adapter and its items are left unchanged.
        if ((giftList == null || giftList.isEmpty())
                && (groupProductList == null || groupProductList.isEmpty())
                && (preSaleProductList == null || preSaleProductList.isEmpty())
                && (panicProductList == null || panicProductList.isEmpty())
                && (promotionList == null || promotionList.isEmpty())
                && (couponsList == null || couponsList.isEmpty())) return;

        mAdapter.setProductTagDataList(loadMore, giftList, groupProductList, preSaleProductList, panicProductList, promotionList, couponsList);
        // Index of the page's first item: page 3 gives (3 - 1) * 20 = 40, and page 0 or less gives
        // 0. The changed range then covers openLoadItemCount items from there.
        int startPosition = pageNumber > 0 ? (pageNumber - 1) * 20 : 0;
        // The refresh payload is passed to the adapter's bind, so these items can be updated
        // partly rather than fully rebound.
        mAdapter.notifyItemRangeChanged(startPosition, openLoadItemCount, "refresh");
    }

    @Override
    public void sendScantyMobileCodeFaild(String error) {
        // Falls back to a fixed message when the error is empty, then stops the dialog's countdown
        // if a dialog was opened.
        showMessage(StringUtils.isEmpty(error) ? "发送失败" : error);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.cancelCountDownTimer();
        }
    }

    @Override
    public void submitGoodsScantySuccess(String result) {
        // Falls back to a fixed message when the result is empty, and closes the registration
        // dialog if one was opened.
        showMessage(StringUtils.isEmpty(result) ? "登记成功" : result);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.dismiss();
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Ignores events that have no sender name and events this class posted itself in
        // updateShoppingCart.
        if (event.className == null || (event.className != null && event.className.equals(getClass().getName())))
            return;
        List<Product> productList = mAdapter.getData();
        if (productList == null || productList.isEmpty())
            return;
        int pos = 0;
        for (Product p : productList) {
            // Only the first product matching both the supplier id and the product id is updated.
            if (p.SupplierId == event.supplierId &&p.ProductId== event.productId) {
                // A positive event quantity is used as is for single products; otherwise the
                // quantity is read back from the presenter. Example: quantity 5 on a single
                // product sets 5, while quantity 0 calls getProductNum.
                p.ProductNum = event.productNum > 0 && mPresenter.isSingle(p.IsSingle) ? event.productNum : mPresenter.getProductNum(p.SupplierId, p.ProductId);
                // The CartCount payload is passed to the adapter's bind for this one item only.
                mAdapter.notifyItemChanged(pos, "CartCount");
                break;
            }
            pos++;
        }
        // Turns item animation off after the update; it comes back on the next scroll or the next
        // list request.
        mAdapter.closeLoadAnimation();
    }

}

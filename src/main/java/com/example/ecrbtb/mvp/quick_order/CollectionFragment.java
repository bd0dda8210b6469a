/*
 * Shows the user's collected products as a paged list with pull-to-refresh and load-more. The
 * fragment holds the page counter and adapter, and CollectionPresenter does the requests and price
 * lookups, answering through the ICollectionView callbacks. Row actions from CollectionAdapter
 * (cancel collection, quantity change, stock-shortage registration, detail pages) pass through
 * listeners to the presenter or to base-class navigation. A cart change is broadcast on EventBus
 * tagged with this class name, while the same event from other screens updates matching rows here.
 * The list reloads when the page becomes visible if tab flag 3 in MyApplication is set or the list
 * is empty.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.quick_order.adapter.CollectionAdapter;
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
 * CollectionFragment
 * 收藏（快速订货第 3 个更新标记位）
 */
public class CollectionFragment extends BasePageFragment implements ICollectionView {

    RecyclerView mRecycler;
    SwipeRefreshLayout mSwipeRefresh;

    private CollectionAdapter mAdapter;
    /**
     * This is the last page that loaded successfully. Only requestDataSuucess advances it on
     * load-more, and a fresh load resets it to 1.
     */
    private int mCurrentPage = 1;
    private CollectionPresenter mPresenter;

    /**
     * Kept so later presenter callbacks can stop its countdown or dismiss it.
     */
    private ScantyGoodsDialog scantyGoodsDialog;

    public static CollectionFragment newInstance() {
        Bundle args = new Bundle();
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new CollectionPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_collection;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registering here lets onReceiveMessage receive UpdateProductEvent from other screens.
        registerEventBus();
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new CollectionAdapter(_mActivity, R.layout.item_collection_product, new ArrayList<Product>());
        mRecycler.setAdapter(mAdapter);
        mAdapter.openLoadAnimation(1);
        // Item animation replays on every bind, not only the first time a row appears.
        mAdapter.isFirstOnly(false);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the loading page, so a pull during that load only stops the
                // spinner instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                    return;
                }
                requestCollectionData(false, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestCollectionData(true, false);
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on after onReceiveMessage closed it, once the user
                // scrolls.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });

        mAdapter.setCancelCollectionListener(new CollectionAdapter.ICancelCollectionListener() {
            @Override
            public void cancelCollection(Product product, int position) {
                // The presenter reports back through showCollectionResult with this same position.
                mPresenter.requestCancelCollection(product, position);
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
                // The stock-shortage dialog opens only for products the presenter treats as
                // single; others go to the goods page instead.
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
                            // The presenter receives the product's ProductGoodsId in GoodsId.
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
                // Returns true only when the user is logged in and the product is single.
                // Otherwise it opens login or the goods page and returns false, so no quantity
                // change happens.
                boolean canChangeProductNum = false;
                if (!isLogin()) {
                    startLogin();
                } else if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoods(product);
                } else {
                    canChangeProductNum = true;
                }
                return canChangeProductNum;
            }

            @Override
            public void showAddnimation(View addView, double productNum) {
                CommonUtils.showAddnimation(_mActivity, addView, productNum);
            }
        });

        postPageVisit("Collection", "收藏");
    }

    @Override
    public Context getQuickContext() {
        return _mActivity;
    }

    /**
     * A fresh load sets mCurrentPage to 1 at once, while load-more leaves it unchanged until
     * success. For example, with mCurrentPage 3, load-more requests page 4 and the counter stays 3
     * if that request fails.
     */
    public void requestCollectionData(boolean loadMore, boolean isPullRefresh) {
        // Restores animation type 1, which onReceiveMessage may have closed.
        mAdapter.openLoadAnimation(1);
        int pageIndex;
        if (loadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            pageIndex = mCurrentPage = 1;
        }
        mPresenter.requestCollectionData(loadMore, isPullRefresh, pageIndex);
    }

    @Override
    public void requestDataSuucess(List<Product> data, boolean loadMore) {
        // A null result is treated as an empty page.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (loadMore) {
            // The counter advances even on an empty page. For example, an empty page 4 still
            // leaves mCurrentPage at 4.
            mCurrentPage++;
            if (!data.isEmpty()) {
                mAdapter.addData(data);
            }
        } else {
            // A non-empty refresh scrolls back to the top; an empty one switches to the empty
            // page.
            mAdapter.setNewData(data);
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
        // On a failed load-more the rows already shown stay; the footer is updated through
        // loadMoreFailed.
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
        // The adapter is cleared so no stale rows stay behind the empty state (state 3).
        mAdapter.setNewData(new ArrayList<Product>());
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
        // The error page appears only when there is nothing to show; otherwise the existing rows
        // remain visible.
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
        // The toast shows first, then 500 ms later load-more is marked failed on this thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500L);
    }

    /**
     * 取消收藏结果："-11" 未登录，大于 0 成功（移除该行）
     */
    @Override
    public void showCollectionResult(int position, String cancelResult) {
        dismissLoadingDialog();
        // Any text containing "-" counts as failure, and only "-11" leads to login.
        if (cancelResult == null || cancelResult.contains("-")) {
            if ("-11".equals(cancelResult))
                startLogin();
            else showToast("服务器响应失败");
            return;
        }
        int result;
        // The text is trimmed before parsing, and non-numeric text becomes 0. For example, " 2 "
        // removes the row, while "0" or "ok" shows the failure toast.
        try {
            result = Integer.parseInt(cancelResult.trim());
        } catch (NumberFormatException e) {
            result = 0;
        }
        // The position is checked again because the list may have changed while the request was
        // running.
        if (result > 0 && position >= 0 && position < mAdapter.getData().size()) {
            mAdapter.getData().remove(position);
            mAdapter.notifyDataSetChanged();
            showToast("取消收藏成功!");
            // Removing the last row switches to the empty page.
            if (mAdapter.getData().isEmpty()) {
                showEmptyPage();
            }
        } else showToast("取消收藏失败!");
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
        // Broadcasts a cart refresh plus a product update tagged with this class, so this
        // fragment's own handler skips it. It then starts the service that fetches the cart count.
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Index 3 is this tab's update flag. It is cleared before the request, so each time it is
        // set causes one reload; an empty list reloads on every visible call.
        if (MyApplication.getInstance().getUpdateTabArray(3) || mAdapter.getItemCount() == 0) {
            MyApplication.getInstance().setUpdateTabArray(3, false);
            requestCollectionData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestCollectionData(false, false);
    }

    @Override
    public void requestProductTagsSuucess(boolean loadMore, int pageNumber,
                                          int openLoadItemCount, List<Gift> giftList, List<GroupProduct> groupProductList, List<GroupProduct> preSaleProductList,
                                          List<PanicBuyProduct> panicProductList, List<Promotion> promotionList, List<Coupons> couponsList) {
        // If all six tag lists are null or empty, there is nothing to attach and no redraw.
        if ((giftList == null || giftList.isEmpty())
                && (groupProductList == null || groupProductList.isEmpty())
                && (preSaleProductList == null || preSaleProductList.isEmpty())
                && (panicProductList == null || panicProductList.isEmpty())
                && (promotionList == null || promotionList.isEmpty())
                && (couponsList == null || couponsList.isEmpty())) return;

        mAdapter.setProductTagDataList(loadMore, giftList, groupProductList, preSaleProductList, panicProductList, promotionList, couponsList);
        // Pages are taken as 20 rows. For example, pageNumber 3 starts at row 40, and pageNumber 0
        // starts at row 0.
        int startPosition = pageNumber > 0 ? (pageNumber - 1) * 20 : 0;
        // The "refresh" payload redraws only openLoadItemCount rows from startPosition onward.
        mAdapter.notifyItemRangeChanged(startPosition, openLoadItemCount, "refresh");
    }

    @Override
    public void sendScantyMobileCodeFaild(String error) {
        showMessage(StringUtils.isEmpty(error) ? "发送失败" : error);
        if (scantyGoodsDialog != null) {
            // Stops the dialog's code countdown after a failed send.
            scantyGoodsDialog.cancelCountDownTimer();
        }
    }

    @Override
    public void submitGoodsScantySuccess(String result) {
        showMessage(StringUtils.isEmpty(result) ? "登记成功" : result);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.dismiss();
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Events with no source class, or sent by this class, are ignored.
        if (event.className == null || event.className.equals(getClass().getName()))
            return;
        List<Product> productList = mAdapter.getData();
        if (productList == null || productList.isEmpty())
            return;
        int pos = 0;
        for (Product p : productList) {
            if (p.SupplierId == event.supplierId && p.ProductId == event.productId) {
                // The event's quantity is used only when it is positive and the product is single;
                // otherwise the presenter looks up the count. For example, an event with
                // productNum 0 falls back to getProductNum.
                p.ProductNum = event.productNum > 0 && mPresenter.isSingle(p.IsSingle) ? event.productNum : mPresenter.getProductNum(p.SupplierId, p.ProductId);
                // Only the first matching row is redrawn, using the "CartCount" payload.
                mAdapter.notifyItemChanged(pos, "CartCount");
                break;
            }
            pos++;
        }
        // Turns off load animation so the updated row does not animate again; the scroll listener
        // turns it back on.
        mAdapter.closeLoadAnimation();
    }
}

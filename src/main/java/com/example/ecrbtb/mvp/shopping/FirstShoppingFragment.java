/*
 * Shows the cart as a flat list of seller, promotion and product rows built by ShoppingPresenter.
 * It keeps the check-all box, the selected total and the settlement count in step with the
 * adapter. The fragment is both the presenter's view, receiving load results, and the adapter's
 * listener, passing row actions to the presenter. Data loads on first display and again whenever
 * update flag 6 is set. Every selection or quantity change ends in updateSettlementNum, and
 * changes to cart contents post ShoppingCartEvent and UpdateProductEvent.
 */
package com.example.ecrbtb.mvp.shopping;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.CartPromotion;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotionRule;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.shopping.presenter.ShoppingPresenter;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.MoneyUtil;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 进货单（购物车）页：按商家、促销规则分组的商品，选择、改数量、删除、领券、结算
 */
public class FirstShoppingFragment extends BasePageFragment implements IShoppingView, IShopListener {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRvShoppingCart;
    @InjectView(R.id.cb_all)
    CheckBox mCbCheckAll;
    @InjectView(R.id.tv_totup)
    TextView mTvTotup;
    @InjectView(R.id.btn_delete)
    TextView mBtnDelete;
    @InjectView(R.id.tv_settlement)
    TextView mTvSettlement;

    private ShoppingAdapter mAdapter;
    private ShoppingPresenter mPresenter;
    /**
     * Mirrors the check-all box. The box's click flips this field instead of reading the box, so
     * every path that sets the box also sets this field.
     */
    private boolean mIsAllSelected;
    /**
     * The list the adapter was last given; updateSettlementNum treats null or empty as an empty
     * cart.
     */
    private List<MultiItemEntity> multiEntityList;

    public static FirstShoppingFragment newInstance() {
        // 第一次显示时加载数据
        MyApplication.getInstance().setUpdateTabArray(6, true);
        return new FirstShoppingFragment();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_shopping_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ShoppingPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbar.setTitle("进货单");

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRvShoppingCart.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The adapter and multiEntityList start as the same empty list, and later loads replace
        // both together through setNewData.
        mRvShoppingCart.setAdapter(mAdapter = new ShoppingAdapter(multiEntityList = new ArrayList<>()));
        mAdapter.setOnShopListener(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 正在加载时不再重复请求
                if (getPageState() == 1) {
                    // State 1 is what showLoadingPage sets. The spinner is still stopped so the
                    // pull gesture does not stay stuck while the earlier load finishes.
                    completeRefresh();
                    return;
                }
                mPresenter.loadShoppingData(false, true);
            }
        });
        // Starts the footer at zero, so the delete button is hidden and the total reads ¥0.00
        // before any data arrives.
        setSettlementNum(0);
        setCartPrice("");

        postPageVisit("Cart", mToolbar.getTitle().toString());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 购物车有变化（UpdateCartEvent）或第一次显示时重新加载
        if (MyApplication.getInstance().getUpdateTabArray(6)) {
            // The flag is cleared before loading, so repeated visibility callbacks load only once
            // per change.
            MyApplication.getInstance().setUpdateTabArray(6, false);
            mPresenter.loadShoppingData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.loadShoppingData(false, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void setCartPrice(String cartPrice) {
        // Example: an empty price gives 合计：¥0.00. The first three characters, the label, are
        // painted black and the rest red, so the label must stay three characters long.
        String totalPrice = "合计：" + (TextUtils.isEmpty(cartPrice) ? "¥0.00" : cartPrice);
        SpannableString totalPriceStr = new SpannableString(totalPrice);
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 3, totalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotup.setText(totalPriceStr);
    }

    private void setSettlementNum(double num) {
        mTvSettlement.setText("结算(" + MoneyUtil.convertQuantityFormat(num) + ")");
        // The delete button is shown only while at least one item is selected.
        mBtnDelete.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    //-------------------------------------IShoppingView-------------------------------------

    @Override
    public Context getShoppingContext() {
        return _mActivity;
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showEmptyPage() {
        // A fresh list replaces the adapter data and resets selection and footer. The badge is
        // cleared through ShoppingCartEvent(0).
        multiEntityList = new ArrayList<>();
        mAdapter.setNewData(multiEntityList);
        mIsAllSelected = false;
        mCbCheckAll.setChecked(false);
        setSettlementNum(0);
        setCartPrice("");

        EventBus.getDefault().post(new ShoppingCartEvent(0));
        showPageState(3, getString(R.string.empty_shopping_cart), R.drawable.ic_cart_empty);
    }

    @Override
    public void showErrorPage() {
        // 已有数据时保留列表
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            // State 0 shows the content, so a failed refresh leaves the current rows visible; the
            // error page, state 2, appears only when there is nothing to show.
            showPageState(0);
        } else {
            showPageState(2);
        }
    }

    @Override
    public void completeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void getShoppingData(List<Seller> sellers) {
        // The presenter flattens sellers into rows, and an empty result goes to showEmptyPage
        // instead of showing an empty list.
        multiEntityList = mPresenter.getMultiItemEntityData(sellers);
        if (multiEntityList.isEmpty()) {
            showEmptyPage();
            return;
        }
        showPageState(0);
        mAdapter.setNewData(multiEntityList);
        // The check-all box is derived from the loaded rows, because selection state comes back
        // with the data.
        mIsAllSelected = mAdapter.isAllSelected();
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();

        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
    }

    @Override
    public void getGiftAndDiscountSuccess() {
        // Redraws every row with the refresh payload after gift and discount data arrive, then
        // recomputes the footer.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "refresh");
        updateSettlementNum();
    }

    @Override
    public void deleteProdudtResult(Product product) {
        showToast("删除成功");
        deleteProdudt(product);
        updateShoppingCart();
    }

    @Override
    public void deleteProdudtResult(List<Product> products) {
        showToast("删除成功");
        for (Product product : products) {
            deleteProdudt(product);
        }
        updateShoppingCart();
    }

    private void deleteProdudt(Product product) {
        // Both counts are zeroed on the shared Product object before it leaves the adapter.
        product.CartCount = 0;
        product.ProductNum = 0;
        // GoodsId is preferred; when it is 0, ProductGoodsId identifies the goods row to delete.
        mPresenter.deleteProduct(product.SupplierId, product.ProductId, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        mAdapter.deleteCartProduct(product);
        // Broadcasts quantity 0.0 for this supplier and product, with this class name as the
        // sender.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, 0.0));
    }

    /**
     * Recomputes the check-all box, footer and cart badge after rows are removed, then starts the
     * cart-count service.
     */
    private void updateShoppingCart() {
        mIsAllSelected = mAdapter.isAllSelected();
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();

        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void startOrderActivity(String json) {
        // The order json is stored through the presenter before OrderActivity starts.
        mPresenter.saveOrderJson(json);
        startActivityWithAnimation(new Intent(_mActivity, OrderActivity.class));
    }

    @Override
    public void showErrorToast(String error) {
        showToast(error);
    }

    @Override
    public void changeProductNumSuccess(Product product) {
        // A quantity changed to 0 removes the product instead of updating its row.
        if (product.ProductNum == 0) {
            deleteProdudt(product);
        } else {
            mAdapter.updateCartProductChanged(product);
        }
        updateSettlementNum();
        // Calls the Product overload, which posts the product's new quantity.
        updateShoppingCart(product);
    }

    //-------------------------------------IShopListener-------------------------------------

    @Override
    public void updateSettlementNum() {
        // Every selection and quantity path ends here, so an emptied adapter falls back to the
        // empty page from any of them.
        if (multiEntityList == null || multiEntityList.isEmpty() || mAdapter.getItemCount() == 0) {
            showEmptyPage();
            return;
        }
        // The presenter computes the total over selected products only; the settlement count is
        // the adapter's selected number.
        setCartPrice(mPresenter.getCartTotalPrice(mAdapter.getSelectedData()));
        setSettlementNum(mAdapter.getSelectedNum());
    }

    @Override
    public void startDetailActivity(Product product) {
        startProductDetail(product);
    }

    @Override
    public List<Coupon> getSellerCoupons(Seller seller) {
        return mPresenter.getSellerCoupons(seller);
    }

    @Override
    public void receiveCoupons(Seller seller) {
        Intent intent = new Intent(_mActivity, CouponsActivity.class);
        intent.putExtra("seller_data", seller);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    @Override
    public void startPromotionDetail(int supplierId, int ruleId) {
        // 去凑单：该商家参与此促销的商品；再逛逛（ruleId 为0）：该商家的商品
        Intent intent = new Intent(_mActivity, ProductListActivity.class);
        intent.putExtra("sid", supplierId);
        if (ruleId > 0) {
            intent.putExtra("promid", ruleId);
        }
        startActivityWithAnimation(intent);
    }

    @Override
    public CartPromotion getCartPromotion(Product product) {
        return mPresenter.getCartPromotion(product);
    }

    @Override
    public CartPromotion getCartPromotion(PromotionRule item) {
        return mPresenter.getCartPromotion(item);
    }

    @Override
    public List<Gift> getProductGifts(Product product) {
        return mPresenter.getProductGifts(product);
    }

    @Override
    public String getProductPriceRules(Product item) {
        return mPresenter.getProductPriceRules(item);
    }

    @Override
    public String getProductTotalPrice(Product item) {
        return mPresenter.getProductTotalPrice(item);
    }

    @Override
    public String getProductPrice(Product item) {
        return mPresenter.getProductPrice(item);
    }

    @Override
    public void deleteShoppingCart(final Product product) {
        final MaterialDialog dialog = new MaterialDialog(_mActivity);
        dialog.btnNum(2).title("温馨提示")
                .btnText("取消", "确定")
                .content("您确定要删除 " + product.ProductName + " 吗?")
                .showAnim(new FlipVerticalSwingEnter())
                .dismissAnim(new FlipVerticalExit())
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // A product with ProductNum above zero is deleted through the presenter. Otherwise
                // no request is made and the product is removed locally at once.
                if (product.ProductNum > 0) {
                    mPresenter.deleteProduct(product);
                } else {
                    deleteProdudtResult(product);
                }
            }
        });
    }

    @Override
    public void checkSelected(Product product, boolean isSelected) {
        // The single product is wrapped in a list because updateCartIsChecked takes a list. Then
        // the row, its seller's check state and the check-all box are refreshed locally.
        List<Product> products = new ArrayList<>();
        products.add(product);
        mPresenter.updateCartIsChecked(products, isSelected);

        mAdapter.updateCartProductChanged(product);
        mAdapter.checkSellerSelected(product);
        updateAllSelected(isSelected);
    }

    @Override
    public void checkAllSelected(boolean isSelected) {
        // 商家勾选只改变了该商家的商品，把状态与之相同的商品一起同步（其它商品状态不变）
        List<Product> products = new ArrayList<>();
        for (Product product : mAdapter.getAllCartProducts()) {
            if (product.IsChecked == isSelected) {
                products.add(product);
            }
        }
        mPresenter.updateCartIsChecked(products, isSelected);
        updateAllSelected(isSelected);
    }

    @Override
    public void changeProductNum(Product product) {
        // 修改数量同时选中该商品
        product.IsChecked = true;
        // Selection is saved and the footer recomputed before the quantity request goes out.
        checkSelected(product, true);
        mPresenter.changeProductNum(product);
    }

    @Override
    public void updateAllSelected(boolean isSelected) {
        // Checking a product sets the box only when every product is now selected. Unchecking
        // clears the box at once, since one unchecked product already breaks all-selected.
        if (isSelected) {
            if (mAdapter.isAllSelected()) {
                mCbCheckAll.setChecked(true);
                mIsAllSelected = true;
            }
        } else if (mCbCheckAll.isChecked()) {
            mCbCheckAll.setChecked(false);
            mIsAllSelected = false;
        }
        updateSettlementNum();
    }

    @Override
    public void updateShoppingCart(Product product) {
        // Posts an analytics event, the new cart total for the badge and the product's current
        // quantity, then starts the cart-count service.
        sendAlvoTraEvent("chartAdd");
        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, product.ProductNum));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public boolean isShowCollectOrder() {
        return true;
    }

    @OnClick({R.id.cb_all, R.id.btn_delete, R.id.tv_settlement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_all:
                // Flips the field rather than reading the CheckBox, relying on the two matching
                // before the click.
                mIsAllSelected = !mIsAllSelected;
                mAdapter.setAllSelected(mIsAllSelected);
                mPresenter.updateCartIsChecked(mAdapter.getAllCartProducts(), mIsAllSelected);
                updateSettlementNum();
                break;
            case R.id.btn_delete:
                // Delete and settlement act only on selected products; with none selected, a toast
                // is shown instead.
                if (mAdapter.getSelectedNum() > 0) {
                    final MaterialDialog dialog = new MaterialDialog(_mActivity);
                    dialog.btnNum(2).title("温馨提示")
                            .btnText("取消", "确定")
                            .content("您确定要将已选择的商品删除吗?")
                            .showAnim(new FlipVerticalSwingEnter())
                            .dismissAnim(new FlipVerticalExit())
                            .show();
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            mPresenter.deleteProducts(mAdapter.getSelectedData());
                        }
                    });
                } else {
                    showToast(getString(R.string.empty_remove_prodcut));
                }
                break;
            case R.id.tv_settlement:
                // Only the selected products go to settlement, together with the page name Cart.
                if (mAdapter.getSelectedNum() > 0) {
                    mPresenter.commitSettlement(mAdapter.getSelectedData(), "Cart");
                } else {
                    showToast(getString(R.string.empty_select_prodcut));
                }
                break;
        }
    }
}
